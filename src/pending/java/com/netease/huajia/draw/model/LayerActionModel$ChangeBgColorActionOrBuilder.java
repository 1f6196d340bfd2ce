/*
 * Read view of the new and old background colors (fields 1 and 2), shared by the message and its
 * Builder.
 */
package com.netease.huajia.draw.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface LayerActionModel$ChangeBgColorActionOrBuilder extends MessageLiteOrBuilder {
    MessageLite getDefaultInstanceForType();

    String getNewColor();

    ByteString getNewColorBytes();

    String getOldColor();

    ByteString getOldColorBytes();

    @Override
    boolean isInitialized();
}
