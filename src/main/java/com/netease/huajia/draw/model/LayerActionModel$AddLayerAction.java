package com.netease.huajia.draw.model;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class LayerActionModel$AddLayerAction
        extends GeneratedMessageLite<LayerActionModel$AddLayerAction, LayerActionModel$AddLayerAction.Builder>
        implements LayerActionModel$AddLayerActionOrBuilder {
    private static final LayerActionModel$AddLayerAction DEFAULT_INSTANCE;
    public static final int LAYERID_FIELD_NUMBER = 1;
    private static volatile Parser<LayerActionModel$AddLayerAction> PARSER;
    private String layerId_ = "";
    private String srcLayerId_ = "";

    static {
        LayerActionModel$AddLayerAction LayerActionModeladdlayeraction = new LayerActionModel$AddLayerAction();
        DEFAULT_INSTANCE = LayerActionModeladdlayeraction;
        GeneratedMessageLite.registerDefaultInstance(LayerActionModel$AddLayerAction.class, LayerActionModeladdlayeraction);
    }

    private LayerActionModel$AddLayerAction() {
    }

    static void clearInstanceLayerId(LayerActionModel$AddLayerAction layerActionModel$AddLayerAction) {
        layerActionModel$AddLayerAction.clearLayerId();
    }

    static void setInstanceLayerId(LayerActionModel$AddLayerAction layerActionModel$AddLayerAction, String str) {
        layerActionModel$AddLayerAction.setLayerId(str);
    }

    static void setInstanceLayerIdBytes(LayerActionModel$AddLayerAction layerActionModel$AddLayerAction, ByteString byteString) {
        layerActionModel$AddLayerAction.setLayerIdBytes(byteString);
    }

    private void clearLayerId() {
        this.layerId_ = getDefaultInstance().getLayerId();
    }

    static LayerActionModel$AddLayerAction defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static LayerActionModel$AddLayerAction getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static LayerActionModel$AddLayerAction parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static LayerActionModel$AddLayerAction parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<LayerActionModel$AddLayerAction> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setLayerId(String str) {
        str.getClass();
        this.layerId_ = str;
    }

    private void setSrcLayerId(String str) {
        str.getClass();
        this.srcLayerId_ = str;
    }

    public String getSrcLayerId() {
        return this.srcLayerId_;
    }

    private void setLayerIdBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.layerId_ = byteString.toStringUtf8();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object param, Object extra) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new LayerActionModel$AddLayerAction();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208", new Object[]{"layerId_", "srcLayerId_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<LayerActionModel$AddLayerAction> parser = PARSER;
                if (parser == null) {
                    synchronized (LayerActionModel$AddLayerAction.class) {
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
    public String getLayerId() {
        return this.layerId_;
    }

    @Override
    public ByteString getLayerIdBytes() {
        return ByteString.copyFromUtf8(this.layerId_);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<LayerActionModel$AddLayerAction, Builder> implements LayerActionModel$AddLayerActionOrBuilder {
        private Builder() {
            super(LayerActionModel$AddLayerAction.defaultInstance());
        }

        public Builder clearLayerId() {
            copyOnWrite();
            LayerActionModel$AddLayerAction.clearInstanceLayerId(this.instance);
            return this;
        }

        @Override
        public String getLayerId() {
            return this.instance.getLayerId();
        }

        @Override
        public ByteString getLayerIdBytes() {
            return this.instance.getLayerIdBytes();
        }

        public Builder setLayerId(String str) {
            copyOnWrite();
            LayerActionModel$AddLayerAction.setInstanceLayerId(this.instance, str);
            return this;
        }

        public Builder setSrcLayerId(String str) {
            copyOnWrite();
            this.instance.setSrcLayerId(str);
            return this;
        }

        public Builder setLayerIdBytes(ByteString byteString) {
            copyOnWrite();
            LayerActionModel$AddLayerAction.setInstanceLayerIdBytes(this.instance, byteString);
            return this;
        }
    }

    public static LayerActionModel$AddLayerAction parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static LayerActionModel$AddLayerAction parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static LayerActionModel$AddLayerAction parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static LayerActionModel$AddLayerAction parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static LayerActionModel$AddLayerAction parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static LayerActionModel$AddLayerAction parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static LayerActionModel$AddLayerAction parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static LayerActionModel$AddLayerAction parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static LayerActionModel$AddLayerAction parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    public static LayerActionModel$AddLayerAction parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Builder newBuilder(LayerActionModel$AddLayerAction layerActionModel$AddLayerAction) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(layerActionModel$AddLayerAction);
    }
}
