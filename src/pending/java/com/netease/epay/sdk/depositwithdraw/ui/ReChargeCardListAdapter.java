/*
 * Renders recharge cards in the payment-method row layout, showing each card's name, an optional
 * unavailable message and a right-hand image that is full or dimmed depending on availability.
 * BaseSDKAdapter takes the layout from getLayoutRes, creates holders through newHolder and fills
 * them with bindData.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.BaseHolder;
import com.netease.epay.sdk.base.ui.BaseSDKAdapter;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.depositwithdraw.model.RechargeCard;
import com.netease.epay.sdk.wallet.R;

public class ReChargeCardListAdapter extends BaseSDKAdapter<RechargeCard, ReChargeCardListAdapter.ViewHolder> {

    public ReChargeCardListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.epaysdk_item_paymensts;
    }

    @Override
    public void bindData(ViewHolder holder, RechargeCard rechargeCard) {
        // The left icon stays invisible but keeps a 5dp width, leaving a small indent where an
        // icon would be.
        holder.imgLeft.setVisibility(View.INVISIBLE);
        holder.imgLeft.getLayoutParams().width = UiUtil.dp2px(context, 5);
        holder.tvMain.setText(rechargeCard.rechargeCardName);

        // The second line appears only when there is an unavailable message, and it is hidden
        // again when a row is reused.
        if (TextUtils.isEmpty(rechargeCard.unavailableMsg)) {
            holder.tvSecond.setVisibility(View.GONE);
        } else {
            holder.tvSecond.setVisibility(View.VISIBLE);
            holder.tvSecond.setText(rechargeCard.unavailableMsg);
        }

        if (rechargeCard.available) {
            holder.tvMain.setEnabled(true);
            // Alpha 255 is fully opaque, while 85 dims the right image to about a third for
            // unavailable cards.
            holder.imgRight.getDrawable().setAlpha(255);
        } else {
            holder.tvMain.setEnabled(false);
            holder.imgRight.getDrawable().setAlpha(85);
        }
    }

    @Override
    public ViewHolder newHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    class ViewHolder extends BaseHolder {

        ImageView imgLeft;
        ImageView imgRight;
        TextView tvMain;
        TextView tvSecond;

        public ViewHolder(View itemView) {
            super(itemView);

            imgLeft = itemView.findViewById(R.id.ivIcon);
            imgRight = itemView.findViewById(R.id.iv_paymentitem_checked);
            tvMain = itemView.findViewById(R.id.tvPayMethodCardTitle);
            tvSecond = itemView.findViewById(R.id.tvPayMethodCardMsg);

        }
    }
}
