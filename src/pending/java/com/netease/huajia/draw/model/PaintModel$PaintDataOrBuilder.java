/*
 * Read-only view shared by the paint data message and its builder, so callers can read the paint
 * messages, sizes and dpi from either.
 */
package com.netease.huajia.draw.model;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface PaintModel$PaintDataOrBuilder extends MessageLiteOrBuilder {
    MessageLite getDefaultInstanceForType();

    int getDpi();

    int getHeight();

    PaintModel$PaintMsg getPaintMsg(int index);

    int getPaintMsgCount();

    List<PaintModel$PaintMsg> getPaintMsgList();

    int getWidth();

    /**
     * Only dpi tracks presence, so an unset dpi and an explicit 0 can be told apart.
     */
    boolean hasDpi();

    @Override
    boolean isInitialized();
}
