/*
 * Read-only view of a paint pot's layer id, integer color and optional point, shared by message
 * and Builder.
 */
package com.netease.huajia.draw.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface DrawModel$DrawPaintPotOrBuilder extends MessageLiteOrBuilder {
    /**
     * Reads zero when never set or after clearing.
     */
    int getColor();

    MessageLite getDefaultInstanceForType();

    String getLayerId();

    ByteString getLayerIdBytes();

    DrawModel$DrawPoint getPotPoint();

    boolean hasPotPoint();

    @Override
    boolean isInitialized();
}
