package com.netease.huajia.draw.model;

import com.google.protobuf.Any;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class PaintModel$PaintMsg extends GeneratedMessageLite<PaintModel$PaintMsg, PaintModel$PaintMsg.Builder> implements PaintModel$PaintMsgOrBuilder {
    public static final int CONTENT_FIELD_NUMBER = 1;
    private static final PaintModel$PaintMsg DEFAULT_INSTANCE;
    private static volatile Parser<PaintModel$PaintMsg> PARSER;
    private int bitField0_;
    private Any content_;

    private PaintModel$PaintMsg() {
    }

    // Static accessors through which the Builder mutates its instance.
    static void clearContentOn(PaintModel$PaintMsg msg) {
        msg.clearContent();
    }

    private void clearContent() {
        this.content_ = null;
        this.bitField0_ &= -2;
    }

    public static PaintModel$PaintMsg getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static PaintModel$PaintMsg defaultInstanceForBuilder() {
        return DEFAULT_INSTANCE;
    }

    static void mergeContentOn(PaintModel$PaintMsg msg, Any any) {
        msg.mergeContent(any);
    }

    private void mergeContent(Any any) {
        any.getClass();
        Any current = this.content_;
        if (current == null || current == Any.getDefaultInstance()) {
            this.content_ = any;
        } else {
            this.content_ = Any.newBuilder(this.content_).mergeFrom(any).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    static void setContentOn(PaintModel$PaintMsg msg, Any any) {
        msg.setContent(any);
    }

    private void setContent(Any any) {
        any.getClass();
        this.content_ = any;
        this.bitField0_ |= 1;
    }

    static {
        PaintModel$PaintMsg msg = new PaintModel$PaintMsg();
        DEFAULT_INSTANCE = msg;
        GeneratedMessageLite.registerDefaultInstance(PaintModel$PaintMsg.class, msg);
    }

    public static PaintModel$PaintMsg parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (PaintModel$PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static PaintModel$PaintMsg parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PaintModel$PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static PaintModel$PaintMsg parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (PaintModel$PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static PaintModel$PaintMsg parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PaintModel$PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static PaintModel$PaintMsg parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return (PaintModel$PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static PaintModel$PaintMsg parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PaintModel$PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static PaintModel$PaintMsg parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PaintModel$PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PaintModel$PaintMsg parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PaintModel$PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PaintModel$PaintMsg parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (PaintModel$PaintMsg) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static PaintModel$PaintMsg parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PaintModel$PaintMsg) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static PaintModel$PaintMsg parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return (PaintModel$PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static PaintModel$PaintMsg parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (PaintModel$PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(PaintModel$PaintMsg msg) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(msg);
    }

    public static Parser<PaintModel$PaintMsg> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PaintModel$PaintMsg();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\u0001\u0001\u0001\u0001\0\0\0\u0001\u1009\0", new Object[]{"bitField0_", "content_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<PaintModel$PaintMsg> parser = PARSER;
                if (parser == null) {
                    synchronized (PaintModel$PaintMsg.class) {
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
    public Any getContent() {
        Any content = this.content_;
        return content == null ? Any.getDefaultInstance() : content;
    }

    @Override
    public boolean hasContent() {
        return (this.bitField0_ & 1) != 0;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PaintModel$PaintMsg, Builder> implements PaintModel$PaintMsgOrBuilder {
        @Override
        public Any getContent() {
            return ((PaintModel$PaintMsg) this.instance).getContent();
        }

        public Builder setContent(Any any) {
            copyOnWrite();
            PaintModel$PaintMsg.setContentOn((PaintModel$PaintMsg) this.instance, any);
            return this;
        }

        public Builder setContent(Any.Builder builder) {
            copyOnWrite();
            PaintModel$PaintMsg.setContentOn((PaintModel$PaintMsg) this.instance, builder.build());
            return this;
        }

        public Builder mergeContent(Any any) {
            copyOnWrite();
            PaintModel$PaintMsg.mergeContentOn((PaintModel$PaintMsg) this.instance, any);
            return this;
        }

        public Builder clearContent() {
            copyOnWrite();
            PaintModel$PaintMsg.clearContentOn((PaintModel$PaintMsg) this.instance);
            return this;
        }

        @Override
        public boolean hasContent() {
            return ((PaintModel$PaintMsg) this.instance).hasContent();
        }

        private Builder() {
            super(PaintModel$PaintMsg.defaultInstanceForBuilder());
        }
    }
}
