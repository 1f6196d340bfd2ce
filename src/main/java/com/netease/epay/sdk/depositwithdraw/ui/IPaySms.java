/*
 * Contract for a pay screen with an SMS send button: the presenter sets the button's state and
 * text, reads strings and submits payment JSON.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

public interface IPaySms {

    void initSendSmsView(boolean enable, CharSequence text);

    void clickSendSmsButton();

    FragmentActivity getActivity();

    String getString(int resId);

    void setIsBankSend(boolean isSend);

    void onPay(JSONObject json);

}
