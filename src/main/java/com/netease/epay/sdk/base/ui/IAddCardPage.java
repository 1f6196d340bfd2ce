package com.netease.epay.sdk.base.ui;

/**
 * A page of the add-card flow.
 */
public interface IAddCardPage {
}
