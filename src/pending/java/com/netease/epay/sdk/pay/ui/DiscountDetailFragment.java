/*
 * Shows the discount detail page as a full-screen fragment on top of BaseDiscountDetailFragment,
 * wrapped in a MockDialogFragmentLayout. prepareView inflates the layout, wires the title bar's
 * back arrow and the right-hand "暂不使用" text, and assigns the list, description and empty-state
 * views that the base class fields hold. Leaving the page goes through backToPayPage, which
 * returns a PayingActivity host to its current pay fragment. Entering the page and pressing back
 * are tracked as analytics events.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.IFullScreenFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.ui.BaseDiscountDetailFragment;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.R;

public class DiscountDetailFragment extends BaseDiscountDetailFragment implements IFullScreenFragment {

    public DiscountDetailFragment() {

    }

    public static DiscountDetailFragment getInstance() {

        return new DiscountDetailFragment();
    }

    @Override
    protected void backToPayPage(boolean isSlientCancel) {

        // A silent cancel skips the back-button event, so only user-driven exits are counted.
        if (!isSlientCancel) {

            trackData("backButtonClicked");
        }
        // Only a PayingActivity host is sent back. It first restores the card from the chosen one,
        // then shows its current pay fragment. Under any other host, only the tracking happens.
        if (getActivity() instanceof PayingActivity) {
            ((PayingActivity) getActivity()).setPayingCardFromChosen();
            ((PayingActivity) getActivity()).showCurrentPayFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackData("enter");
    }

    @Override
    public View prepareView(LayoutInflater inflater) {
        View mainContent = inflater.inflate(R.layout.epaysdk_frag_discount_detail, null);
        FragmentTitleBar titleBar = (FragmentTitleBar) mainContent.findViewById(R.id.ftb);
        // The close button is hidden and back is shown, so the title bar offers only a way back.
        titleBar.setCloseShow(false);
        titleBar.setBackShow(true);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                backToPayPage(false);
            }
        });
        FragmentTitleBar.TextIcon textIcon = titleBar.getRightText();
        textIcon.show();
        textIcon.setText("暂不使用");
        textIcon.setTextColor(getResources().getColor(R.color.epaysdk_v2_low_primary));
        textIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an adapter present, clearing the choice is handed to the adapter; with
                // none, there is nothing to clear, so the page simply returns to the pay page.
                if (discountAdapter != null) {
                    discountAdapter.notifyNothingSelected();
                } else {
                    backToPayPage(false);
                }
            }
        });
        // These base-class fields are filled here so the base class can bind the discount list,
        // the description and the no-discount layout.
        list = (ExpandableListView) mainContent.findViewById(R.id.lvDiscount);
        desc = (TextView) mainContent.findViewById(R.id.tvDesc);
        noDiscount = (LinearLayout) mainContent.findViewById(R.id.ll_no_discount);
        return mainContent;
    }

    private void trackData(String event) {
        // Every event from this page shares the "pay" / "preferentialDetail" category, and only
        // the event name differs.
        DATrackUtil.trackEvent(event, "pay", "preferentialDetail", null);
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view from the base class is wrapped so the page renders inside a
        // MockDialogFragmentLayout tied to the host activity.
        View mainContent = super.onCreateView(inflater, container, savedInstanceState);
        return new MockDialogFragmentLayout(getActivity(), mainContent);
    }

}
