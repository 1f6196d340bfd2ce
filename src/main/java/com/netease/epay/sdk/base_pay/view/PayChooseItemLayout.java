/*
 * Renders one payment-method row for a chooser list: an icon, a title, an optional right label or
 * link, discount or coupon text, a tips icon and a right-side arrow. The arrow serves as both the
 * selection mark and the next-step mark. setEnabled, setSelected and setNextTipVisibility all
 * change it, so the final look depends on the order of calls. showLabel and hideLabel keep the
 * title's right margin tied to the label width. showCouponInfo reads the title text and the
 * next-tip visibility, so set those before calling it.
 */
package com.netease.epay.sdk.base_pay.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.base_pay.R;

public class PayChooseItemLayout extends FrameLayout {
    protected ImageView ivArrow;
    protected TextView tvNextTip;
    private NetLoadImageView ivIcon;

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvLabel;
    protected TextView tvPayMethodDiscount;
    protected TextView tvCouponInfo;
    private TextView tvLink;
    private View vDivider;
    private ImageView ivPayTips;

    protected LinearLayout llContent;

    /**
     * This is the only constructor. findViews must run before configViews, because configViews
     * uses tvLabel.
     */
    public PayChooseItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_view_pay_choose_item, this);
        findViews();
        configViews();
    }

    private void configViews() {
        tvLabel.setVisibility(View.GONE);
    }

    private void findViews() {
        ivArrow = UiUtil.findById(this, R.id.ivArrow);
        tvNextTip = UiUtil.findById(this, R.id.tvNextTip);
        ivIcon = UiUtil.findById(this, R.id.ivIcon);

        tvTitle = UiUtil.findById(this, R.id.tvTitle);
        // On Samsung devices a negative top padding of 2dp pulls the title up.
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER))
            tvTitle.setPadding(0, -UiUtil.dp2px(getContext(), 2), 0, 0);// 为三星优化样式

        tvMessage = UiUtil.findById(this, R.id.tvMessage);
        tvLabel = UiUtil.findById(this, R.id.tvLabel);
        tvLink = UiUtil.findById(this, R.id.tvLink);
        tvPayMethodDiscount = UiUtil.findById(this, R.id.tv_pay_method_discount);
        tvCouponInfo = UiUtil.findById(this, R.id.tvCouponInfo);
        vDivider = UiUtil.findById(this, R.id.vDivider);
        ivPayTips = UiUtil.findById(this, R.id.iv_pay_method_tips);
        llContent = UiUtil.findById(this, R.id.ll_bank_content);
    }

    public void hideCouponInfo() {
        tvCouponInfo.setVisibility(View.GONE);
        tvPayMethodDiscount.setVisibility(View.GONE);
    }

    // 隐藏右部标签
    public void hideLabel() {
        tvLabel.setVisibility(View.GONE);
        // LayoutParams here is FrameLayout.LayoutParams. The right margin that showLabel reserved
        // is cleared, and setLayoutParams applies the change.
        ViewGroup.LayoutParams lp = tvTitle.getLayoutParams();
        if (lp instanceof LayoutParams)
            ((LayoutParams) lp).rightMargin = 0;
        tvTitle.setLayoutParams(lp);
    }

    public void hideLink() {
        tvLink.setVisibility(View.GONE);
    }

    public void setDividerVisibility(boolean visible) {
        vDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        tvTitle.setEnabled(enabled);
        // When enabled, icon and label are fully opaque, the message is hidden and the arrow is
        // shown. When disabled, both are dimmed to 110/255 (about 43%), arrow and next tip are
        // hidden, and the message is shown. Enabling again does not bring back tvNextTip.
        if (enabled) {
            ivIcon.setAlpha(255);
            tvLabel.setAlpha(1f);
            tvMessage.setVisibility(View.GONE);
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            tvLabel.setAlpha(110 / 255f);
            ivIcon.setAlpha(110);
            ivArrow.setVisibility(View.GONE);
            tvNextTip.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
        }
    }

    // 设置左边图标
    public void setImageResource(String url, int defaultResource) {
        // With no url and no default resource, the icon is set to INVISIBLE, so it still holds its
        // space. In every other case the url and default are passed to NetLoadImageView the same
        // way.
        if (url == null || url.length() == 0) {
            if (defaultResource == 0) {
                ivIcon.setVisibility(View.INVISIBLE);
            } else {
                ivIcon.setVisibility(View.VISIBLE);
                ivIcon.defaultRes(defaultResource).setImageUrl(url);
            }
        } else {
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.defaultRes(defaultResource).setImageUrl(url);
        }
    }

    public void setMessage(CharSequence message) {
        tvMessage.setText(message);
    }

    public void setMessageVisibility(boolean visible) {
        tvMessage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setNextTipVisibility(boolean visible) {
        if (visible) {
            tvNextTip.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.VISIBLE);
            // Sets the next icon again, because setSelected may have replaced or cleared the arrow
            // image.
            ivArrow.setImageResource(R.drawable.epaysdk_icon_next);
        } else {
            tvNextTip.setVisibility(View.GONE);
        }
    }

    // 渠道icon右侧的tips问号
    public void setPaymethodTips(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            ivPayTips.setVisibility(View.VISIBLE);
            // The dialog is shown on the FragmentActivity that getContext() is cast to. The
            // listener captures the tips text current at this call.
            ivPayTips.setOnClickListener(v -> new TitleMessageFragment.Builder().setMsg(tips).show((FragmentActivity) getContext()));
        } else {
            ivPayTips.setVisibility(View.GONE);
        }
    }

    // 可用时以右侧图标显示选中状态
    @Override
    public void setSelected(boolean selected) {
        // Only swaps the arrow image; resource 0 clears it. On a disabled row the call has no
        // effect.
        if (isEnabled()) {
            ivArrow.setImageResource(selected ? R.drawable.epaysdk_icon_checked : 0);
        }
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    // 右边优惠信息
    public void showCouponInfo(CharSequence text) {
        // Defaults to the discount slot when the title and next-tip rules allow it.
        showCouponInfo(text, false);
    }

    // 右边标签
    public void showLabel(CharSequence text) {
        tvLabel.setVisibility(View.VISIBLE);
        tvLabel.setText(text);
        // Measured with UNSPECIFIED specs, so the width is the label's natural text width. For
        // example, a 40px label plus 10dp at density 3 (30px) gives the title a 70px right margin.
        tvLabel.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int labelWidth = tvLabel.getMeasuredWidth() + UiUtil.dp2px(getContext(), 10);// 10dp为标签和标题的间距
        ViewGroup.LayoutParams lp = tvTitle.getLayoutParams();
        if (lp instanceof LayoutParams)
            ((LayoutParams) lp).rightMargin = labelWidth;
        tvTitle.setLayoutParams(lp);
    }

    // 右边链接
    public void showLink(int resId, View.OnClickListener listener) {
        // Each call replaces the earlier listener and text.
        tvLink.setVisibility(View.VISIBLE);
        tvLink.setText(resId);
        tvLink.setOnClickListener(listener);
    }

    /**
     * 右边优惠信息
     *
     * @param showInCouponStyle 是否显示在“优惠券”那里
     */
    public void showCouponInfo(CharSequence text, boolean showInCouponStyle) {
        // For example, a 16-character title with the next tip not shown puts the text in the
        // discount slot. A 17-character title, a visible next tip, or showInCouponStyle true puts
        // it in the coupon slot. The other slot is hidden each time, so only one of them shows.
        int wordsCount = tvTitle.getText().length();
        // 标题不超过16个字符且未显示下一步提示时，优惠信息显示在支付方式优惠处，否则显示在优惠券处
        if (!showInCouponStyle && wordsCount <= 16 && tvNextTip.getVisibility() != View.VISIBLE) {
            tvPayMethodDiscount.setVisibility(View.VISIBLE);
            tvPayMethodDiscount.setText(text);
            tvCouponInfo.setVisibility(View.GONE);
        } else {
            tvCouponInfo.setVisibility(View.VISIBLE);
            tvCouponInfo.setText(text);
            tvPayMethodDiscount.setVisibility(View.GONE);
        }
    }
}
