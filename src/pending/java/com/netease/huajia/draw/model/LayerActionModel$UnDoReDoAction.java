package com.netease.huajia.draw.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class LayerActionModel$UnDoReDoAction
        extends GeneratedMessageLite<LayerActionModel$UnDoReDoAction, LayerActionModel$UnDoReDoAction.Builder>
        implements LayerActionModel$UnDoReDoActionOrBuilder {
    private static final LayerActionModel$UnDoReDoAction DEFAULT_INSTANCE;
    private static volatile Parser<LayerActionModel$UnDoReDoAction> PARSER = null;
    public static final int UNDO_FIELD_NUMBER = 1;
    private boolean unDo_;

    static {
        LayerActionModel$UnDoReDoAction LayerActionModelundoredoaction = new LayerActionModel$UnDoReDoAction();
        DEFAULT_INSTANCE = LayerActionModelundoredoaction;
        GeneratedMessageLite.registerDefaultInstance(LayerActionModel$UnDoReDoAction.class, LayerActionModelundoredoaction);
    }

    private LayerActionModel$UnDoReDoAction() {
    }

    static void clearInstanceUnDo(LayerActionModel$UnDoReDoAction layerActionModel$UnDoReDoAction) {
        layerActionModel$UnDoReDoAction.clearUnDo();
    }

    static void setInstanceUnDo(LayerActionModel$UnDoReDoAction layerActionModel$UnDoReDoAction, boolean z) {
        layerActionModel$UnDoReDoAction.setUnDo(z);
    }

    static LayerActionModel$UnDoReDoAction defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void clearUnDo() {
        this.unDo_ = false;
    }

    public static LayerActionModel$UnDoReDoAction getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static LayerActionModel$UnDoReDoAction parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static LayerActionModel$UnDoReDoAction parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<LayerActionModel$UnDoReDoAction> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setUnDo(boolean z) {
        this.unDo_ = z;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object param, Object extra) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new LayerActionModel$UnDoReDoAction();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0007", new Object[]{"unDo_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<LayerActionModel$UnDoReDoAction> parser = PARSER;
                if (parser == null) {
                    synchronized (LayerActionModel$UnDoReDoAction.class) {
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
    public boolean getUnDo() {
        return this.unDo_;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<LayerActionModel$UnDoReDoAction, Builder> implements LayerActionModel$UnDoReDoActionOrBuilder {
        private Builder() {
            super(LayerActionModel$UnDoReDoAction.defaultInstance());
        }

        public Builder clearUnDo() {
            copyOnWrite();
            LayerActionModel$UnDoReDoAction.clearInstanceUnDo(this.instance);
            return this;
        }

        @Override
        public boolean getUnDo() {
            return this.instance.getUnDo();
        }

        public Builder setUnDo(boolean z) {
            copyOnWrite();
            LayerActionModel$UnDoReDoAction.setInstanceUnDo(this.instance, z);
            return this;
        }
    }

    public static LayerActionModel$UnDoReDoAction parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static LayerActionModel$UnDoReDoAction parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static LayerActionModel$UnDoReDoAction parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static LayerActionModel$UnDoReDoAction parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static LayerActionModel$UnDoReDoAction parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static LayerActionModel$UnDoReDoAction parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static LayerActionModel$UnDoReDoAction parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static LayerActionModel$UnDoReDoAction parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static LayerActionModel$UnDoReDoAction parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    public static LayerActionModel$UnDoReDoAction parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Builder newBuilder(LayerActionModel$UnDoReDoAction layerActionModel$UnDoReDoAction) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(layerActionModel$UnDoReDoAction);
    }
}
