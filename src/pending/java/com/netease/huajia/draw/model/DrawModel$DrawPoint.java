package com.netease.huajia.draw.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DrawModel$DrawPoint extends
        GeneratedMessageLite<DrawModel$DrawPoint, DrawModel$DrawPoint.Builder> implements
        DrawModel$DrawPointOrBuilder {
    private static final DrawModel$DrawPoint DEFAULT_INSTANCE;
    private static volatile Parser<DrawModel$DrawPoint> PARSER = null;
    public static final int X_FIELD_NUMBER = 1;
    public static final int Y_FIELD_NUMBER = 2;
    private float x_;
    private float y_;

    private DrawModel$DrawPoint() {
    }

    public static final class Builder
            extends GeneratedMessageLite.Builder<DrawModel$DrawPoint, DrawModel$DrawPoint.Builder>
            implements DrawModel$DrawPointOrBuilder {
        private Builder() {
            super(DrawModel$DrawPoint.builderDefaultInstance());
        }

        @Override
        public float getX() {
            return this.instance.getX();
        }

        public Builder setX(float f) {
            copyOnWrite();
            DrawModel$DrawPoint.setXOf(this.instance, f);
            return this;
        }

        public Builder clearX() {
            copyOnWrite();
            DrawModel$DrawPoint.clearXOf(this.instance);
            return this;
        }

        @Override
        public float getY() {
            return this.instance.getY();
        }

        public Builder setY(float f) {
            copyOnWrite();
            DrawModel$DrawPoint.setYOf(this.instance, f);
            return this;
        }

        public Builder clearY() {
            copyOnWrite();
            DrawModel$DrawPoint.clearYOf(this.instance);
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new DrawModel$DrawPoint();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // Field names and schema descriptor for the lite runtime.
                Object[] objects = new Object[]{"x_", "y_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0001\u0002\u0001", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<DrawModel$DrawPoint> parser = PARSER;
                if (parser == null) {
                    synchronized (DrawModel$DrawPoint.class) {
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
    public float getX() {
        return this.x_;
    }

    private void setX(float f) {
        this.x_ = f;
    }

    private void clearX() {
        this.x_ = 0.0f;
    }

    @Override
    public float getY() {
        return this.y_;
    }

    private void setY(float f) {
        this.y_ = f;
    }

    private void clearY() {
        this.y_ = 0.0f;
    }

    public static DrawModel$DrawPoint parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static DrawModel$DrawPoint parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static DrawModel$DrawPoint parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DrawModel$DrawPoint parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static DrawModel$DrawPoint parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static DrawModel$DrawPoint parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static DrawModel$DrawPoint parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DrawModel$DrawPoint parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DrawModel$DrawPoint parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DrawModel$DrawPoint parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DrawModel$DrawPoint parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static DrawModel$DrawPoint parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DrawModel$DrawPoint prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Parser<DrawModel$DrawPoint> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static DrawModel$DrawPoint getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DrawModel$DrawPoint defaultInstance = new DrawModel$DrawPoint();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(DrawModel$DrawPoint.class, defaultInstance);
    }

    // Static accessors through which the Builder reaches the private mutators.
    static void setXOf(DrawModel$DrawPoint point, float f) {
        point.setX(f);
    }

    static void clearXOf(DrawModel$DrawPoint point) {
        point.clearX();
    }

    static void setYOf(DrawModel$DrawPoint point, float f) {
        point.setY(f);
    }

    static void clearYOf(DrawModel$DrawPoint point) {
        point.clearY();
    }

    static DrawModel$DrawPoint builderDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
