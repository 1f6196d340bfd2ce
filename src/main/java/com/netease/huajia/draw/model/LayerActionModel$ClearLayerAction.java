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

public final class LayerActionModel$ClearLayerAction
        extends GeneratedMessageLite<LayerActionModel$ClearLayerAction, LayerActionModel$ClearLayerAction.Builder>
        implements LayerActionModel$ClearLayerActionOrBuilder {
    private static final LayerActionModel$ClearLayerAction DEFAULT_INSTANCE;
    public static final int LAYERID_FIELD_NUMBER = 1;
    private static volatile Parser<LayerActionModel$ClearLayerAction> PARSER;
    private String layerId_ = "";

    static {
        LayerActionModel$ClearLayerAction LayerActionModelclearlayeraction = new LayerActionModel$ClearLayerAction();
        DEFAULT_INSTANCE = LayerActionModelclearlayeraction;
        GeneratedMessageLite.registerDefaultInstance(LayerActionModel$ClearLayerAction.class, LayerActionModelclearlayeraction);
    }

    private LayerActionModel$ClearLayerAction() {
    }

    static void clearInstanceLayerId(LayerActionModel$ClearLayerAction layerActionModel$ClearLayerAction) {
        layerActionModel$ClearLayerAction.clearLayerId();
    }

    static void setInstanceLayerId(LayerActionModel$ClearLayerAction layerActionModel$ClearLayerAction, String str) {
        layerActionModel$ClearLayerAction.setLayerId(str);
    }

    static void setInstanceLayerIdBytes(LayerActionModel$ClearLayerAction layerActionModel$ClearLayerAction, ByteString byteString) {
        layerActionModel$ClearLayerAction.setLayerIdBytes(byteString);
    }

    private void clearLayerId() {
        this.layerId_ = getDefaultInstance().getLayerId();
    }

    static LayerActionModel$ClearLayerAction defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static LayerActionModel$ClearLayerAction getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static LayerActionModel$ClearLayerAction parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static LayerActionModel$ClearLayerAction parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<LayerActionModel$ClearLayerAction> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setLayerId(String str) {
        str.getClass();
        this.layerId_ = str;
    }

    private void setLayerIdBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.layerId_ = byteString.toStringUtf8();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object param, Object extra) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new LayerActionModel$ClearLayerAction();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208", new Object[]{"layerId_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<LayerActionModel$ClearLayerAction> parser = PARSER;
                if (parser == null) {
                    synchronized (LayerActionModel$ClearLayerAction.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<LayerActionModel$ClearLayerAction, Builder> implements LayerActionModel$ClearLayerActionOrBuilder {
        private Builder() {
            super(LayerActionModel$ClearLayerAction.defaultInstance());
        }

        public Builder clearLayerId() {
            copyOnWrite();
            LayerActionModel$ClearLayerAction.clearInstanceLayerId(this.instance);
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
            LayerActionModel$ClearLayerAction.setInstanceLayerId(this.instance, str);
            return this;
        }

        public Builder setLayerIdBytes(ByteString byteString) {
            copyOnWrite();
            LayerActionModel$ClearLayerAction.setInstanceLayerIdBytes(this.instance, byteString);
            return this;
        }
    }

    public static LayerActionModel$ClearLayerAction parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static LayerActionModel$ClearLayerAction parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static LayerActionModel$ClearLayerAction parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static LayerActionModel$ClearLayerAction parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static LayerActionModel$ClearLayerAction parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static LayerActionModel$ClearLayerAction parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static LayerActionModel$ClearLayerAction parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static LayerActionModel$ClearLayerAction parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static LayerActionModel$ClearLayerAction parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    public static LayerActionModel$ClearLayerAction parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Builder newBuilder(LayerActionModel$ClearLayerAction layerActionModel$ClearLayerAction) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(layerActionModel$ClearLayerAction);
    }
}
