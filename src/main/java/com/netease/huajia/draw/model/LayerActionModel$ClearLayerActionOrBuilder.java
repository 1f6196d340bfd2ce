/*
 * Read view shared by the clear-layer message and its Builder.
 */
package com.netease.huajia.draw.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface LayerActionModel$ClearLayerActionOrBuilder extends MessageLiteOrBuilder {
    MessageLite getDefaultInstanceForType();

    String getLayerId();

    /**
     * Encodes the stored string as UTF-8 anew on each call.
     */
    ByteString getLayerIdBytes();

    @Override
    boolean isInitialized();
}
