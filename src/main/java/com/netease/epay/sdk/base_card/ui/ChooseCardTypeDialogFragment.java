/*
 * Shows a full-screen list of card types for one bank and broadcasts the chosen one locally.
 * onCreateView parses the card JSON from the arguments and adds one row per card. A row tap sends
 * a com.netease.epaysdk.addcard.change.bank broadcast with the card type, bank id and bank name,
 * and calls the static callback's onExit. It then dismisses the dialog and finishes the host
 * activity.
 */
package com.netease.epay.sdk.base_card.ui;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.model.SupportBankCard;

import java.util.ArrayList;

public class ChooseCardTypeDialogFragment extends SdkFragment implements IFullScreenDialogFragment {

    private static final String KEY_CARD_INFOS = "cardInfos";

    private ArrayList<SupportBankCard> cards;

    public static ChooseCardTypeDialogFragment newInstance(Callback callback, String cardInfosJson) {
        // The callback is static, so it is shared across instances and replaced by each
        // newInstance call. onDialogBackPressed clears it.
        ChooseCardTypeDialogFragment.callback = callback;
        ChooseCardTypeDialogFragment fragment = new ChooseCardTypeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CARD_INFOS, cardInfosJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String cardInfoJson = bundle.getString(KEY_CARD_INFOS);
            // Missing or empty JSON leaves cards null, and the dialog shows no rows.
            if (!TextUtils.isEmpty(cardInfoJson)) {
                cards = LogicUtil.json2Array(cardInfoJson, SupportBankCard.class);
            }
        }
        View rootView = inflater.inflate(R.layout.epaysdk_frag_card_type, null);
        ActivityTitleBar titleBar = rootView.findViewById(R.id.atb);
        // Closing from the title bar takes the same path as back: dismiss, finish the activity,
        // clear the callback.
        titleBar.setCloseListener(v -> onDialogBackPressed());
        initCardTypeInfo(rootView);
        return new MockDialogFragmentLayout(getContext(), rootView);
    }

    private void initCardTypeInfo(View rootView) {
        if (cards != null && !cards.isEmpty()) {
            LinearLayout container = rootView.findViewById(R.id.ll_content);
            for (SupportBankCard supportBankCard : cards) {
                addCardTypeInfoView(container, supportBankCard);
            }
        }
    }

    private void addCardTypeInfoView(LinearLayout container, final SupportBankCard card) {
        View child = LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_item_card_type, null);
        TextView cardName = child.findViewById(R.id.tv_item_cards_card_name);
        cardName.setText(card.getBankTypeName());
        child.setOnClickListener(v -> {
            // The broadcast is sent only while a callback is still set. A tap after the callback
            // was cleared closes the dialog without reporting a choice.
            if (callback != null) {
                Intent intent1 = new Intent("com.netease.epaysdk.addcard.change.bank");
                intent1.putExtra("addcard_card_type", card.cardType);
                intent1.putExtra("addcard_bank_id", card.bankId);
                intent1.putExtra("addcard_bank_name", card.bankName);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent1);
                callback.onExit();
            }
            onDialogBackPressed();
        });
        container.addView(child);
    }

    @Override
    public boolean onDialogBackPressed() {
        dismissAllowingStateLoss();
        // Finishes the host activity along with the dialog. Returning true tells the caller that
        // back was handled.
        getActivity().finish();
        callback = null;
        return true;
    }

    public interface Callback {
        void onExit();
    }

    private static Callback callback;

}
