/*
 * Rebuilds one radio button per card type of a bank each time update is called. The first button
 * is checked and selectedCard is set to its card without calling the listener. After that, each
 * click sets selectedCard and then tells the listener, so getSelectedCard always matches the last
 * choice.
 */
package com.netease.epay.sdk.base_card.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.model.SupportBankCard;

import java.util.ArrayList;
import java.util.List;

/**
 * The card types (debit, credit) of the bank on its detail page, one to choose; the bank's first
 * card type is chosen at the start.
 */
public class BankCardChooseLayout extends RadioGroup {

    public interface OnCardSelectListener {
        void onSelect(SupportBankCard supportBankCard);
    }

    /**
     * This is a private copy of the bank's list, cleared on each update so old card types never
     * linger.
     */
    private final List<SupportBankCard> cards = new ArrayList<>();
    private SupportBankCard selectedCard;
    private OnCardSelectListener listener;

    public BankCardChooseLayout(Context context) {
        this(context, null);
    }

    public BankCardChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setOnItemSelectedListener(OnCardSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Previous buttons and cards are dropped first, so calling update again for another bank
     * replaces the choice rather than adding to it.
     */
    public void update(SupportAddBank bank) {
        removeAllViews();
        cards.clear();
        if (bank.bankCardList != null) {
            cards.addAll(bank.bankCardList);
        }
        for (int i = 0; i < cards.size(); i++) {
            final SupportBankCard card = cards.get(i);
            RadioButton button = new RadioButton(getContext());
            button.setText(card.getBankTypeName());
            button.setOnClickListener(v -> select(card));
            addView(button);
            if (i == 0) {
                // The initial choice is made in code and does not reach the listener; callers read
                // getSelectedCard for it.
                button.setChecked(true);
                selectedCard = card;
            }
        }
        if (cards.isEmpty()) {
            // A bank with no card types leaves no choice, and getSelectedCard returns null.
            selectedCard = null;
        }
    }

    private void select(SupportBankCard card) {
        selectedCard = card;
        if (listener != null) {
            listener.onSelect(card);
        }
    }

    public SupportBankCard getSelectedCard() {
        return selectedCard;
    }
}
