/*
 * Read-only view of a layer id and texture id pair, shared by the message and its Builder.
 */
package com.netease.huajia.draw.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface DrawModel$DrawPaintImageOrBuilder extends MessageLiteOrBuilder {
    MessageLite getDefaultInstanceForType();

    String getLayerId();

    /**
     * Encodes the current layer id as UTF-8 on each call.
     */
    ByteString getLayerIdBytes();

    String getTextureId();

    ByteString getTextureIdBytes();

    @Override
    boolean isInitialized();
}
