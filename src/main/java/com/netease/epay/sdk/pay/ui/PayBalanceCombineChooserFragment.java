/*
 * Lists the pay choices of a balance combine pay in a plain ListView inside a mock dialog layout.
 * Tapping a usable card stores its quick pay id in the shared PayData.combineQuickPayId and then
 * asks PayCombineHelper to refresh the combine page.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.pay.PayCombineHelper;

/**
 * Choosing the card that pays the rest of a balance combine pay; the combine page is then
 * refreshed with it.
 */
public class PayBalanceCombineChooserFragment extends SdkFragment implements IPayDialogFragment {

    /**
     * Shows a new instance on each call with no arguments, because the list takes all its entries
     * from an adapter built on the activity alone.
     */
    public static void showPayBalanceCombineFragment(FragmentActivity activity) {
        LogicUtil.showFragmentInActivity(new PayBalanceCombineChooserFragment(), activity);
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final PayBalanceCombineChooserAdapter adapter = new PayBalanceCombineChooserAdapter(getActivity());
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            IPayChooser chooser = adapter.getItem(position);
            // Taps on items that are not cards, or on cards marked unusable, do nothing, so the
            // current combine choice stays as it was.
            if (chooser instanceof PayCard && chooser.isUsable()) {
                // The id is set before the refresh call, so it is already in place when the
                // combine page is updated.
                PayData.combineQuickPayId = ((PayCard) chooser).getBankQuickPayId();
                PayCombineHelper.updatePayBalanceCombineFragment(getActivity(), null);
            }
        });
        return new MockDialogFragmentLayout(getActivity(), listView);
    }
}
