/*
 * Declares an empty final class with no fields or methods.
 */
package com.netease.epay.sdk.base.view;

public final class ViewMarkerSecond {
}
