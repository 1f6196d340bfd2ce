/*
 * Receiver that is handed a raw response string through one setter.
 */
package com.netease.loginapi;

public interface StringResponseHandler {
    void setStringResponse(String responseString);
}
