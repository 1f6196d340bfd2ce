package com.netease.epay.sdk.base.ui;

/**
 * A page of the pay flow.
 */
public interface IPayPage {
}
