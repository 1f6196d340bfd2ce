/*
 * Adapts a list of items to ListView rows: getView inflates getLayoutRes only for a new row,
 * stores the holder from newHolder as that row's tag, and on a recycled row reads the holder back,
 * then bindData fills it for the current position. setDatas swaps the list and refreshes the view.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a data list: each row is inflated from getLayoutRes once and bound
 * through its holder.
 */
public abstract class BaseSDKAdapter<T, H extends BaseHolder> extends BaseAdapter {
    protected final Context context;
    protected List<T> datas = new ArrayList<>();

    public BaseSDKAdapter(Context context) {
        this.context = context;
    }

    public abstract int getLayoutRes();

    public abstract H newHolder(View itemView);

    public abstract void bindData(H holder, T data);

    public void setDatas(List<T> datas) {
        // A null list becomes an empty one, so getCount and getItem never hit null; a non-null
        // list is kept by reference, so outside changes to it show after the next refresh.
        this.datas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutRes(), parent, false);
            holder = newHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        bindData(holder, getItem(position));
        return convertView;
    }
}
