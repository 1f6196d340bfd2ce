package com.netease.huajia.draw.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class LayerActionModel$ScaleAction extends GeneratedMessageLite<LayerActionModel$ScaleAction, LayerActionModel$ScaleAction.Builder> implements LayerActionModel$ScaleActionOrBuilder {
    private static final LayerActionModel$ScaleAction DEFAULT_INSTANCE;
    private static volatile Parser<LayerActionModel$ScaleAction> PARSER = null;
    public static final int ROTATE_FIELD_NUMBER = 2;
    public static final int SCALE_FIELD_NUMBER = 1;
    public static final int TRANSLATEX_FIELD_NUMBER = 3;
    public static final int TRANSLATEY_FIELD_NUMBER = 4;
    private float rotate_;
    private float scale_;
    private float translateX_;
    private float translateY_;

    static {
        LayerActionModel$ScaleAction LayerActionModelscaleaction = new LayerActionModel$ScaleAction();
        DEFAULT_INSTANCE = LayerActionModelscaleaction;
        GeneratedMessageLite.registerDefaultInstance(LayerActionModel$ScaleAction.class, LayerActionModelscaleaction);
    }

    private LayerActionModel$ScaleAction() {
    }

    static void clearInstanceRotate(LayerActionModel$ScaleAction layerActionModel$ScaleAction) {
        layerActionModel$ScaleAction.clearRotate();
    }

    static void clearInstanceScale(LayerActionModel$ScaleAction layerActionModel$ScaleAction) {
        layerActionModel$ScaleAction.clearScale();
    }

    static void clearInstanceTranslateX(LayerActionModel$ScaleAction layerActionModel$ScaleAction) {
        layerActionModel$ScaleAction.clearTranslateX();
    }

    private void clearRotate() {
        this.rotate_ = 0.0f;
    }

    private void clearScale() {
        this.scale_ = 0.0f;
    }

    private void clearTranslateX() {
        this.translateX_ = 0.0f;
    }

    private void clearTranslateY() {
        this.translateY_ = 0.0f;
    }

    static void clearInstanceTranslateY(LayerActionModel$ScaleAction layerActionModel$ScaleAction) {
        layerActionModel$ScaleAction.clearTranslateY();
    }

    static void setInstanceRotate(LayerActionModel$ScaleAction layerActionModel$ScaleAction, float f) {
        layerActionModel$ScaleAction.setRotate(f);
    }

    static void setInstanceScale(LayerActionModel$ScaleAction layerActionModel$ScaleAction, float f) {
        layerActionModel$ScaleAction.setScale(f);
    }

    static void setInstanceTranslateX(LayerActionModel$ScaleAction layerActionModel$ScaleAction, float f) {
        layerActionModel$ScaleAction.setTranslateX(f);
    }

    public static LayerActionModel$ScaleAction getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static void setInstanceTranslateY(LayerActionModel$ScaleAction layerActionModel$ScaleAction, float f) {
        layerActionModel$ScaleAction.setTranslateY(f);
    }

    static LayerActionModel$ScaleAction defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static LayerActionModel$ScaleAction parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static LayerActionModel$ScaleAction parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<LayerActionModel$ScaleAction> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setRotate(float f) {
        this.rotate_ = f;
    }

    private void setScale(float f) {
        this.scale_ = f;
    }

    private void setTranslateX(float f) {
        this.translateX_ = f;
    }

    private void setTranslateY(float f) {
        this.translateY_ = f;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object param, Object extra) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new LayerActionModel$ScaleAction();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0001\u0002\u0001\u0003\u0001\u0004\u0001", new Object[]{"scale_", "rotate_", "translateX_", "translateY_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<LayerActionModel$ScaleAction> parser = PARSER;
                if (parser == null) {
                    synchronized (LayerActionModel$ScaleAction.class) {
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
    public float getRotate() {
        return this.rotate_;
    }

    @Override
    public float getScale() {
        return this.scale_;
    }

    @Override
    public float getTranslateX() {
        return this.translateX_;
    }

    @Override
    public float getTranslateY() {
        return this.translateY_;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<LayerActionModel$ScaleAction, Builder> implements LayerActionModel$ScaleActionOrBuilder {
        private Builder() {
            super(LayerActionModel$ScaleAction.defaultInstance());
        }

        public Builder clearRotate() {
            copyOnWrite();
            LayerActionModel$ScaleAction.clearInstanceRotate(this.instance);
            return this;
        }

        public Builder clearScale() {
            copyOnWrite();
            LayerActionModel$ScaleAction.clearInstanceScale(this.instance);
            return this;
        }

        public Builder clearTranslateX() {
            copyOnWrite();
            LayerActionModel$ScaleAction.clearInstanceTranslateX(this.instance);
            return this;
        }

        public Builder clearTranslateY() {
            copyOnWrite();
            LayerActionModel$ScaleAction.clearInstanceTranslateY(this.instance);
            return this;
        }

        @Override
        public float getRotate() {
            return this.instance.getRotate();
        }

        @Override
        public float getScale() {
            return this.instance.getScale();
        }

        @Override
        public float getTranslateX() {
            return this.instance.getTranslateX();
        }

        @Override
        public float getTranslateY() {
            return this.instance.getTranslateY();
        }

        public Builder setRotate(float f) {
            copyOnWrite();
            LayerActionModel$ScaleAction.setInstanceRotate(this.instance, f);
            return this;
        }

        public Builder setScale(float f) {
            copyOnWrite();
            LayerActionModel$ScaleAction.setInstanceScale(this.instance, f);
            return this;
        }

        public Builder setTranslateX(float f) {
            copyOnWrite();
            LayerActionModel$ScaleAction.setInstanceTranslateX(this.instance, f);
            return this;
        }

        public Builder setTranslateY(float f) {
            copyOnWrite();
            LayerActionModel$ScaleAction.setInstanceTranslateY(this.instance, f);
            return this;
        }
    }

    public static LayerActionModel$ScaleAction parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static LayerActionModel$ScaleAction parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static LayerActionModel$ScaleAction parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static LayerActionModel$ScaleAction parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static LayerActionModel$ScaleAction parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static LayerActionModel$ScaleAction parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static LayerActionModel$ScaleAction parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static LayerActionModel$ScaleAction parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static LayerActionModel$ScaleAction parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    public static LayerActionModel$ScaleAction parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Builder newBuilder(LayerActionModel$ScaleAction layerActionModel$ScaleAction) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(layerActionModel$ScaleAction);
    }
}
