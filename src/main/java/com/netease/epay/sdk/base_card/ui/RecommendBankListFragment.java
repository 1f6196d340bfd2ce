package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.model.SupportAllBank;
import com.netease.epay.sdk.base_card.ui.view.CardTypeListView;

/**
 * The recommended banks the add-card page hands on (as a JSON array): banks to add a card at, and
 * the user's own cards elsewhere that only need signing again. What a choice leads to is up to the
 * flow's page (jumpToBankPage, jumpToReSignCardPage).
 */
public class RecommendBankListFragment extends FullSdkFragment {
    private static final String KEY_BANK_LIST = "epay_bundle_bank_list";
    private CardBankAdapter adapter;

    protected static FullSdkFragment setArguments(RecommendBankListFragment fragment, String bankArrJson) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BANK_LIST, bankArrJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.epaysdk_frag_choose_card_bank, null);
        CardTypeListView lvBanks = rootView.findViewById(R.id.lv_banks);
        adapter = new CardBankAdapter(getContext());
        lvBanks.setAdapter(adapter);
        lvBanks.setOverlayView(rootView);
        adapter.setOnItemClickListener(bank -> {
            if (bank.isRecommendCard()) {
                jumpToReSignCardPage(bank);
            } else {
                jumpToBankPage(bank);
            }
        });
        adapter.setData(LogicUtil.json2Array(getArguments() == null ? null : getArguments().getString(KEY_BANK_LIST), SupportAllBank.class));
        return rootView;
    }

    protected void jumpToBankPage(SupportAddBank bankInfo) {
    }

    protected void jumpToReSignCardPage(SupportAddBank bankInfo) {
    }
}
