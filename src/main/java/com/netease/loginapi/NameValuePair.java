/*
 * Mutable holder pairing a parameter key with its value.
 */
package com.netease.loginapi;

public class NameValuePair {
    public String key; //参数
    public String value;//值
}
