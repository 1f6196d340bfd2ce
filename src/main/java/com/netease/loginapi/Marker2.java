/*
 * Empty marker interface that declares no methods.
 */
package com.netease.loginapi;

public interface Marker2 {
}
