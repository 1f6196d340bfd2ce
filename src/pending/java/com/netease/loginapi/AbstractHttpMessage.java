/*
 * Base for HTTP messages that keeps headers in a HeaderGroup and forwards every add, lookup,
 * removal and replacement to that group's list.
 */
package com.netease.loginapi;

import java.util.List;

public abstract class AbstractHttpMessage implements HttpHeaders{

    public HeaderGroup headerGroup;
    public AbstractHttpMessage() {
        this.headerGroup = new HeaderGroup();
    }

    public void addHeader(Header header) {
        this.headerGroup.add(header);
    }

    @Override
    public List<Header> getAllHeaders() {
        // Returns the live backing list, not a copy, so changes made through it alter this
        // message's headers.
        return this.headerGroup.headers;
    }

    @Override
    public Header getFirstHeader(String name) {
        return this.headerGroup.getFirstHeaderByName(name);
    }

    public List<Header> getHeaders(String name) {
        return this.headerGroup.getHeadersByName(name);
    }

    public Header getLastHeader(String name) {
        return this.headerGroup.getLastHeaderByName(name);
    }

    public void removeHeader(Header header) {
        if (header == null) {
            return;
        }
        // List.remove uses equals, so only the first header equal in name and value is removed;
        // later duplicates stay.
        this.headerGroup.headers.remove(header);
    }

    public void setHeaders(List<Header> headers) {
        // The list is cleared before the null check, so passing null leaves the message with no
        // headers; otherwise the given headers are copied in order.
        this.headerGroup.headers.clear();
        if (headers == null) {
            return;
        }
        this.headerGroup.headers.addAll(headers);
    }

    @Override
    public void addHeader(String name, String value) {
        this.headerGroup.add(new BasicHeader(name, value));
    }
}
