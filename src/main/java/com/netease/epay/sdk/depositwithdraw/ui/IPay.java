/*
 * Contract a pay screen offers its presenter: response callback, host activity, attachment state.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import androidx.fragment.app.FragmentActivity;

public interface IPay {

    void payResponse(Boolean isFullScreen);

    FragmentActivity getActivity();

    boolean isAdded();
}
