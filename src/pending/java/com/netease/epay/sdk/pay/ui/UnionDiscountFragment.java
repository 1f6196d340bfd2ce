/*
 * A full-screen coupon picker lists a "no discount" header row followed by the coupons in
 * PayData.installmentInfo.couponInfos. The selection lives in each coupon's isMark flag. The
 * header's check state is kept in its icon's selected flag. Choosing a coupon other than the
 * marked one rewrites isMark so only that coupon is marked; the header path ends by clearing all
 * marks. Either way the picker then dismisses and returns to PayingActivity's current pay
 * fragment. The back button dismisses without changing any marks.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.epay.sdk.base.ui.IFullScreenFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.pay.R;

public class UnionDiscountFragment extends SdkFragment implements IFullScreenFragment {

    private View noDiscountLayout;
    /**
     * First marked coupon index, or -1 when none; computed in initDiscountLayout.
     */
    private int selectedDiscountPos;
    private UnionDiscountAdapter adapter;

    /**
     * Check icon of the "no discount" header row; isSelected doubles as that row's checked state.
     */
    private ImageView ivChoose;

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.epaysdk_frag_union_discount, null);

        // Must run before adapter.setData, because it computes the selectedDiscountPos passed
        // there.
        initDiscountLayout(inflater);
        FragmentTitleBar titleBar = root.findViewById(R.id.ftb);
        ListView lvDiscount = root.findViewById(R.id.lvDiscount);

        adapter = new UnionDiscountAdapter(this);
        adapter.setData(PayData.installmentInfo.couponInfos, selectedDiscountPos);
        adapter.setOnItemClickListener(new UnionDiscountAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The marks are written before dismissing, so the pay fragment shown next reads
                // the new choice; position -1 clears every mark.
                setDiscountData(position);
                dismissAllowingStateLoss();
                if (getActivity() instanceof PayingActivity) {
                    ((PayingActivity) getActivity()).showCurrentPayFragment();
                }
            }
        });

        // Header added before setAdapter; it reuses the coupon item layout and is selectable.
        lvDiscount.addHeaderView(noDiscountLayout, null, true);
        lvDiscount.setAdapter(adapter);

        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (getActivity() instanceof PayingActivity) {
                    ((PayingActivity) getActivity()).showCurrentPayFragment();
                }
            }
        });

        // Posting defers updateViews to a later turn of the UI thread, after onCreateView has
        // returned, so getView() yields the created view.
        lvDiscount.post(new Runnable() {
            @Override
            public void run() {
                updateViews(getView());
            }
        });

        return new MockDialogFragmentLayout(getActivity(), root);
    }


    private void initDiscountLayout(LayoutInflater inflater) {
        noDiscountLayout = inflater.inflate(R.layout.epaysdk_union_discount_item, null);
        ivChoose = noDiscountLayout.findViewById(R.id.ivChoose);
        selectedDiscountPos = lookForSelectedDiscountIndex();
        // The header starts checked only when no coupon is marked.
        int icon = selectedDiscountPos == -1 ? R.drawable.epaysdk_icon_choose : R.drawable.epaysdk_icon_not_choose;
        ivChoose.setImageResource(icon);
        ivChoose.setSelected(selectedDiscountPos == -1);
        noDiscountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking an already checked header does nothing. Otherwise the header is checked
                // and the adapter clears the marked coupon; if none was marked, nothing is
                // reported and the page stays open.
                if (!ivChoose.isSelected()) {
                    ivChoose.setImageResource(R.drawable.epaysdk_icon_choose);
                    ivChoose.setSelected(true);
                    adapter.notifyNothingSelected();
                }
            }
        });

    }

    /**
     * Returns the first marked index: marks [false, true, true] give 1; a missing info object, a
     * null list or no marks give -1.
     */
    private int lookForSelectedDiscountIndex() {
        if (PayData.installmentInfo != null
                && PayData.installmentInfo.couponInfos != null) {
            for (int i = 0; i < PayData.installmentInfo.couponInfos.size(); i++) {
                if (PayData.installmentInfo.couponInfos.get(i).isMark) {
                    return i;
                }
            }

        }
        return -1;
    }

    /**
     * Called by the adapter on every coupon row click, before its listener runs.
     */
    public void onDiscountSelected() {
        ivChoose.setImageResource(R.drawable.epaysdk_icon_not_choose);
        ivChoose.setSelected(false);
    }

    /**
     * Exactly one coupon stays marked: pos 2 of 3 gives [false, false, true], while -1 or any
     * out-of-range pos clears all.
     */
    public void setDiscountData(int pos) {
        if (PayData.installmentInfo != null && PayData.installmentInfo.couponInfos != null) {
            for (int i = 0; i < PayData.installmentInfo.couponInfos.size(); i++) {
                PayData.installmentInfo.couponInfos.get(i).isMark = i == pos;
            }
        }
    }

}
