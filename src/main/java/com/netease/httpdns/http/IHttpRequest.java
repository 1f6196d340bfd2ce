package com.netease.httpdns.http;

import com.netease.httpdns.module.NAHttpEntity;

import java.util.Map;

/**
 * A transport the app may set in the options to carry the SDK's GET requests itself.
 */
public interface IHttpRequest {

    NAHttpEntity doHttpWithGet(String url, Map<String, String> params);
}
