package com.netease.loginapi.http.comms;

import com.netease.loginapi.BasicHeader;
import com.netease.loginapi.BaseResponse;
import com.netease.loginapi.Compressor;
import com.netease.loginapi.Header;
import com.netease.loginapi.expose.MethodReserved;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.http.ResponseReader;
import com.netease.loginapi.http.reader.URSTextReader;
import com.netease.loginapi.util.Commons;

import java.util.ArrayList;
import java.util.List;

/**
 * Http request builder.
 */
@SuppressWarnings("unused")
abstract public class HttpCommsBuilder<T, Self> implements Cloneable, MethodReserved {
    public int from;
    public URSAPIBuilder ursapiBuilder;
    public final List<Header> headers = new ArrayList<Header>(5);

    public Compressor compressor;
    public ResponseReader responseReader;
    public int[] acceptCodes;
    public Class<?> resultClass;

    public HttpCommsBuilder() {
        // -1 marks "from" as not set. By default both 201 and 200 count as accepted status codes.
        from = -1;
        this.acceptCodes = new int[]{201, 200};
    }

    /**
     * add custom connect header.
     */
    public HttpCommsBuilder<T, Self> addHeader(String key, String value) {
        // The duplicate check relies on how BasicHeader implements equals. Unlike the other
        // setters, this returns the base type, not Self.
        Header newHeader = new BasicHeader(key, value);
        if (!headers.contains(newHeader)) {
            headers.add(newHeader);
        }
        return this;
    }

    /**
     * Set the request to be compressed.
     */
    public Self enableCompress(Compressor compress) {
        this.compressor = compress;
        return (Self) this;
    }

    public int[] getAcceptCode() {
        return this.acceptCodes;
    }

    public Compressor getCompress() {
        return compressor;
    }

    /**
     * get the from value while request is sent.
     *
     * @return the from param.
     */
    public int getFrom() {
        return from;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    /**
     * @return the responseDecoder while read the response data.
     */
    public ResponseReader getReader() {
        return responseReader;
    }

    /**
     * Get the http result {@linkplain Class class} where the data response supposed to be.
     *
     * @return the class registered by the method of {@link #want(Class)}
     */
    public Class<?> getResultClass() {
        return resultClass;
    }

    public URSAPIBuilder getURSAPIBuilder() {
        return ursapiBuilder;
    }

    /**
     * Stores the given array itself; with no arguments, no code is accepted.
     */
    public Self setAcceptCode(int... codes) {
        this.acceptCodes = codes;
        return (Self) this;
    }

    /**
     * Set how to read the reqsponse.
     */
    public Self setResponseReader(ResponseReader reader) {
        this.responseReader = reader;
        return (Self) this;
    }

    public Self setURSAPIBuilder(URSAPIBuilder builder) {
        this.ursapiBuilder = builder;
        return (Self) this;
    }

    /**
     * create with the class as it's result callback.
     */
    public T want(Class<?> clazz) {
        // Only BaseResponse types switch to the text reader. Any other class keeps the reader
        // already set, which may be null.
        this.resultClass = clazz;
        if (Commons.classInstanceOf(clazz, BaseResponse.class)) {
            setResponseReader(new URSTextReader());
        }
        return create();
    }

    /**
     * createT with {@link java.lang.String}, it's a quick-create method.
     *
     * @see #want(Class)
     */
    public T wantString() {
        // Leaves the current reader unchanged, unlike want.
        resultClass = String.class;
        return create();
    }

    public abstract T create();

}
