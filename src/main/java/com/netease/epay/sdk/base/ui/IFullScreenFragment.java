package com.netease.epay.sdk.base.ui;

/**
 * A fragment that fills the screen and pads itself for the system bars.
 */
public interface IFullScreenFragment {
}
