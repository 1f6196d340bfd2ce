/*
 * Shows a drop-down popup under an anchor view with a withdrawable amount, an inspection amount
 * and an optional explanation, all supplied through Builder. The popup is built on the first show
 * and reused afterwards. It is rebuilt only when the context passed to show differs from the one
 * its content view was inflated with. The horizontal offset is computed once from the measured
 * content width and kept alongside the window.
 */
package com.netease.epay.sdk.wallet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.netease.epay.sdk.base.util.LogicUtil;

public class ExplainWindow {

    private PopupWindow window;

    private Builder builder;

    private int xOffset, yOffset;

    public ExplainWindow(Builder builder) {
        this.builder = builder;
    }

    public void show(Context context, View v) {
        // Drops the cached window when called with a new context, so a popup is never shown from a
        // view inflated for another activity.
        if (window != null && window.getContentView().getContext() != context) {
            window = null;
        }
        if (window == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popView = inflater.inflate(R.layout.epaysdk_view_cbg_explain, null);
            TextView tvWithdraw = popView.findViewById(R.id.tvWithdrawAmount);
            // Both amounts go through LogicUtil.getBigDecimalFromString and are prefixed with the
            // yuan sign.
            tvWithdraw.setText("¥" + LogicUtil.getBigDecimalFromString(builder.withdrawMoney).toString());
            TextView tvInspect = popView.findViewById(R.id.tvInspectAmount);
            tvInspect.setText("¥" + LogicUtil.getBigDecimalFromString(builder.inspectMoney).toString());
            // The explanation view is made visible only for a non-empty text; otherwise it keeps
            // the visibility set in the layout.
            if (!TextUtils.isEmpty(builder.explain)) {
                popView.findViewById(R.id.tvExplain).setVisibility(View.VISIBLE);
                TextView tvExplain = popView.findViewById(R.id.tvExplain);
                tvExplain.setText(builder.explain);
            }
            // An UNSPECIFIED spec measures the content at its natural size before any window
            // exists, which is needed to derive the offset.
            int messureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            popView.measure(messureSpec, messureSpec);
            // Shifts the popup left by 30% of its width; for example, a measured width of 200 px
            // gives an xOffset of -60. yOffset is never assigned, so it stays 0.
            xOffset = (int) (-popView.getMeasuredWidth() * 0.3);
            window = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setOutsideTouchable(true);
            // A background drawable together with outside-touchable lets a tap outside the popup
            // dismiss it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        PopupWindowCompat.showAsDropDown(window, v, xOffset, yOffset, Gravity.BOTTOM);
    }

    public static class Builder {

        private String inspectMoney, withdrawMoney, explain;

        public ExplainWindow build() {
            return new ExplainWindow(this);
        }

        public Builder setExplain(String explain) {
            this.explain = explain;
            return this;
        }

        public Builder setInspectMoney(String inspectMoney) {
            this.inspectMoney = inspectMoney;
            return this;
        }

        public Builder setWithdrawMoney(String withdrawMoney) {
            this.withdrawMoney = withdrawMoney;
            return this;
        }
    }
}
