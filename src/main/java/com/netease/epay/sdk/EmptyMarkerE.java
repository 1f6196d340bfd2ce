/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.netease.epay.sdk;

public final class EmptyMarkerE {
}
