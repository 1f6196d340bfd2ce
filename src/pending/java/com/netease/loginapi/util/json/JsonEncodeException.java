/*
 * Error type for encoding failures; throwError wraps any exception, prefixing its message with a
 * fixed encode-failure label and keeping it as the cause.
 */
package com.netease.loginapi.util.json;

public class JsonEncodeException extends JsonException {

    public static final long serialVersionUID = 6856163011115346793L;

    public static void throwError(Exception e) {
        throw new JsonEncodeException("Json encode failed:" + e.getMessage(), e);
    }

    public JsonEncodeException() {
        super();
    }

    public JsonEncodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public JsonEncodeException(String message) {
        super(message);
    }

}
