/*
 * Single-method contract for objects that can expose their header list.
 */
package com.netease.loginapi;

import java.util.List;

public interface HasHeaders {
    List<Header> getHeaders();
}
