package com.netease.loginapi.http;

import com.netease.loginapi.BaseHttpRequest;
import com.netease.loginapi.ExtendedCallback;
import com.netease.loginapi.HttpBody;
import com.netease.loginapi.HttpConfig;
import com.netease.loginapi.HttpExecutor;
import com.netease.loginapi.HttpMethod2;
import com.netease.loginapi.Named;
import com.netease.loginapi.expose.Reserved;

import java.util.List;

/**
 * Interface for HTTP transport.
 * <p>
 * This is also the implementation interface for you if you want to write another transport
 * implementation other than the given one.
 * </p>
 */
public interface HttpComms extends Reserved {
    /**
     * Runs a fully built request and returns its callback result; other transports implementing
     * this interface must honour the same contract.
     */
    ExtendedCallback execute(BaseHttpRequest request);

    ExtendedCallback get(String api, List<Named> params);

    HttpExecutor getHttpExecutor();

    ExtendedCallback post(String api, HttpBody params);

    /**
     * Read a response from the given request.
     */
    <T> T read(HttpMethod2 reader, String url, Object request);

    /**
     * Applies transport-wide settings such as those from the shared default config.
     */
    void setHttpConfig(HttpConfig config);
}
