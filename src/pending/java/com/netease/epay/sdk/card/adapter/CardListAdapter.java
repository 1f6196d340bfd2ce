/*
 * Feeds a ListView-style list of bank cards, one row per card showing the bank name, card type and
 * last digits, with a check icon on the selected row and a divider. addData appends another page
 * of cards and updates hasMore, which decides whether the last row keeps its divider. lastChecked
 * holds the selected position and is set from outside; rows pick it up the next time they are
 * bound.
 */
package com.netease.epay.sdk.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.card.R;

import java.util.List;

public class CardListAdapter extends BaseAdapter {
    /**
     * Starts at 0, so the first row is shown as selected until a caller changes it.
     */
    public int lastChecked = 0;

    /**
     * addData appends into this same list instance, so the list passed to the constructor must be
     * modifiable and will change along with the adapter.
     */
    private List<Card> cards;
    private boolean hasMore;
    private LayoutInflater inflater;

    public CardListAdapter(Context context, List<Card> cards, boolean hasMore) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cards = cards;
        this.hasMore = hasMore;
    }

    public void addData(List<Card> dataCards, boolean more) {
        // A null or empty page is ignored, and hasMore keeps its previous value.
        if (dataCards == null || dataCards.size() == 0) {
            return;
        }

        cards.addAll(dataCards);
        hasMore = more;
        notifyDataSetChanged();
    }

    public String getCardInfoDesp(Card card) {
        if (card != null) {
            // The text is the bank name, a space, the card-type text, then the tail number in
            // parentheses; a null card gives an empty string.
            return card.bankName + " " + Card.getCardDesFromCardType(card.cardType)
                    + " (尾号" + card.cardNoTail + ")";
        }
        return "";
    }

    @Override
    public int getCount() {
        return cards != null ? cards.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (cards != null && cards.size() > position && position >= 0) {
            return cards.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when rows change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Card card = cards != null ? cards.get(position) : null;
        if (card == null) {
            return convertView;
        }
        ViewHolder holder;
        // A new row is inflated, themed for light or dark mode once, and given a holder; recycled
        // rows reuse that holder through their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.epaysdk_item_bank_card, null);
            LightDarkSupport.setLightOrDarkMode(convertView.getContext(), convertView);
            holder.tvCard = (TextView) convertView.findViewById(R.id.tv_item_cards_card_info);
            holder.ivChecked = (ImageView) convertView
                    .findViewById(R.id.iv_item_cards_checked);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String cardInfo = getCardInfoDesp(card);
        holder.tvCard.setText(cardInfo);
        // The icon is set on every bind because a recycled row may still show the previous row's
        // state.
        if (lastChecked == position) {
            holder.ivChecked.setImageResource(R.drawable.epaysdk_icon_choose);
        } else {
            holder.ivChecked.setImageResource(R.drawable.epaysdk_icon_not_choose);
        }
        // The divider is hidden only on the last row when no more pages are expected. For example,
        // with 5 cards and hasMore false, position 4 hides it; with hasMore true, every row keeps
        // it.
        if (position == getCount() - 1 && !hasMore) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }

    class ViewHolder {
        public TextView tvCard;
        public ImageView ivChecked;
        public View divider;
    }
}
