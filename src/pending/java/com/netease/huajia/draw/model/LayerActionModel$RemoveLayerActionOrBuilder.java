/*
 * Read view shared by the remove-layer message and its Builder, which answers from its wrapped
 * instance.
 */
package com.netease.huajia.draw.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface LayerActionModel$RemoveLayerActionOrBuilder extends MessageLiteOrBuilder {
    MessageLite getDefaultInstanceForType();

    String getLayerId();

    ByteString getLayerIdBytes();

    @Override
    boolean isInitialized();
}
