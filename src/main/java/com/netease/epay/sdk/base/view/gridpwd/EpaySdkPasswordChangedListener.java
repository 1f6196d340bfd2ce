package com.netease.epay.sdk.base.view.gridpwd;

/**
 * Follows a password grid's input: each change (complete once all cells are filled) and, for
 * risk tracking, each key typed.
 */
public abstract class EpaySdkPasswordChangedListener {
    public abstract void onPwdChanged(boolean isComplete, String pwd);

    public void riskInput(boolean isBackspace) {
    }
}
