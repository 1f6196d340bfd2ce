/*
 * BaseResponse subtype adding no fields or decoding of its own.
 */
package com.netease.loginapi;

public class PlainResponse extends BaseResponse {

    public PlainResponse() {
    }
}
