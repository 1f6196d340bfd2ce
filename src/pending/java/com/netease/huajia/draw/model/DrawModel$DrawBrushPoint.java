package com.netease.huajia.draw.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DrawModel$DrawBrushPoint extends
        GeneratedMessageLite<DrawModel$DrawBrushPoint, DrawModel$DrawBrushPoint.Builder> implements
        DrawModel$DrawBrushPointOrBuilder {
    public static final int BRUSHID_FIELD_NUMBER = 2;
    private static final DrawModel$DrawBrushPoint DEFAULT_INSTANCE;
    public static final int LAYERID_FIELD_NUMBER = 1;
    private static volatile Parser<DrawModel$DrawBrushPoint> PARSER = null;
    public static final int POINT_FIELD_NUMBER = 3;
    private String brushId_;
    private int bitField0_;
    private String layerId_;
    private DrawModel$DrawPoint point_;

    private DrawModel$DrawBrushPoint() {
        this.layerId_ = "";
        this.brushId_ = "";
    }

    public static final class Builder
            extends GeneratedMessageLite.Builder<DrawModel$DrawBrushPoint, DrawModel$DrawBrushPoint.Builder>
            implements DrawModel$DrawBrushPointOrBuilder {
        private Builder() {
            super(DrawModel$DrawBrushPoint.builderDefaultInstance());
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
            DrawModel$DrawBrushPoint.setLayerIdOf(this.instance, str);
            return this;
        }

        public Builder clearLayerId() {
            copyOnWrite();
            DrawModel$DrawBrushPoint.clearLayerIdOf(this.instance);
            return this;
        }

        public Builder setLayerIdBytes(ByteString byteString) {
            copyOnWrite();
            DrawModel$DrawBrushPoint.setLayerIdBytesOf(this.instance, byteString);
            return this;
        }

        @Override
        public String getBrushId() {
            return this.instance.getBrushId();
        }

        @Override
        public ByteString getBrushIdBytes() {
            return this.instance.getBrushIdBytes();
        }

        public Builder setBrushId(String str) {
            copyOnWrite();
            DrawModel$DrawBrushPoint.setBrushIdOf(this.instance, str);
            return this;
        }

        public Builder clearBrushId() {
            copyOnWrite();
            DrawModel$DrawBrushPoint.clearBrushIdOf(this.instance);
            return this;
        }

        public Builder setBrushIdBytes(ByteString byteString) {
            copyOnWrite();
            DrawModel$DrawBrushPoint.setBrushIdBytesOf(this.instance, byteString);
            return this;
        }

        @Override
        public boolean hasPoint() {
            return this.instance.hasPoint();
        }

        @Override
        public DrawModel$DrawPoint getPoint() {
            return this.instance.getPoint();
        }

        public Builder setPoint(DrawModel$DrawPoint point) {
            copyOnWrite();
            DrawModel$DrawBrushPoint.setPointOf(this.instance, point);
            return this;
        }

        public Builder setPoint(DrawModel$DrawPoint.Builder builder) {
            copyOnWrite();
            DrawModel$DrawBrushPoint.setPointOf(this.instance, builder.build());
            return this;
        }

        public Builder mergePoint(DrawModel$DrawPoint point) {
            copyOnWrite();
            DrawModel$DrawBrushPoint.mergePointOf(this.instance, point);
            return this;
        }

        public Builder clearPoint() {
            copyOnWrite();
            DrawModel$DrawBrushPoint.clearPointOf(this.instance);
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new DrawModel$DrawBrushPoint();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // Field names and schema descriptor for the lite runtime.
                Object[] objects = new Object[]{"bitField0_", "layerId_", "brushId_", "point_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001Ȉ\u0002Ȉ\u0003\u1009\u0000", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<DrawModel$DrawBrushPoint> parser = PARSER;
                if (parser == null) {
                    synchronized (DrawModel$DrawBrushPoint.class) {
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
    public String getBrushId() {
        return this.brushId_;
    }

    @Override
    public ByteString getBrushIdBytes() {
        return ByteString.copyFromUtf8(this.brushId_);
    }

    private void setBrushId(String str) {
        str.getClass();
        this.brushId_ = str;
    }

    private void clearBrushId() {
        this.brushId_ = getDefaultInstance().getBrushId();
    }

    private void setBrushIdBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        this.brushId_ = byteString.toStringUtf8();
    }

    @Override
    public boolean hasPoint() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override
    public DrawModel$DrawPoint getPoint() {
        DrawModel$DrawPoint point = this.point_;
        if (point == null) {
            point = DrawModel$DrawPoint.getDefaultInstance();
        }
        return point;
    }

    private void setPoint(DrawModel$DrawPoint point) {
        point.getClass();
        this.point_ = point;
        this.bitField0_ |= 1;
    }

    private void mergePoint(DrawModel$DrawPoint point) {
        point.getClass();
        DrawModel$DrawPoint current = this.point_;
        if (current == null || current == DrawModel$DrawPoint.getDefaultInstance()) {
            this.point_ = point;
        } else {
            this.point_ = DrawModel$DrawPoint.newBuilder(this.point_).mergeFrom(point).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    private void clearPoint() {
        this.point_ = null;
        this.bitField0_ &= -2;
    }

    public static DrawModel$DrawBrushPoint parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static DrawModel$DrawBrushPoint parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static DrawModel$DrawBrushPoint parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DrawModel$DrawBrushPoint parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static DrawModel$DrawBrushPoint parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static DrawModel$DrawBrushPoint parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static DrawModel$DrawBrushPoint parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DrawModel$DrawBrushPoint parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DrawModel$DrawBrushPoint parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DrawModel$DrawBrushPoint parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DrawModel$DrawBrushPoint parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static DrawModel$DrawBrushPoint parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DrawModel$DrawBrushPoint prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Parser<DrawModel$DrawBrushPoint> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static DrawModel$DrawBrushPoint getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DrawModel$DrawBrushPoint defaultInstance = new DrawModel$DrawBrushPoint();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(DrawModel$DrawBrushPoint.class, defaultInstance);
    }

    // Static accessors through which the Builder reaches the private mutators.
    static void setLayerIdOf(DrawModel$DrawBrushPoint brushPoint, String str) {
        brushPoint.setLayerId(str);
    }

    static void setLayerIdBytesOf(DrawModel$DrawBrushPoint brushPoint, ByteString byteString) {
        brushPoint.setLayerIdBytes(byteString);
    }

    static void setBrushIdOf(DrawModel$DrawBrushPoint brushPoint, String str) {
        brushPoint.setBrushId(str);
    }

    static void setBrushIdBytesOf(DrawModel$DrawBrushPoint brushPoint, ByteString byteString) {
        brushPoint.setBrushIdBytes(byteString);
    }

    static void setPointOf(DrawModel$DrawBrushPoint brushPoint, DrawModel$DrawPoint point) {
        brushPoint.setPoint(point);
    }

    static void mergePointOf(DrawModel$DrawBrushPoint brushPoint, DrawModel$DrawPoint point) {
        brushPoint.mergePoint(point);
    }

    static void clearPointOf(DrawModel$DrawBrushPoint brushPoint) {
        brushPoint.clearPoint();
    }

    static void clearLayerIdOf(DrawModel$DrawBrushPoint brushPoint) {
        brushPoint.clearLayerId();
    }

    static void clearBrushIdOf(DrawModel$DrawBrushPoint brushPoint) {
        brushPoint.clearBrushId();
    }

    static DrawModel$DrawBrushPoint builderDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
