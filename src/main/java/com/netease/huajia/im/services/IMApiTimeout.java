package com.netease.huajia.im.services;

/**
 * The IM service did not answer within the time the caller waits.
 */
public class IMApiTimeout extends IMApiException {
    public IMApiTimeout() {
        super("请求超时", null);
    }
}
