package com.netease.epay.sdk.base.view;

import android.os.Bundle;

import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;

/**
 * The wrong-password dialog: two choices (e.g. verify by face / reset the password), with the
 * link line underlined when asked.
 */
public class PwdErrorTipFragment extends TwoButtonMessageFragment {
    public static PwdErrorTipFragment getInstance(TwoBtnFragCallback callback, boolean showLinkUnderLine) {
        PwdErrorTipFragment fragment = new PwdErrorTipFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_SHOWLINKUNDERLINE, showLinkUnderLine);
        fragment.setArguments(args);
        fragment.callback = callback;
        return fragment;
    }
}
