/*
 * Read view of the scale, rotation and translation floats, shared by the message and Builder.
 */
package com.netease.huajia.draw.model;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface LayerActionModel$ScaleActionOrBuilder extends MessageLiteOrBuilder {
    MessageLite getDefaultInstanceForType();

    float getRotate();

    /**
     * Cleared value is 0, not 1.
     */
    float getScale();

    float getTranslateX();

    float getTranslateY();

    @Override
    boolean isInitialized();
}
