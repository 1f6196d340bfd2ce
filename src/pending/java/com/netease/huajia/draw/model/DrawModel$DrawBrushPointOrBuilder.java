/*
 * Read-only view of one brush point's layer id, brush id and optional point, shared by message and
 * Builder.
 */
package com.netease.huajia.draw.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface DrawModel$DrawBrushPointOrBuilder extends MessageLiteOrBuilder {
    String getBrushId();

    ByteString getBrushIdBytes();

    MessageLite getDefaultInstanceForType();

    String getLayerId();

    ByteString getLayerIdBytes();

    DrawModel$DrawPoint getPoint();

    /**
     * True only after setPoint or mergePoint; otherwise getPoint returns the default point.
     */
    boolean hasPoint();

    @Override
    boolean isInitialized();
}
