package com.netease.loginapi.http;

import com.netease.loginapi.ExtendedCallback;
import com.netease.loginapi.expose.Reserved;
import com.netease.loginapi.http.comms.HttpCommsBuilder;

/**
 * Read response data.
 * <p>
 * If you want to decode the response data by the default mechanism offered by the SDK, this is the only class you should care about.
 * <pre>
 *     public Self setResponseReader(ResponseReader reader);
 * </pre>
 * </p>
 */
public interface ResponseReader extends Reserved {

    /**
     * The default charset for responsed content.
     */
    public static final String DEFAULT_CHARSET = "utf-8";

    /**
     * Read the needed object from the response.
     */
    Object read(HttpCommsBuilder<?, ?> builder, ExtendedCallback response);

    /**
     * The special method for find the bizerror of the result.
     */
    Object findBizError(ExtendedCallback response);

}
