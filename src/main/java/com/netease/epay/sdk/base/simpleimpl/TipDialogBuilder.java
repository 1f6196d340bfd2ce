/*
 * Fluent builder contract for a tip dialog: each setter returns the builder for chaining, and
 * build makes the DialogFragment.
 */
package com.netease.epay.sdk.base.simpleimpl;

import androidx.fragment.app.DialogFragment;

public interface TipDialogBuilder {

    TipDialogBuilder topImage(int resId);

    TipDialogBuilder setTitle(String title);

    TipDialogBuilder setMsg(String msg);

    TipDialogBuilder setShowPhoneLink(boolean showPhoneLink);

    DialogFragment build();
}
