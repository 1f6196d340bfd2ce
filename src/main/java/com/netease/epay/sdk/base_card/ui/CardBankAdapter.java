/*
 * Shows the A-Z bank list and keeps two lists: data, the full list from setData, and shown, the
 * rows on screen, which updateData can swap for a filtered list. getArrLetters builds the side
 * index from data. getPositionForSection finds the first shown row of a letter. getView uses that
 * to decide which rows carry a letter header, and the header is dropped while a filter is on. A
 * click on a row hands that row's bank to the listener, if one is set.
 */
package com.netease.epay.sdk.base_card.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.model.SupportAllBank;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The A-Z list of banks a card can be added for: one row per bank, the first row of each initial
 * letter shows the letter.
 */
public class CardBankAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(SupportAddBank bank);
    }

    /**
     * Adds the letter header view to the shared bank-row holder, so
     * CardBankListAdapter.updateCardBankItem can fill the common fields.
     */
    public static class ViewHolder extends CardBankListAdapter.ViewHolder {
        public TextView tvfirstletter;
    }

    private final Context context;
    private ArrayList<SupportAllBank> data = new ArrayList<>();
    /**
     * The list getCount, getItem and getView read. After setData it is the same list object as
     * data.
     */
    private ArrayList<SupportAllBank> shown = new ArrayList<>();
    /**
     * When true, getView shows no letter headers, because a filtered list is not grouped by
     * letter.
     */
    private boolean isFilter;
    private OnItemClickListener onItemClickListener;

    public CardBankAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list becomes an empty one. Setting data also shows all of it and clears the filter
     * flag.
     */
    public void setData(ArrayList<SupportAllBank> banks) {
        data = banks == null ? new ArrayList<SupportAllBank>() : banks;
        updateData(data, false);
    }

    /**
     * The full list set by setData (a filter only changes what is shown).
     */
    public ArrayList<SupportAllBank> getData() {
        return data;
    }

    public void updateData(ArrayList<SupportAllBank> banks, boolean isFilter) {
        // The given list is kept as it is and not copied, so later changes to it change the rows
        // at the next refresh.
        shown = banks == null ? new ArrayList<SupportAllBank>() : banks;
        this.isFilter = isFilter;
        notifyDataSetChanged();
    }

    public boolean isFilter() {
        return isFilter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * The initial letters of the full list, in list order, for the side index.
     */
    public String[] getArrLetters() {
        // LinkedHashSet drops repeated letters and keeps first-seen order; for indexes A, A, B, #
        // the result is A, B, #. Banks with a null index are skipped.
        Set<String> letters = new LinkedHashSet<>();
        for (SupportAllBank bank : data) {
            if (bank.index != null) {
                letters.add(bank.index);
            }
        }
        return letters.toArray(new String[0]);
    }

    /**
     * The row of the first bank with the initial letter, -1 when none has it.
     */
    public int getPositionForSection(String letter) {
        // This is a linear scan, run once per row that getView binds, and it finds the first row
        // only.
        for (int i = 0; i < shown.size(); i++) {
            if (letter != null && letter.equals(shown.get(i).index)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public SupportAllBank getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The new holder is not tagged here. updateCardBankItem calls setTag on every bind,
            // and the getTag cast in the else branch relies on that.
            convertView = LayoutInflater.from(context).inflate(R.layout.epaysdk_item_bank_card, parent, false);
            holder = new ViewHolder();
            holder.tvfirstletter = convertView.findViewById(R.id.tv_bank_title);
            holder.bankIcon = convertView.findViewById(R.id.iv_item_cards_icon);
            holder.txtBankName = convertView.findViewById(R.id.tv_item_cards_card_name);
            holder.txtBankDiscount = convertView.findViewById(R.id.tv_item_cards_card_discount);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SupportAllBank bank = getItem(position);
        CardBankListAdapter.updateCardBankItem(convertView, holder, bank);
        // The header shows only on the first row of its letter. For indexes A, A, B, rows 0 and 2
        // get headers and row 1 does not.
        boolean firstOfLetter = !isFilter && getPositionForSection(bank.index) == position;
        holder.tvfirstletter.setText(bank.index);
        holder.tvfirstletter.setVisibility(firstOfLetter ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after the rows were bound
                // still gets the clicks.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(bank);
                }
            }
        });
        return convertView;
    }
}
