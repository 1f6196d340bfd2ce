/*
 * ListView adapter for the signing-notice list that shows one row per SignAgreementInfo, with its
 * agreementTitle in tv_service_item. setDatas swaps in a new list and refreshes the view.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.model.SignAgreementInfo;

import java.util.ArrayList;

/**
 * 签约须知列表适配器
 */
public class ServiceListAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<SignAgreementInfo> mServiceList;

    public ServiceListAdapter(Context context, ArrayList<SignAgreementInfo> list) {
        mContext = context;
        mServiceList = list;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        return mServiceList != null ? mServiceList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mServiceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable after setDatas replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused. Because the root is
        // null, layout_* attributes on the row's root element are not applied.
        View serviceItemView = LayoutInflater.from(mContext).inflate(R.layout.epaysdk_item_service, null);

        ((TextView) serviceItemView.findViewById(R.id.tv_service_item)).setText(mServiceList.get(position).agreementTitle);

        return serviceItemView;
    }

    public void setDatas(ArrayList<SignAgreementInfo> list) {
        // Keeps the caller's list object itself, so later changes to it show after the next
        // notifyDataSetChanged.
        mServiceList = list;
        notifyDataSetChanged();
    }
}
