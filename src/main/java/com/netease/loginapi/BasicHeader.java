/*
 * Plain name and value pair implementing Header, with equality and hashing based on both parts so
 * headers can be compared, removed from lists and rendered as name=value text.
 */
package com.netease.loginapi;

import java.io.Serializable;

public class BasicHeader implements Header, Cloneable, Serializable {

    public String name;
    public String value;

    public BasicHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is checked against any Header: names compare case-sensitively and must be
        // non-null on this side, while values match when both are null or equal.
        if (obj instanceof Header) {
            Header target = (Header)obj;
            return this.name.equals(target.getName())
                    && (this.value == null? target.getValue() == null: this.value.equals(target.getValue()));
        }
        // For a non-Header this falls back to identity. hashCode is derived from name and value.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        int result = this.name == null ? 0 : this.name.hashCode();
        return 31 * result + (this.value == null ? 0 : this.value.hashCode());
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name != null && this.value != null ? (new StringBuilder(this.name.length() + this.value.length() + 1)).append(this.name).append("=").append(this.value).toString() : this.name;
    }
}
