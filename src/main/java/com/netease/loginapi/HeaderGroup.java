/*
 * Ordered collection of headers that allows duplicates and looks them up by name without regard to
 * case; AbstractHttpMessage stores all its headers here.
 */
package com.netease.loginapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HeaderGroup implements Cloneable, Serializable {

    /**
     * Insertion order is kept and repeated names are allowed; the list is public, so callers can
     * change it directly.
     */
    public final List<Header> headers = new ArrayList(16);

    public HeaderGroup() {
    }

    public void add(Header header) {
        // Null headers are dropped here, so lookups never meet a null added through this method.
        if(header == null) {
            return;
        } else {
            this.headers.add(header);
        }
    }

    /**
     * Returns a fresh list, empty when nothing matches; with [Host:a, host:b], asking for "HOST"
     * gives both in insertion order.
     */
    public List<Header> getHeadersByName(String name) {
        ArrayList headerList = new ArrayList();
        for(int i = 0; i < this.headers.size(); ++i) {
            Header header = (Header)this.headers.get(i);
            if(header.getName().equalsIgnoreCase(name)) {
                headerList.add(header);
            }
        }

        return headerList;
    }

    public Header getLastHeaderByName(String name) {
        // Scans backward so the most recently added match wins; with [Host:a, host:b] this returns
        // host:b, while getFirstHeaderByName returns Host:a.
        for(int i = this.headers.size() - 1; i >= 0; --i) {
            Header header = (Header)this.headers.get(i);
            if(header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }

        return null;
    }

    /**
     * Object.clone copies the field reference, so the clone shares the same headers list.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String toString() {
        return this.headers.toString();
    }

    public Header getFirstHeaderByName(String name) {
        for (int i = 0; i < this.headers.size(); ++i) {
            Header header = (Header) this.headers.get(i);
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }

        return null;
    }
}
