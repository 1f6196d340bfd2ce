package com.netease.epay.sdk.base.ui;

/**
 * A dialog fragment shown full screen.
 */
public interface IFullScreenDialogFragment {
}
