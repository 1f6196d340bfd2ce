/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.netease.loginapi;

public class UrsPlaceholder {
}
