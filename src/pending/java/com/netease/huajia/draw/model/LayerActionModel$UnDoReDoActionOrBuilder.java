/*
 * Read view of one boolean flag, shared by the undo/redo message and its Builder; false when
 * cleared.
 */
package com.netease.huajia.draw.model;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface LayerActionModel$UnDoReDoActionOrBuilder extends MessageLiteOrBuilder {
    MessageLite getDefaultInstanceForType();

    boolean getUnDo();

    @Override
    boolean isInitialized();
}
