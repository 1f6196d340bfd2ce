/*
 * Contract through which a presenter reaches a pay screen's activity and submits payment JSON.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

public interface IPayShort {

    FragmentActivity getActivity();

    void onPay(JSONObject json);

}
