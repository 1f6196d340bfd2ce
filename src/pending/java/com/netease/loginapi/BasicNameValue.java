/*
 * Name and value pair implementing Named, with equality based on both parts; the name passes
 * through StringUtils2.checkNotEmpty at construction.
 */
package com.netease.loginapi;

import java.io.Serializable;

public class BasicNameValue implements Named, Cloneable, Serializable {

    public final String value;
    public final String name;

    public BasicNameValue(String name, String value) {
        this.name = StringUtils2.checkNotEmpty(name, "Name");
        this.value = value;
    }

    @Override
    public String getId() {
        // The id exposed through Named is the value, not the name.
        return this.value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof BasicNameValue)) return false;
        // Only a BasicNameValue passes the check above, so the cast is safe.
        BasicNameValue container = (BasicNameValue)object;
        return this.name.equals(container.name)
                && (this.value == null? container.value == null: this.value.equals(container.value));
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int hashCode() {
        // For ("k", "v"): 37*17 + 107 ("k".hashCode()) gives 736, then 736*37 + 118
        // ("v".hashCode()) gives 27350; equal pairs hash alike since both parts feed in.
        int result = 17;
        result = 37 * result + (this.name != null? this.name.hashCode(): 0);
        result = result * 37 + (this.value != null? this.value.hashCode(): 0);
        return result;
    }

    @Override
    public String toString() {
        // A null value renders as the bare name; otherwise ("k", "v") becomes "k=v".
        if (this.value == null) return this.name;
        int length = this.name.length() + 1 + this.value.length();
        return new StringBuilder(length).append(this.name).append("=").append(this.value).toString();
    }
}
