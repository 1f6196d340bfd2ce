/*
 * A list adapter draws one row per coupon and reports picks through OnItemClickListener. Each
 * row's check icon reflects the coupon's own isMark flag. markedPosition records the coupon that
 * was marked when data was set, and is the only index it compares against. Any row click first
 * tells the owning fragment to uncheck its "no discount" row; a row different from markedPosition
 * is then forwarded to the listener.
 */
package com.netease.epay.sdk.pay.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base_pay.model.InstallmentInfo;
import com.netease.epay.sdk.pay.R;

import java.util.ArrayList;
import java.util.List;

public class UnionDiscountAdapter extends BaseAdapter {

    private List<InstallmentInfo.CouponInfo> data = null;
    /**
     * -1 means no coupon is marked.
     */
    int markedPosition = -1;

    private UnionDiscountFragment fragment;
    private OnItemClickListener itemClickListener;

    public UnionDiscountAdapter(UnionDiscountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        if (data == null)
            return 0;
        else
            return data.size();
    }

    @Override
    public InstallmentInfo.CouponInfo getItem(int i) {
        // Bounds-guarded: with 2 items, index 2 returns null instead of throwing.
        if (data == null || data.size() <= i)
            return null;

        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows cache their subviews in a ViewHolder tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.epaysdk_union_discount_item, null);
            viewHolder = new ViewHolder();
            viewHolder.llContent = convertView.findViewById(R.id.llContent);
            viewHolder.tvDiscountName = convertView.findViewById(R.id.tvDiscountName);
            viewHolder.ivChoose = convertView.findViewById(R.id.ivChoose);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final InstallmentInfo.CouponInfo couponInfo = data.get(position);
        // The icon is recomputed on every bind from isMark, so recycled rows never keep a previous
        // row's state.
        viewHolder.ivChoose.setBackgroundResource(couponInfo.isMark ? R.drawable.epaysdk_icon_choose : R.drawable.epaysdk_icon_not_choose);
        viewHolder.tvDiscountName.setText(couponInfo.discountName);

        viewHolder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment's header is unchecked even when the clicked row is already the
                // marked one; in that case only a redraw follows.
                fragment.onDiscountSelected();
                if (markedPosition != position) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }

                }
                notifyDataSetChanged();
            }
        });

        // Only the last row hides its divider; with 3 coupons, position 2 hides it and positions 0
        // and 1 show it.
        if (position == getCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Does nothing when no coupon is marked. Otherwise it clears that coupon's flag, resets the
     * index, and reports -1 to the listener.
     */
    public void notifyNothingSelected() {
        if (markedPosition != -1) {
            data.get(markedPosition).isMark = false;
            markedPosition = -1;
            if (itemClickListener != null) {
                itemClickListener.onItemClick(-1);
            }
        }
    }

    /**
     * A null list becomes an empty list, so getCount returns 0. pos is stored as given without
     * checking it against the list.
     */
    public void setData(List<InstallmentInfo.CouponInfo> inputData, int pos) {
        if (inputData == null) {
            data = new ArrayList<>();
        } else {
            data = inputData;
        }
        this.markedPosition = pos;
    }

    public void setOnItemClickListener(OnItemClickListener callback) {
        itemClickListener = callback;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static class ViewHolder {
        public LinearLayout llContent;
        public TextView tvDiscountName;
        public ImageView ivChoose;
        public View divider;
    }
}
