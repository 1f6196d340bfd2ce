package com.netease.epay.sdk.base.ui;

/**
 * A dialog fragment of the pay checkout.
 */
public interface IPayDialogFragment {
}
