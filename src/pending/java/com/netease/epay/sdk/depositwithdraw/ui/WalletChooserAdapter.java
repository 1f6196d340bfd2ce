/*
 * Supplies the rows of a card chooser list. All card data is read through static Card helpers by
 * position, and the row at DepositWithdrawController.lastCheckIndex is marked as checked. getCount
 * and getItem mirror Card's list. getView inflates or reuses a row, picks the description text
 * from business type and usability, then styles the text, check icon and bank icon, dimming
 * unusable cards.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.wallet.R;

public class WalletChooserAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    public WalletChooserAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes straight from Card's static data, so the adapter holds no copy of the
        // list.
        return Card.cardsLength();
    }

    @Override
    public Object getItem(int position) {
        return Card.getSelectedCard(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids follow list order rather than card identity.
        return position;
    }

    /**
     * Cached in the row's tag so reused rows skip the findViewById lookups.
     */
    class ViewHolder {
        public TextView tvPayCard;
        public TextView tvDesc;
        public ImageView ivChecked;
        public NetLoadImageView ivIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;

        // A new row is inflated and themed for light or dark mode only when there is no view to
        // reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.epaysdk_item_paymensts, null);
            LightDarkSupport.setLightOrDarkMode(v.getContext(), v);
            holder.tvPayCard = (TextView) v.findViewById(R.id.tvPayMethodCardTitle);
            holder.tvDesc = (TextView) v.findViewById(R.id.tvPayMethodCardMsg);
            holder.ivChecked = (ImageView) v.findViewById(R.id.iv_paymentitem_checked);
            holder.ivIcon=(NetLoadImageView) v.findViewById(R.id.ivIcon);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (com.netease.epay.sdk.depositwithdraw.ui.WalletChooserAdapter.ViewHolder) v.getTag();
        }

        String cardDesc = Card.getBankCardDesp(Card.getSelectedCard(position));
        boolean isUsable = Card.isSelectedCardUsable(position);
        String msg;
        // business type 2 is deposit, anything else is withdraw
        if(CoreData.biz.type()==2){
            if(isUsable){
                msg=Card.getSelectedCardLimitDesp(position);
            }
            else {
                msg=Card.getSelectedCardMsg(position);
            }
        }else {
            if (isUsable) {
                msg = Card.getSelectedCardFinishDesp(position);
            } else {
                msg = Card.getSelectedCardMsg(position);
            }
        }
        holder.tvPayCard.setText(cardDesc);
        holder.tvPayCard.setEnabled(isUsable);

        holder.tvDesc.setText(msg);
        // An empty message hides the description line.
        holder.tvDesc.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);

        if (isUsable) {
            holder.ivChecked.setVisibility(View.VISIBLE);
            // Resource 0 clears the image, so usable rows other than lastCheckIndex keep the check
            // view visible but blank.
            holder.ivChecked.setImageResource(DepositWithdrawController.lastCheckIndex == position ? R.drawable.epaysdk_icon_checked : 0);
            holder.tvPayCard.setTextColor(
                    parent.getContext().getResources().getColor(R.color.epaysdk_v3_Text_Primary)
            );
            holder.tvDesc.setTextColor(
                    parent.getContext().getResources().getColor(R.color.epaysdk_v3_Text_Tertiary)
            );
        } else {
            holder.ivChecked.setVisibility(View.GONE);
            holder.tvPayCard.setTextColor(
                    parent.getContext().getResources().getColor(R.color.epaysdk_v3_Text_Lowest)
            );
            holder.tvDesc.setTextColor(
                    parent.getContext().getResources().getColor(R.color.epaysdk_v3_Text_Lowest)
            );
        }
        // For a null card the icon is left as the row last showed it; only the alpha below is
        // applied.
        Card card = Card.getSelectedCard(position);
        if (card != null){
            holder.ivIcon.defaultRes(card.getIconDefaultRes()).setImageUrl(card.getIconUrl());
        }
        // 255 keeps the icon opaque, and 110 dims it for unusable cards.
        holder.ivIcon.setAlpha(isUsable ? 255:110);
        return v;
    }

}
