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

public final class LayerActionModel$RemoveLayerAction
        extends GeneratedMessageLite<LayerActionModel$RemoveLayerAction, LayerActionModel$RemoveLayerAction.Builder>
        implements LayerActionModel$RemoveLayerActionOrBuilder {
    private static final LayerActionModel$RemoveLayerAction DEFAULT_INSTANCE;
    public static final int LAYERID_FIELD_NUMBER = 1;
    private static volatile Parser<LayerActionModel$RemoveLayerAction> PARSER;
    private String layerId_ = "";

    static {
        LayerActionModel$RemoveLayerAction LayerActionModelremovelayeraction = new LayerActionModel$RemoveLayerAction();
        DEFAULT_INSTANCE = LayerActionModelremovelayeraction;
        GeneratedMessageLite.registerDefaultInstance(LayerActionModel$RemoveLayerAction.class, LayerActionModelremovelayeraction);
    }

    private LayerActionModel$RemoveLayerAction() {
    }

    static void clearInstanceLayerId(LayerActionModel$RemoveLayerAction layerActionModel$RemoveLayerAction) {
        layerActionModel$RemoveLayerAction.clearLayerId();
    }

    static void setInstanceLayerId(LayerActionModel$RemoveLayerAction layerActionModel$RemoveLayerAction, String str) {
        layerActionModel$RemoveLayerAction.setLayerId(str);
    }

    static void setInstanceLayerIdBytes(LayerActionModel$RemoveLayerAction layerActionModel$RemoveLayerAction, ByteString byteString) {
        layerActionModel$RemoveLayerAction.setLayerIdBytes(byteString);
    }

    private void clearLayerId() {
        this.layerId_ = getDefaultInstance().getLayerId();
    }

    static LayerActionModel$RemoveLayerAction defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static LayerActionModel$RemoveLayerAction getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static LayerActionModel$RemoveLayerAction parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static LayerActionModel$RemoveLayerAction parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<LayerActionModel$RemoveLayerAction> parser() {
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
                return new LayerActionModel$RemoveLayerAction();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208", new Object[]{"layerId_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<LayerActionModel$RemoveLayerAction> parser = PARSER;
                if (parser == null) {
                    synchronized (LayerActionModel$RemoveLayerAction.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<LayerActionModel$RemoveLayerAction, Builder> implements LayerActionModel$RemoveLayerActionOrBuilder {
        private Builder() {
            super(LayerActionModel$RemoveLayerAction.defaultInstance());
        }

        public Builder clearLayerId() {
            copyOnWrite();
            LayerActionModel$RemoveLayerAction.clearInstanceLayerId(this.instance);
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
            LayerActionModel$RemoveLayerAction.setInstanceLayerId(this.instance, str);
            return this;
        }

        public Builder setLayerIdBytes(ByteString byteString) {
            copyOnWrite();
            LayerActionModel$RemoveLayerAction.setInstanceLayerIdBytes(this.instance, byteString);
            return this;
        }
    }

    public static LayerActionModel$RemoveLayerAction parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static LayerActionModel$RemoveLayerAction parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static LayerActionModel$RemoveLayerAction parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static LayerActionModel$RemoveLayerAction parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static LayerActionModel$RemoveLayerAction parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static LayerActionModel$RemoveLayerAction parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static LayerActionModel$RemoveLayerAction parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static LayerActionModel$RemoveLayerAction parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static LayerActionModel$RemoveLayerAction parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    public static LayerActionModel$RemoveLayerAction parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Builder newBuilder(LayerActionModel$RemoveLayerAction layerActionModel$RemoveLayerAction) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(layerActionModel$RemoveLayerAction);
    }
}
