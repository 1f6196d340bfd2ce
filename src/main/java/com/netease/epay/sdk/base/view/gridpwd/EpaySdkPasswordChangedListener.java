package com.netease.epay.sdk.base.view.gridpwd;

/**
 * Follows a password grid's input: each change (complete once all cells are filled) and, for
 * risk tracking, each key typed.
 */
public interface EpaySdkPasswordChangedListener {
    void onPwdChanged(boolean isComplete, String pwd);

    default void riskInput(boolean isBackspace) {
    }
}
