package com.netease.huajia.draw.model;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class PaintModel$PaintData extends GeneratedMessageLite<PaintModel$PaintData, PaintModel$PaintData.Builder> implements PaintModel$PaintDataOrBuilder {
    public static final int DPI_FIELD_NUMBER = 4;
    public static final int HEIGHT_FIELD_NUMBER = 3;
    private static final PaintModel$PaintData DEFAULT_INSTANCE;
    private static volatile Parser<PaintModel$PaintData> PARSER = null;
    public static final int PAINTMSG_FIELD_NUMBER = 1;
    public static final int WIDTH_FIELD_NUMBER = 2;
    private int bitField0_;
    private int dpi_;
    private int height_;
    private Internal.ProtobufList<PaintModel$PaintMsg> paintMsg_ = GeneratedMessageLite.emptyProtobufList();
    private int width_;

    private PaintModel$PaintData() {
    }

    // Static accessors through which the Builder mutates its instance.
    static void addAllPaintMsgOn(PaintModel$PaintData data, Iterable iterable) {
        data.addAllPaintMsg(iterable);
    }

    private void addAllPaintMsg(Iterable<? extends PaintModel$PaintMsg> iterable) {
        ensurePaintMsgIsMutable();
        AbstractMessageLite.addAll(iterable, this.paintMsg_);
    }

    static void addPaintMsgAtOn(PaintModel$PaintData data, int index, PaintModel$PaintMsg msg) {
        data.addPaintMsg(index, msg);
    }

    private void addPaintMsg(int index, PaintModel$PaintMsg msg) {
        msg.getClass();
        ensurePaintMsgIsMutable();
        this.paintMsg_.add(index, msg);
    }

    static void addPaintMsgOn(PaintModel$PaintData data, PaintModel$PaintMsg msg) {
        data.addPaintMsg(msg);
    }

    private void addPaintMsg(PaintModel$PaintMsg msg) {
        msg.getClass();
        ensurePaintMsgIsMutable();
        this.paintMsg_.add(msg);
    }

    static void clearDpiOn(PaintModel$PaintData data) {
        data.clearDpi();
    }

    private void clearDpi() {
        this.bitField0_ &= -2;
        this.dpi_ = 0;
    }

    static void clearHeightOn(PaintModel$PaintData data) {
        data.clearHeight();
    }

    private void clearHeight() {
        this.height_ = 0;
    }

    static void clearPaintMsgOn(PaintModel$PaintData data) {
        data.clearPaintMsg();
    }

    private void clearPaintMsg() {
        this.paintMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    static void clearWidthOn(PaintModel$PaintData data) {
        data.clearWidth();
    }

    private void clearWidth() {
        this.width_ = 0;
    }

    private void ensurePaintMsgIsMutable() {
        Internal.ProtobufList<PaintModel$PaintMsg> list = this.paintMsg_;
        if (!list.isModifiable()) {
            this.paintMsg_ = GeneratedMessageLite.mutableCopy(list);
        }
    }

    public static PaintModel$PaintData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static PaintModel$PaintData defaultInstanceForBuilder() {
        return DEFAULT_INSTANCE;
    }

    static void removePaintMsgOn(PaintModel$PaintData data, int index) {
        data.removePaintMsg(index);
    }

    private void removePaintMsg(int index) {
        ensurePaintMsgIsMutable();
        this.paintMsg_.remove(index);
    }

    static void setDpiOn(PaintModel$PaintData data, int value) {
        data.setDpi(value);
    }

    private void setDpi(int value) {
        this.bitField0_ |= 1;
        this.dpi_ = value;
    }

    static void setHeightOn(PaintModel$PaintData data, int value) {
        data.setHeight(value);
    }

    private void setHeight(int value) {
        this.height_ = value;
    }

    static void setPaintMsgOn(PaintModel$PaintData data, int index, PaintModel$PaintMsg msg) {
        data.setPaintMsg(index, msg);
    }

    private void setPaintMsg(int index, PaintModel$PaintMsg msg) {
        msg.getClass();
        ensurePaintMsgIsMutable();
        this.paintMsg_.set(index, msg);
    }

    static void setWidthOn(PaintModel$PaintData data, int value) {
        data.setWidth(value);
    }

    private void setWidth(int value) {
        this.width_ = value;
    }

    static {
        PaintModel$PaintData data = new PaintModel$PaintData();
        DEFAULT_INSTANCE = data;
        GeneratedMessageLite.registerDefaultInstance(PaintModel$PaintData.class, data);
    }

    public static PaintModel$PaintData parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (PaintModel$PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static PaintModel$PaintData parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PaintModel$PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static PaintModel$PaintData parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (PaintModel$PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static PaintModel$PaintData parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PaintModel$PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static PaintModel$PaintData parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return (PaintModel$PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static PaintModel$PaintData parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PaintModel$PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static PaintModel$PaintData parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PaintModel$PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PaintModel$PaintData parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PaintModel$PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PaintModel$PaintData parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PaintModel$PaintData) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PaintModel$PaintData parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PaintModel$PaintData) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PaintModel$PaintData parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return (PaintModel$PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static PaintModel$PaintData parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PaintModel$PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(PaintModel$PaintData data) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(data);
    }

    public static Parser<PaintModel$PaintData> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PaintModel$PaintData();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0004\0\u0001\u0001\u0004\u0004\0\u0001\0\u0001\u001b\u0002\u000b\u0003\u000b\u0004\u100b\0", new Object[]{"bitField0_", "paintMsg_", PaintModel$PaintMsg.class, "width_", "height_", "dpi_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<PaintModel$PaintData> parser = PARSER;
                if (parser == null) {
                    synchronized (PaintModel$PaintData.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public int getDpi() {
        return this.dpi_;
    }

    @Override
    public int getHeight() {
        return this.height_;
    }

    @Override
    public PaintModel$PaintMsg getPaintMsg(int index) {
        return this.paintMsg_.get(index);
    }

    @Override
    public int getPaintMsgCount() {
        return this.paintMsg_.size();
    }

    @Override
    public List<PaintModel$PaintMsg> getPaintMsgList() {
        return this.paintMsg_;
    }

    public PaintModel$PaintMsgOrBuilder getPaintMsgOrBuilder(int index) {
        return this.paintMsg_.get(index);
    }

    public List<? extends PaintModel$PaintMsgOrBuilder> getPaintMsgOrBuilderList() {
        return this.paintMsg_;
    }

    @Override
    public int getWidth() {
        return this.width_;
    }

    @Override
    public boolean hasDpi() {
        return (this.bitField0_ & 1) != 0;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PaintModel$PaintData, Builder> implements PaintModel$PaintDataOrBuilder {
        public Builder addAllPaintMsg(Iterable<? extends PaintModel$PaintMsg> iterable) {
            copyOnWrite();
            PaintModel$PaintData.addAllPaintMsgOn((PaintModel$PaintData) this.instance, iterable);
            return this;
        }

        public Builder addPaintMsg(int index, PaintModel$PaintMsg msg) {
            copyOnWrite();
            PaintModel$PaintData.addPaintMsgAtOn((PaintModel$PaintData) this.instance, index, msg);
            return this;
        }

        @Override
        public int getPaintMsgCount() {
            return ((PaintModel$PaintData) this.instance).getPaintMsgCount();
        }

        @Override
        public List<PaintModel$PaintMsg> getPaintMsgList() {
            return Collections.unmodifiableList(((PaintModel$PaintData) this.instance).getPaintMsgList());
        }

        @Override
        public PaintModel$PaintMsg getPaintMsg(int index) {
            return ((PaintModel$PaintData) this.instance).getPaintMsg(index);
        }

        public Builder removePaintMsg(int index) {
            copyOnWrite();
            PaintModel$PaintData.removePaintMsgOn((PaintModel$PaintData) this.instance, index);
            return this;
        }

        public Builder setPaintMsg(int index, PaintModel$PaintMsg msg) {
            copyOnWrite();
            PaintModel$PaintData.setPaintMsgOn((PaintModel$PaintData) this.instance, index, msg);
            return this;
        }

        @Override
        public int getWidth() {
            return ((PaintModel$PaintData) this.instance).getWidth();
        }

        public Builder setWidth(int value) {
            copyOnWrite();
            PaintModel$PaintData.setWidthOn((PaintModel$PaintData) this.instance, value);
            return this;
        }

        @Override
        public int getHeight() {
            return ((PaintModel$PaintData) this.instance).getHeight();
        }

        public Builder setHeight(int value) {
            copyOnWrite();
            PaintModel$PaintData.setHeightOn((PaintModel$PaintData) this.instance, value);
            return this;
        }

        @Override
        public boolean hasDpi() {
            return ((PaintModel$PaintData) this.instance).hasDpi();
        }

        @Override
        public int getDpi() {
            return ((PaintModel$PaintData) this.instance).getDpi();
        }

        public Builder setDpi(int value) {
            copyOnWrite();
            PaintModel$PaintData.setDpiOn((PaintModel$PaintData) this.instance, value);
            return this;
        }

        public Builder clearDpi() {
            copyOnWrite();
            PaintModel$PaintData.clearDpiOn((PaintModel$PaintData) this.instance);
            return this;
        }

        public Builder clearPaintMsg() {
            copyOnWrite();
            PaintModel$PaintData.clearPaintMsgOn((PaintModel$PaintData) this.instance);
            return this;
        }

        public Builder clearWidth() {
            copyOnWrite();
            PaintModel$PaintData.clearWidthOn((PaintModel$PaintData) this.instance);
            return this;
        }

        public Builder clearHeight() {
            copyOnWrite();
            PaintModel$PaintData.clearHeightOn((PaintModel$PaintData) this.instance);
            return this;
        }

        private Builder() {
            super(PaintModel$PaintData.defaultInstanceForBuilder());
        }

        public Builder addPaintMsg(PaintModel$PaintMsg msg) {
            copyOnWrite();
            PaintModel$PaintData.addPaintMsgOn((PaintModel$PaintData) this.instance, msg);
            return this;
        }

        public Builder setPaintMsg(int index, PaintModel$PaintMsg.Builder builder) {
            copyOnWrite();
            PaintModel$PaintData.setPaintMsgOn((PaintModel$PaintData) this.instance, index, builder.build());
            return this;
        }

        public Builder addPaintMsg(PaintModel$PaintMsg.Builder builder) {
            copyOnWrite();
            PaintModel$PaintData.addPaintMsgOn((PaintModel$PaintData) this.instance, builder.build());
            return this;
        }

        public Builder addPaintMsg(int index, PaintModel$PaintMsg.Builder builder) {
            copyOnWrite();
            PaintModel$PaintData.addPaintMsgAtOn((PaintModel$PaintData) this.instance, index, builder.build());
            return this;
        }
    }
}
