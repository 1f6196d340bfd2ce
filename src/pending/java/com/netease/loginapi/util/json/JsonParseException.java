/*
 * Error type for parsing failures; throwError wraps any exception, reusing its message unchanged
 * and keeping it as the cause.
 */
package com.netease.loginapi.util.json;

public class JsonParseException extends JsonException {

    public static final long serialVersionUID = -2744624986354988164L;

    public static void throwError(Exception e) {
        throw new JsonParseException(e.getMessage(), e);
    }

    public JsonParseException() {
        super();
    }

    public JsonParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public JsonParseException(String message) {
        super(message);
    }

}
