/*
 * Binds recharge card face values to single-line text rows in a bottom sheet list, using the
 * layout, holder and bind hooks that BaseSDKAdapter calls.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.BaseHolder;
import com.netease.epay.sdk.base.ui.BaseSDKAdapter;
import com.netease.epay.sdk.depositwithdraw.model.RechargeCard;
import com.netease.epay.sdk.wallet.R;

public class ReChargeCardFaceValueListAdapter extends BaseSDKAdapter<RechargeCard.FaceValueModel, ReChargeCardFaceValueListAdapter.ViewHolder> {

    public ReChargeCardFaceValueListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.epaysdk_item_bottom_sheet_text;
    }

    @Override
    public void bindData(ViewHolder holder, RechargeCard.FaceValueModel facevalue) {
        // Row text is the face value, the unit 元, a space and then the description, so a face
        // value of 50 with description X shows as "50元 X".
        holder.tvMain.setText(String.format("%s元 %s", facevalue.faceValue, facevalue.faceValueDesc));
    }

    @Override
    public ViewHolder newHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    class ViewHolder extends BaseHolder {

        TextView tvMain;

        public ViewHolder(View itemView) {
            super(itemView);

            tvMain = (TextView) itemView.findViewById(R.id.tvMain);
        }
    }
}
