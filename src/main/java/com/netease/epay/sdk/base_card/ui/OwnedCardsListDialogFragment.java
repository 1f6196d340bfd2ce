/*
 * Lists the cards parsed from the banks JSON argument in a single-choice list as "bankName
 * cardNoTail". A tap calls SyncOwnedCardsHelper.showSyncOwnedCardsConfirmDialog with the picked
 * card's quickPayId and the same auth and banks JSON this page received, then closes this page.
 * The JSON strings are passed on unchanged, so the confirm page and this list can rebuild each
 * other.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base_card.biz.SyncOwnedCardsHelper;
import com.netease.epay.sdk.base_card.model.QuerySameIdentityBankCardsInfo;
import com.netease.epay.sdk.base_card.model.SupportAddBank;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's cards of the same identity to sync, as a list: picking one goes back to the sync
 * confirmation with that card.
 */
public class OwnedCardsListDialogFragment extends SdkFragment {
    private static final String KEY_QUICK_PAY_ID = "current_quick_pay_id";
    private static final String KEY_AUTH_INFO = "auth_info_json";
    private static final String KEY_BANKS = "banks_json";

    public static OwnedCardsListDialogFragment newInstance(String currentQuickPayId, String authInfoJson, String bankCardsJson) {
        OwnedCardsListDialogFragment fragment = new OwnedCardsListDialogFragment();
        Bundle argument = new Bundle();
        argument.putString(KEY_QUICK_PAY_ID, currentQuickPayId);
        argument.putString(KEY_AUTH_INFO, authInfoJson);
        argument.putString(KEY_BANKS, bankCardsJson);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, an empty Bundle makes every string read below return null instead of
        // failing.
        final Bundle argument = getArguments() == null ? new Bundle() : getArguments();
        QuerySameIdentityBankCardsInfo info = SdkGson.getGson().fromJson(argument.getString(KEY_BANKS), QuerySameIdentityBankCardsInfo.class);
        // A missing parse result or card list gives an empty list, so the page shows no rows.
        final List<SupportAddBank> cards = info == null || info.bankCards == null ? new ArrayList<SupportAddBank>() : info.bankCards;
        List<String> names = new ArrayList<>();
        for (SupportAddBank card : cards) {
            // Names are added in card order, so a list position also indexes cards in the click
            // handler.
            names.add(card.bankName + " " + card.cardNoTail);
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The false argument and the original JSON strings are passed straight to the confirm
            // page. Only the chosen quickPayId comes from the tap.
            SyncOwnedCardsHelper.showSyncOwnedCardsConfirmDialog(getActivity(), false, cards.get(position).quickPayId,
                    argument.getString(KEY_AUTH_INFO), argument.getString(KEY_BANKS));
            dismissAllowingStateLoss();
        });
        // The list is wrapped in a MockDialogFragmentLayout, which the fragment returns as its
        // view.
        return new MockDialogFragmentLayout(getActivity(), listView);
    }
}
