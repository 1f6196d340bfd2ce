/*
 * Contract for objects exposing a string id and a string name.
 */
package com.netease.loginapi;

public interface Named {
    String getId();
    String getName();
}
