/*
 * Decodes a text HTTP response body as UTF-8 JSON into the result class that the HttpCommsBuilder
 * asks for. A String result class gets the raw body. Subclasses of ExtendedApiResponse are parsed
 * by SJson, given the builder's config and the raw text, and returned only when their code is
 * among the builder's accept codes. Otherwise a business URSException carrying the headers,
 * request URL and error info is thrown, and any other result class is rejected.
 */
package com.netease.loginapi.http.reader;

import com.netease.loginapi.ExtendedCallback;
import com.netease.loginapi.ApiResponse2;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.URSErrorInfo;
import com.netease.loginapi.ExtendedApiResponse;
import com.netease.loginapi.StringResponseHandler;
import com.netease.loginapi.http.ResponseReader;
import com.netease.loginapi.http.comms.HttpCommsBuilder;
import com.netease.loginapi.TextHttpResponse;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.Trace;
import com.netease.loginapi.util.json.JsonParseException;
import com.netease.loginapi.util.json.SJson;

/**
 * 各种JSON类型响应结果通用的Json解析器<br/>
 * 对于JSON类型的响应，为每一个服务器返回内容新建一个POJO类即可<br/>
 * 在构造HttpCommsBuilder时调用want方法来指定POJO即可。
 */
public class JSONReader implements ResponseReader {

    public static final String TAG = "[" + JSONReader.class.getSimpleName() + "]";

    @Override
    public Object read(HttpCommsBuilder<?, ?> builder, ExtendedCallback connection) {
        if (builder == null) {
            throw URSException.ofRuntime(2033, "用于解析的Comms Reader为空");
        }
        // The connection must be a TextHttpResponse; any other type raises ClassCastException
        // here, before the try block.
        TextHttpResponse resp = (TextHttpResponse) connection;
        try {
            String body = resp.readText("utf-8");
            Trace.p(getClass(), "Resp:%s", body);

            // A null class becomes a JsonParseException, which the catch below passes on through
            // URSException.throwError.
            Class clazz = builder.getResultClass();
            if (clazz == null) {
                throw new JsonParseException("用于JSON解析的Class为空");
            }

            if (String.class.equals(clazz)) {
                return body;
            }

            if (ExtendedApiResponse.class.isAssignableFrom(clazz)) {
                ApiResponse2 ret = (ExtendedApiResponse) SJson.fromJson(body, clazz);
                // The config and the string response are set before the null check below, and the
                // config step is skipped when parsing gives null.
                if (ret != null && builder.getURSAPIBuilder() != null) {
                    ret.setConfig(builder.getURSAPIBuilder().getConfig());
                }
                if (ret instanceof StringResponseHandler) {
                    ((StringResponseHandler) ret).setStringResponse(body);
                }
                if (ret == null) {
                    throw URSException.ofIO(1023, "解析返回数据失败");
                } else if (Commons.inArray(ret.getCode(), builder.getAcceptCode())) { //Code是可接受的
                    ret.onResponseDecoded();
                    return ret;
                } else {
                    URSException e = URSException.ofBusiness(ret.getCode(), ret.getMessage(), resp.getAllHeaders());
                    // setUrl runs before createURSErrorInfo(ret) so the request URL is already on
                    // the object when the error info is built from it; the URL is null when the
                    // connection or its URL is missing.
                    ret.setUrl((resp.connection == null || resp.connection.getURL() == null) ? null : resp.connection.getURL().toString());
                    e.setUrsErrorInfo(URSErrorInfo.createURSErrorInfo(ret));
                    throw e;
                }
            } else {
                // Reached for any result class that is neither String nor an ExtendedApiResponse
                // subtype.
                throw URSException.ofIO(1020, "定义的返回类型不被支持");
            }
        } catch (Exception e) {
            // Every exception from the try block, including the URSExceptions thrown above, goes
            // through URSException.throwError, and the return below is reached only if that call
            // returns normally.
            URSException.throwError(e);
        }
        return null;
    }

    /**
     * Always null, because business errors are raised from read instead.
     */
    @Override
    public Object findBizError(ExtendedCallback connection) {
        return null;
    }
}
