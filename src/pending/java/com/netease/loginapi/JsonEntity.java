/*
 * Entity whose body is the provider's getValue string, typed with
 * ContentTypeInfo.CharsetName.getDefault() and charset utf-8.
 */
package com.netease.loginapi;

public class JsonEntity extends ContentEntity {

    public JsonEntity(ValueProvider provider) {
        super(provider.getValue(),
                ContentTypeInfo.create(
                        ContentTypeInfo.CharsetName.getDefault(),
                        "utf-8"));
    }
}
