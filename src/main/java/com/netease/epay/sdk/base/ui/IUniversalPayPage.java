package com.netease.epay.sdk.base.ui;

/**
 * A page of the universal (H5) pay flow.
 */
public interface IUniversalPayPage {
}
