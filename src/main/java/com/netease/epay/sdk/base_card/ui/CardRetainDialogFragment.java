/*
 * Shows a full-screen retain dialog when the user tries to leave card binding, built from a JSON
 * list of retention offers passed in the arguments. onCreateView parses that list, styles the two
 * bottom buttons and adds one row per offer. Tapping a row or a button reports the action through
 * the static Callback and logs a tracking event, then dismisses the dialog and finishes the host
 * activity. The callback lives in a static field that newInstance sets and dismissal clears, so
 * every instance uses whichever callback was passed to the latest newInstance call.
 */
package com.netease.epay.sdk.base_card.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.model.QueryRetentionInfos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CardRetainDialogFragment extends SdkFragment implements IFullScreenDialogFragment, View.OnClickListener {

    private static final String KEY_RETENTION_INFOS = "retentionInfos";

    private ArrayList<QueryRetentionInfos.RetentionInfo> retentionInfos;

    /**
     * Stores the callback statically before the fragment exists. The callback is not in the
     * bundle, so a recreated fragment keeps it only while the static field still holds it.
     */
    public static CardRetainDialogFragment newInstance(Callback callback, String retentionInfoJson) {
        CardRetainDialogFragment.callback = callback;
        CardRetainDialogFragment fragment = new CardRetainDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RETENTION_INFOS, retentionInfoJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String retentionInfosJson = bundle.getString(KEY_RETENTION_INFOS);
            // A missing or empty string leaves retentionInfos null, which gives a dialog with its
            // buttons but no offer rows.
            if (!TextUtils.isEmpty(retentionInfosJson)) {
                retentionInfos = LogicUtil.json2Array(retentionInfosJson, QueryRetentionInfos.RetentionInfo.class);
            }
        }
        View rootView = inflater.inflate(R.layout.epaysdk_frag_card_retain, null);
        initBottomView(rootView);
        initRetentionInfo(rootView);
        return new MockDialogFragmentLayout(getContext(), rootView);
    }

    private void initBottomView(View rootView) {
        Button rightBtn = rootView.findViewById(R.id.btn_right);
        rightBtn.setOnClickListener(this);
        // Both backgrounds are built in code with 8dp corners converted to pixels. The right
        // button is filled with the primary color; the left one is transparent with a 1px border.
        GradientDrawable rightBg = new GradientDrawable();
        rightBg.setColor(getResources().getColor(R.color.epaysdk_v3_Btn_Primary));
        rightBg.setCornerRadius(UiUtil.dp2px(getContext(), 8));
        rightBtn.setBackground(rightBg);

        Button leftBtn = rootView.findViewById(R.id.btn_left);
        leftBtn.setOnClickListener(this);
        GradientDrawable leftBg = new GradientDrawable();
        leftBg.setStroke(1, getResources().getColor(R.color.epaysdk_v3_Border));
        leftBg.setColor(Color.TRANSPARENT);
        leftBg.setCornerRadius(UiUtil.dp2px(getContext(), 8));
        leftBtn.setBackground(leftBg);
    }

    private void initRetentionInfo(View rootView) {
        if (retentionInfos != null && !retentionInfos.isEmpty()) {
            LinearLayout container = rootView.findViewById(R.id.ll_content);
            for (QueryRetentionInfos.RetentionInfo retentionInfo : retentionInfos) {
                addRetentionInfoView(container, retentionInfo);
            }
        }
    }

    private void addRetentionInfoView(LinearLayout container, QueryRetentionInfos.RetentionInfo info) {
        View child;
        // Any way other than USE_COUPON, including null, uses the plain title-and-action row.
        // USE_COUPON uses the discount layout.
        if (!"USE_COUPON".equals(info.way)) {
            child = LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_item_card_retain, null);
            TextView titleTv = child.findViewById(R.id.tv_item_card_retain_title);
            TextView contentTv = child.findViewById(R.id.tv_item_card_retain_action);
            titleTv.setText(info.getTitle());
            contentTv.setText(info.getWayContent());
        } else {
            child = LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_item_card_retain_discount, null);
            TextView couponTv = child.findViewById(R.id.tv_item_card_retain_tag);
            View amountLayout = child.findViewById(R.id.rl_item_card_retain_discount_has_amount);
            View contentLayout = child.findViewById(R.id.rl_item_card_retain_discount_no_amount);
            // With no coupon description only the title panel shows. Otherwise the amount panel
            // shows the description next to the title.
            if (TextUtils.isEmpty(info.getCouponDesc())) {
                amountLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                TextView contentTitle = child.findViewById(R.id.tv_item_card_retain_discount_content);
                contentTitle.setText(info.getTitle());
            } else {
                amountLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                TextView amountTv = child.findViewById(R.id.tv_item_card_retain_discount_amount);
                TextView couponContentTv = child.findViewById(R.id.tv_item_card_retain_content);
                SpannableString ss = new SpannableString(info.getCouponDesc());
                // When the description starts with ¥, the first two characters get 15dip text and
                // the rest get 22dip. For "¥ 20" that makes "¥ " small and "20" large. Other
                // descriptions keep the layout's text size.
                if (info.getCouponDesc().startsWith("¥")) {
                    AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(15, true);
                    ss.setSpan(ass1, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(22, true);
                    ss.setSpan(ass2, 2, info.getCouponDesc().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                amountTv.setText(ss);
                couponContentTv.setText(info.getTitle());
            }
            // In both discount cases the tag text comes from content.
            couponTv.setText(info.content);
        }

        // A click reaches one of three callback methods depending on way. A row with any other way
        // still closes the dialog without calling the callback.
        child.setOnClickListener(v -> {
            if (callback != null) {
                if ("ADD_CARD".equals(info.way)) {
                    trackData("cancelPop", "cardNoForget", "click", null);
                    callback.onOneKeyBind();
                } else if ("USE_COUPON".equals(info.way)) {
                    trackData("cancelPop", "cardCouponUse", "click", null);
                    callback.onAddCard();
                } else if ("QUERY_CARD".equals(info.way)) {
                    trackData("cancelPop", "cardNoSelect", "click", null);
                    callback.onQueryCard();
                }
            }
            // Runs even when callback is null, so a row tap always closes the dialog and the
            // activity.
            onDialogBackPressed();
        });

        container.addView(child);
    }

    @Override
    public void onClick(View v) {
        // Only the left button calls onExit, before logging. Any other clicked view, which here is
        // the right button, only logs.
        if (v.getId() == R.id.btn_left) {
            if (callback != null) {
                callback.onExit();
            }
            trackData("cancelPop", "quitButton", "click", null);
        } else {
            trackData("cancelPop", "continueButton", "click", null);
        }
        onDialogBackPressed();
    }

    /**
     * Returning true means back is consumed here. Clearing the static callback drops its reference
     * once this dialog is gone.
     */
    @Override
    public boolean onDialogBackPressed() {
        dismissAllowingStateLoss();
        getActivity().finish();
        callback = null;
        return true;
    }

    /**
     * Uses the same tagging as the web page's trackData, but under the addCard event group. A map
     * passed in is changed in place.
     */
    public void trackData(String page, String position, String behavior, Map<String, String> params) {
        if (params == null)
            params = new HashMap<>();
        params.put("bizNo", BaseData.getBus().orderId);
        params.put("isRealName", String.valueOf(BaseData.isRealName()));
        params.put("epayBizType", CoreData.biz.getBindCardEpayBizType());
        EpayDaTrackUtil.trackEvent("cardBind", "addCard", page, position, behavior, params);
    }

    public interface Callback {
        void onExit();

        void onOneKeyBind();

        void onAddCard();

        void onQueryCard();
    }

    private static Callback callback;


}
