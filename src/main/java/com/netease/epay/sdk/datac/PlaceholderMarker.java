package com.netease.epay.sdk.datac;

/**
 * Empty marker class.
 */
public final class PlaceholderMarker {
}
