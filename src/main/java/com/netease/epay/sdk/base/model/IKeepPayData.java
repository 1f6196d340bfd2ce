/*
 * Empty marker interface; implementing types take on no methods.
 */
package com.netease.epay.sdk.base.model;

public interface IKeepPayData {
}
