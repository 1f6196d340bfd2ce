/*
 * Declares an empty final class that has no members and no behavior.
 */
package com.netease.epay.sdk.base.util;

public final class PlaceholderUtil {
}
