/*
 * Callback for a two-button dialog. Subclasses must supply the message and the right-button
 * action. The defaults give no title, buttons labelled 取消 and 确定, auto-dismiss on, no code or text
 * link, and empty click and dismiss handlers.
 */
package com.netease.epay.sdk.base.simpleimpl;

import android.content.Context;

import com.netease.epay.sdk.base.error.ErrorCodeUtil;

public abstract class TwoBtnFragCallback {

    public String getTitle() {
        return null;
    }

    public abstract String getMsg();

    public String getLeft() {
        return "取消";
    }

    public String getRight() {
        return "确定";
    }

    public boolean autoDismiss() {
        return true;
    }

    public String getCode() {
        return null;
    }

    public String getMsgWithCode() {
        // Passes both getCode and getMsg to ErrorCodeUtil, so overriding either one changes this
        // text.
        return ErrorCodeUtil.appendStdCodeIfNeed(getCode(), getMsg());
    }

    public String getTextLinkTitle() {
        return null;
    }

    public void linkTitleClick() {

    }

    public boolean onTextLinkUrlClick(Context context, String url) {
        return false;
    }

    public abstract void rightClick();

    public void leftClick() {

    }

    public void onDismiss() {

    }

}
