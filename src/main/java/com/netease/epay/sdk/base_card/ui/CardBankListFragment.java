/*
 * Reads a JSON array of banks from the fragment arguments and shows it in the A-Z list with a side
 * letter index. A picked bank goes back out as JSON to CardBankDetailHelper. Subclasses can change
 * the helper or the jump, and setArguments is generic so a subclass factory gets its own type
 * back.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.biz.CardBankDetailHelper;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.model.SupportAllBank;
import com.netease.epay.sdk.base_card.ui.view.CardTypeListView;

import java.util.ArrayList;

/**
 * The banks a card can be added for in one step (the bank's own page signs the card): picking a
 * bank opens its detail page.
 */
public class CardBankListFragment extends FullSdkFragment {
    private static final String KEY_BANK_JSON = "epay_bundle_bank_json";

    public static CardBankListFragment getInstance(String bankJson) {
        return setArguments(new CardBankListFragment(), bankJson);
    }

    /**
     * The bound T lets a subclass call this and still get its own type returned, without a cast.
     */
    protected static <T extends CardBankListFragment> T setArguments(T fragment, String bankJson) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BANK_JSON, bankJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.epaysdk_frag_choose_card_bank, null);
        // Missing arguments and an empty string both mean there is no list, with no parse
        // attempted.
        String bankJson = getArguments() == null ? null : getArguments().getString(KEY_BANK_JSON);
        ArrayList<SupportAllBank> banks = TextUtils.isEmpty(bankJson) ? null : LogicUtil.json2Array(bankJson, SupportAllBank.class);
        if (banks == null) {
            // Without a list, the page only wires the back icon and shows no banks.
            back(rootView.findViewById(R.id.ivBack));
            return rootView;
        }
        CardTypeListView lvBanks = rootView.findViewById(R.id.lv_banks);
        CardBankAdapter adapter = new CardBankAdapter(getContext());
        // The adapter is attached and the overlay set before any data goes in. setData itself
        // triggers notifyDataSetChanged.
        lvBanks.setAdapter(adapter);
        lvBanks.setOverlayView(rootView);
        adapter.setData(banks);
        adapter.setOnItemClickListener(this::jumpToBankPage);
        // This must come after setData, because getArrLetters reads the full list that setData
        // stored.
        lvBanks.updateArrLetters(adapter.getArrLetters());
        return rootView;
    }

    protected void jumpToBankPage(SupportAddBank bank) {
        FragmentActivity activity = getActivity();
        if (activity instanceof FragmentLayoutActivity) {
            // SupportAddBank.toString is the bank as Gson JSON, which the detail page reads back.
            // A host that is not a FragmentLayoutActivity gets no jump.
            getCardBankDetailHelper().jumpToCardBankDetail((FragmentLayoutActivity) activity, bank.toString());
        }
    }

    protected CardBankDetailHelper getCardBankDetailHelper() {
        // A new helper is made on each pick. Subclasses override this to supply a flow-specific
        // helper.
        return new CardBankDetailHelper();
    }
}
