/*
 * Shows a tap-to-dismiss bubble containing a note just above an anchor view. The bubble is half
 * the screen wide, starts at the horizontal middle of the screen, and has its bottom edge at the
 * anchor's top. The window is created on the first show and reused unless the context changes. Its
 * arrow is moved under the anchor's horizontal center once, after the first layout, through a
 * one-shot global-layout listener.
 */
package com.netease.epay.sdk.wallet;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WalletNoteWindow {

    private PopupWindow popupWindow;

    private Context context;
    private String note;

    public WalletNoteWindow(Context context, String note) {
        this.context = context;
        this.note = note;
    }

    private void autoAdjustArrowPos(View tipContent, View targetView) {
        // 获取箭头视图
        View arrow = tipContent.findViewById(R.id.ivPopArrow);
        // 气泡提示框的父布局位置
        int parentPos[] = new int[2];
        tipContent.getLocationOnScreen(parentPos);
        // Screen x of the bubble's content; the arrow margin is computed relative to it.
        int x = parentPos[0];

        // 计算默认箭头位置
        targetView.getLocationOnScreen(parentPos);
        int targetX = parentPos[0];
        // Centers the arrow under the target. For example, content at x 540, target at 600 with
        // width 100 and arrow width 20 gives 600 - 540 + 50 - 10 = 100.
        int defaultArrowX = targetX - x + targetView.getWidth() / 2 - arrow.getWidth() / 2;
        // The cast requires the arrow's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        params.leftMargin = defaultArrowX;
        arrow.setLayoutParams(params);
    }

    /**
     * 计算气泡位置
     *
     * @return
     */
    private int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        // 获取屏幕的宽
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Measured at the popup's width so the wrapped height is known before the window is shown.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth / 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);

        final int contentViewHeight = contentView.getMeasuredHeight();
        // The left edge is at the screen's middle, so the half-width bubble fills the right half.
        windowPos[0] = screenWidth / 2;

        // Places the bubble's bottom at the anchor's top; for example, an anchor top of 800 and a
        // height of 150 give y = 650. The value is not clamped, so an anchor near the top of the
        // screen yields a negative y.
        windowPos[1] = anchorLoc[1] - contentViewHeight;

        return windowPos;
    }

    /**
     * 显示气泡提示框
     *
     * @param anchorView 参考View
     */
    public void showTipPopupWindow(final View anchorView) {
        if (popupWindow != null && popupWindow.getContentView().getContext() != context) {
            this.popupWindow = null;
        }
        if (popupWindow == null) {
            // 加载弹出框的布局
            final View contentView = LayoutInflater.from(context).inflate(R.layout.epaysdk_inspect_amount_explain, null);
            TextView tvExplain = contentView.findViewById(R.id.tvExplain);
            tvExplain.setText(note);
            final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Created as focusable, but setFocusable(false) further down overrides this before the
            // first show.
            popupWindow = new PopupWindow(contentView, screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            // 设置触摸外面时消失
            popupWindow.setOutsideTouchable(true);
            // This rough measure is superseded by the exact-width measure in calculatePopWindowPos
            // on every show.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWindow.setContentView(contentView);
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the bubble itself also dismisses it.
                    popupWindow.dismiss();
                }
            });
            // 计算箭头偏移
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // 调整箭头位置
                    autoAdjustArrowPos(contentView, anchorView);
                    // Removing the listener makes the adjustment run once per created window. A
                    // reused window keeps the arrow position computed for the anchor captured on
                    // its first show.
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            // 设置好参数之后再show
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            // 设置PopupWindow不能获取焦点
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(false);
        }
        // The position is recomputed on every show, so a reused window follows the anchor's
        // current location.
        int[] windowPos = calculatePopWindowPos(anchorView, popupWindow.getContentView());
        // With TOP | START gravity the computed values act as offsets from the top-left of the
        // anchor's window.
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, windowPos[0], windowPos[1]);
    }
}
