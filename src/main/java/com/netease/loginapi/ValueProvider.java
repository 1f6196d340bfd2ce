/*
 * Single-method source that supplies a String value when asked.
 */
package com.netease.loginapi;

public interface ValueProvider {
    String getValue();
}
