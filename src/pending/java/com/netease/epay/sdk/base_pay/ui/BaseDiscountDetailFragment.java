/*
 * Base class for discount-picker screens. A subclass inflates the root view and binds the list,
 * description and empty-state views; this class then fills the list from
 * DiscountGroupItem.getGroupList(). An empty group list hides the list and description and shows
 * the empty state. Otherwise a BaseDiscountExpandableAdapter is built with the currently marked
 * group. On a pick, the adapter records the position through DiscountGroupItem.setDiscountData and
 * calls backToPayPage(true), which does nothing here unless a subclass overrides it.
 */
package com.netease.epay.sdk.base_pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base_pay.model.DiscountGroupItem;

import java.util.List;

public abstract class BaseDiscountDetailFragment extends SdkFragment {

    protected TextView desc;
    protected LinearLayout noDiscount;
    protected ExpandableListView list;

    protected BaseDiscountExpandableAdapter discountAdapter;

    /**
     * Returns the index of the first group with isMark set, or -1 if there is none; the adapter
     * treats -1 as no selection.
     */
    private int lookForSelectedDiscountIndex(List<DiscountGroupItem> groupList) {
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).isMark) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 准备根视图，并初始化 list、desc、noDiscount
     */
    public abstract View prepareView(LayoutInflater inflater);

    /**
     * 展示折扣列表
     */
    private void showDiscountList(ExpandableListView list, final List<DiscountGroupItem> groups) {
        //底部填充15dp的视图
        View footerView = new View(getContext());
        footerView.setMinimumHeight(UiUtil.dp2px(getContext(), 15));
        // Added before setAdapter because older Android versions accept footers only before an
        // adapter is set.
        list.addFooterView(footerView);
        int markedPosition = lookForSelectedDiscountIndex(groups);
        discountAdapter = new BaseDiscountExpandableAdapter(list, groups, markedPosition, new BaseDiscountExpandableAdapter.OnCheckListener() {

            @Override
            public void onCheck(int position) {
                // Also receives -1 from notifyNothingSelected, meaning the selection was cleared.
                DiscountGroupItem.setDiscountData(position);
                backToPayPage(true);
            }
        });
        list.setGroupIndicator(null);
        list.setAdapter(discountAdapter);
    }

    protected void backToPayPage(boolean isWithUpdate){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // prepareView must assign list, desc and noDiscount; the lines below dereference them on
        // both branches.
        View rootView = prepareView(inflater);
        List<DiscountGroupItem> discountGroupList = DiscountGroupItem.getGroupList();
        if (discountGroupList.isEmpty()) {
            list.setVisibility(View.GONE);
            desc.setVisibility(View.GONE);
            noDiscount.setVisibility(View.VISIBLE);
        } else {
            showDiscountList(list, discountGroupList);
        }

        return rootView;
    }

}
