/*
 * Name and value pair describing one HTTP header.
 */
package com.netease.loginapi;

public interface Header {
    String getName();

    String getValue();
}
