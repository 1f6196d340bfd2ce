/*
 * Read-only view of a point's float x and y; both read 0.0 when unset or cleared.
 */
package com.netease.huajia.draw.model;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface DrawModel$DrawPointOrBuilder extends MessageLiteOrBuilder {
    MessageLite getDefaultInstanceForType();

    float getX();

    float getY();

    @Override
    boolean isInitialized();
}
