package com.netease.httpdns.listener;

import java.util.List;
import java.util.Map;

/**
 * Told of every request to the HTTPDNS service.
 */
public interface RequestStatusListener {

    void requestSuccess(String url, String domains, int responseCode, String response, Map<String, List<String>> result);

    void requestFailed(String url, int responseCode, String message);
}
