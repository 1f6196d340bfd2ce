/*
 * Empty marker interface with no members.
 */
package com.netease.loginapi;

public interface Marker {
}
