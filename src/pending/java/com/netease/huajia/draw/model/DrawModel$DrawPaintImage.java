package com.netease.huajia.draw.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DrawModel$DrawPaintImage extends
        GeneratedMessageLite<DrawModel$DrawPaintImage, DrawModel$DrawPaintImage.Builder> implements
        DrawModel$DrawPaintImageOrBuilder {
    private static final DrawModel$DrawPaintImage DEFAULT_INSTANCE;
    public static final int LAYERID_FIELD_NUMBER = 1;
    private static volatile Parser<DrawModel$DrawPaintImage> PARSER = null;
    public static final int TEXTUREID_FIELD_NUMBER = 2;
    private String layerId_;
    private String textureId_;

    private DrawModel$DrawPaintImage() {
        this.layerId_ = "";
        this.textureId_ = "";
    }

    public static final class Builder
            extends GeneratedMessageLite.Builder<DrawModel$DrawPaintImage, DrawModel$DrawPaintImage.Builder>
            implements DrawModel$DrawPaintImageOrBuilder {
        private Builder() {
            super(DrawModel$DrawPaintImage.builderDefaultInstance());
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
            DrawModel$DrawPaintImage.setLayerIdOf(this.instance, str);
            return this;
        }

        public Builder clearLayerId() {
            copyOnWrite();
            DrawModel$DrawPaintImage.clearLayerIdOf(this.instance);
            return this;
        }

        public Builder setLayerIdBytes(ByteString byteString) {
            copyOnWrite();
            DrawModel$DrawPaintImage.setLayerIdBytesOf(this.instance, byteString);
            return this;
        }

        @Override
        public String getTextureId() {
            return this.instance.getTextureId();
        }

        @Override
        public ByteString getTextureIdBytes() {
            return this.instance.getTextureIdBytes();
        }

        public Builder setTextureId(String str) {
            copyOnWrite();
            DrawModel$DrawPaintImage.setTextureIdOf(this.instance, str);
            return this;
        }

        public Builder clearTextureId() {
            copyOnWrite();
            DrawModel$DrawPaintImage.clearTextureIdOf(this.instance);
            return this;
        }

        public Builder setTextureIdBytes(ByteString byteString) {
            copyOnWrite();
            DrawModel$DrawPaintImage.setTextureIdBytesOf(this.instance, byteString);
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new DrawModel$DrawPaintImage();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // Field names and schema descriptor for the lite runtime.
                Object[] objects = new Object[]{"layerId_", "textureId_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001Ȉ\u0002Ȉ", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<DrawModel$DrawPaintImage> parser = PARSER;
                if (parser == null) {
                    synchronized (DrawModel$DrawPaintImage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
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

    private void setLayerId(String str) {
        str.getClass();
        this.layerId_ = str;
    }

    private void clearLayerId() {
        this.layerId_ = getDefaultInstance().getLayerId();
    }

    private void setLayerIdBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        this.layerId_ = byteString.toStringUtf8();
    }

    @Override
    public String getTextureId() {
        return this.textureId_;
    }

    @Override
    public ByteString getTextureIdBytes() {
        return ByteString.copyFromUtf8(this.textureId_);
    }

    private void setTextureId(String str) {
        str.getClass();
        this.textureId_ = str;
    }

    private void clearTextureId() {
        this.textureId_ = getDefaultInstance().getTextureId();
    }

    private void setTextureIdBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        this.textureId_ = byteString.toStringUtf8();
    }

    public static DrawModel$DrawPaintImage parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static DrawModel$DrawPaintImage parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static DrawModel$DrawPaintImage parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DrawModel$DrawPaintImage parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static DrawModel$DrawPaintImage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static DrawModel$DrawPaintImage parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static DrawModel$DrawPaintImage parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DrawModel$DrawPaintImage parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DrawModel$DrawPaintImage parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DrawModel$DrawPaintImage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DrawModel$DrawPaintImage parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static DrawModel$DrawPaintImage parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DrawModel$DrawPaintImage prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Parser<DrawModel$DrawPaintImage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static DrawModel$DrawPaintImage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DrawModel$DrawPaintImage defaultInstance = new DrawModel$DrawPaintImage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(DrawModel$DrawPaintImage.class, defaultInstance);
    }

    // Static accessors through which the Builder reaches the private mutators.
    static void setLayerIdOf(DrawModel$DrawPaintImage image, String str) {
        image.setLayerId(str);
    }

    static void setLayerIdBytesOf(DrawModel$DrawPaintImage image, ByteString byteString) {
        image.setLayerIdBytes(byteString);
    }

    static void setTextureIdOf(DrawModel$DrawPaintImage image, String str) {
        image.setTextureId(str);
    }

    static void setTextureIdBytesOf(DrawModel$DrawPaintImage image, ByteString byteString) {
        image.setTextureIdBytes(byteString);
    }

    static void clearLayerIdOf(DrawModel$DrawPaintImage image) {
        image.clearLayerId();
    }

    static void clearTextureIdOf(DrawModel$DrawPaintImage image) {
        image.clearTextureId();
    }

    static DrawModel$DrawPaintImage builderDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
