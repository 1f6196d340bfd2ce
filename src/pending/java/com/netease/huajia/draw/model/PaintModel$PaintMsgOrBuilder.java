/*
 * Read-only view shared by the paint message and its builder.
 */
package com.netease.huajia.draw.model;

import com.google.protobuf.Any;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface PaintModel$PaintMsgOrBuilder extends MessageLiteOrBuilder {
    /**
     * Never null: unset content yields the empty Any, so use hasContent to detect absence.
     */
    Any getContent();

    MessageLite getDefaultInstanceForType();

    boolean hasContent();

    @Override
    boolean isInitialized();
}
