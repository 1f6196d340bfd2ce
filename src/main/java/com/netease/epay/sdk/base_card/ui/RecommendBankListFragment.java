package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.model.QueryBankInfo;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.model.SupportAllBank;
import com.netease.epay.sdk.base_card.ui.view.CardTypeListView;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * The banks recommended for a card kind (bankStyleId): banks to add a card at, and the user's
 * own cards elsewhere that only need signing again. What a choice leads to is up to the flow's
 * page (jumpToBankPage, jumpToReSignCardPage).
 */
public class RecommendBankListFragment extends FullSdkFragment {
    private static final String KEY_BANK_STYLE_ID = "epay_bundle_bank_style_id";
    private CardBankAdapter adapter;

    protected static FullSdkFragment setArguments(RecommendBankListFragment fragment, String bankStyleId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BANK_STYLE_ID, bankStyleId);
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
        queryBanks();
        return rootView;
    }

    private void queryBanks() {
        JSONObject json = new JsonBuilder().addBizType().build();
        LogicUtil.jsonPut(json, "bankStyleId", getArguments() == null ? null : getArguments().getString(KEY_BANK_STYLE_ID));
        HttpClient.startRequest("query_all_sign_bank_list.htm", json, false, getActivity(), new NetCallback<QueryBankInfo>() {
            @Override
            public void success(FragmentActivity activity, QueryBankInfo queryBankInfo) {
                if (queryBankInfo != null && queryBankInfo.recommendBanks != null && isAdded()) {
                    adapter.setData(queryBankInfo.recommendBanks);
                }
            }
        });
    }

    protected void jumpToBankPage(SupportAddBank bankInfo) {
    }

    protected void jumpToReSignCardPage(SupportAddBank bankInfo) {
    }
}
