/*
 * Callback that converts a raw response string into T, then receives either success or a code and
 * message.
 */
package com.netease.epay.sdk.base.network;

public interface SilentCallback<T> {
    void onSuccess(T body);

    void onFailure(String code, String msg);

    ResponseConvertor<T> responseConvertor();

    interface ResponseConvertor<T> {

        T convert(String response);

    }
}
