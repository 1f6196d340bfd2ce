package com.netease.httpdns.module;

/**
 * One answered HTTP request: the url asked, the body and the status code.
 */
public class NAHttpEntity {

    private final String url;
    private final String response;
    private final int responseCode;

    public NAHttpEntity(String url, String response, int responseCode) {
        this.url = url;
        this.response = response;
        this.responseCode = responseCode;
    }

    public String getUrl() {
        return url;
    }

    public String getResponse() {
        return response;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
