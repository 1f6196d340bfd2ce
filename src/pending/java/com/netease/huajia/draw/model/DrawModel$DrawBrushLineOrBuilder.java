/*
 * Read-only view of a brush line's layer id, brush id and ordered points, shared by the message
 * and its Builder, which hands each getter on to its instance.
 */
package com.netease.huajia.draw.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface DrawModel$DrawBrushLineOrBuilder extends MessageLiteOrBuilder {
    String getBrushId();

    ByteString getBrushIdBytes();

    MessageLite getDefaultInstanceForType();

    String getLayerId();

    ByteString getLayerIdBytes();

    DrawModel$DrawPoint getPoint(int i);

    int getPointCount();

    List<DrawModel$DrawPoint> getPointList();

    @Override
    boolean isInitialized();
}
