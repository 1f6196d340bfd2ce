package com.netease.epay.sdk.base.network;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

/**
 * Turns the EpayNetRequest carried as a request's tag into its POST body: JSON when the request
 * asks for JSON content, else the signed, Base64 form body of Base64DataConverter.
 */
public class UrlSuffixInterceptor implements Interceptor {
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Object tag = request.tag();
        if (!(tag instanceof EpayNetRequest) || request.body() != null) {
            return chain.proceed(request);
        }
        EpayNetRequest epayRequest = (EpayNetRequest) tag;
        RequestBody body;
        try {
            body = epayRequest.setJsonContent
                    ? RequestBody.create(JSON, epayRequest.params().toString())
                    : Base64DataConverter.convertRequest(epayRequest.url, epayRequest.params());
        } catch (Exception e) {
            throw new IOException("FC0004:" + epayRequest.url, e);
        }
        return chain.proceed(request.newBuilder().post(body).build());
    }
}
