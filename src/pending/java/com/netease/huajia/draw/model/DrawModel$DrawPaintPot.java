package com.netease.huajia.draw.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DrawModel$DrawPaintPot extends
        GeneratedMessageLite<DrawModel$DrawPaintPot, DrawModel$DrawPaintPot.Builder> implements
        DrawModel$DrawPaintPotOrBuilder {
    public static final int COLOR_FIELD_NUMBER = 2;
    private static final DrawModel$DrawPaintPot DEFAULT_INSTANCE;
    public static final int LAYERID_FIELD_NUMBER = 1;
    private static volatile Parser<DrawModel$DrawPaintPot> PARSER = null;
    public static final int POTPOINT_FIELD_NUMBER = 3;
    private int bitField0_;
    private int color_;
    private String layerId_;
    private DrawModel$DrawPoint potPoint_;

    private DrawModel$DrawPaintPot() {
        this.layerId_ = "";
    }

    public static final class Builder
            extends GeneratedMessageLite.Builder<DrawModel$DrawPaintPot, DrawModel$DrawPaintPot.Builder>
            implements DrawModel$DrawPaintPotOrBuilder {
        private Builder() {
            super(DrawModel$DrawPaintPot.builderDefaultInstance());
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
            DrawModel$DrawPaintPot.setLayerIdOf(this.instance, str);
            return this;
        }

        public Builder clearLayerId() {
            copyOnWrite();
            DrawModel$DrawPaintPot.clearLayerIdOf(this.instance);
            return this;
        }

        public Builder setLayerIdBytes(ByteString byteString) {
            copyOnWrite();
            DrawModel$DrawPaintPot.setLayerIdBytesOf(this.instance, byteString);
            return this;
        }

        @Override
        public int getColor() {
            return this.instance.getColor();
        }

        public Builder setColor(int i) {
            copyOnWrite();
            DrawModel$DrawPaintPot.setColorOf(this.instance, i);
            return this;
        }

        public Builder clearColor() {
            copyOnWrite();
            DrawModel$DrawPaintPot.clearColorOf(this.instance);
            return this;
        }

        @Override
        public boolean hasPotPoint() {
            return this.instance.hasPotPoint();
        }

        @Override
        public DrawModel$DrawPoint getPotPoint() {
            return this.instance.getPotPoint();
        }

        public Builder setPotPoint(DrawModel$DrawPoint point) {
            copyOnWrite();
            DrawModel$DrawPaintPot.setPotPointOf(this.instance, point);
            return this;
        }

        public Builder setPotPoint(DrawModel$DrawPoint.Builder builder) {
            copyOnWrite();
            DrawModel$DrawPaintPot.setPotPointOf(this.instance, builder.build());
            return this;
        }

        public Builder mergePotPoint(DrawModel$DrawPoint point) {
            copyOnWrite();
            DrawModel$DrawPaintPot.mergePotPointOf(this.instance, point);
            return this;
        }

        public Builder clearPotPoint() {
            copyOnWrite();
            DrawModel$DrawPaintPot.clearPotPointOf(this.instance);
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new DrawModel$DrawPaintPot();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // Field names and schema descriptor for the lite runtime.
                Object[] objects = new Object[]{"bitField0_", "layerId_", "color_", "potPoint_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001Ȉ\u0002\u0004\u0003\u1009\u0000", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<DrawModel$DrawPaintPot> parser = PARSER;
                if (parser == null) {
                    synchronized (DrawModel$DrawPaintPot.class) {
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
    public int getColor() {
        return this.color_;
    }

    private void setColor(int i) {
        this.color_ = i;
    }

    private void clearColor() {
        this.color_ = 0;
    }

    @Override
    public boolean hasPotPoint() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override
    public DrawModel$DrawPoint getPotPoint() {
        DrawModel$DrawPoint point = this.potPoint_;
        if (point == null) {
            point = DrawModel$DrawPoint.getDefaultInstance();
        }
        return point;
    }

    private void setPotPoint(DrawModel$DrawPoint point) {
        point.getClass();
        this.potPoint_ = point;
        this.bitField0_ |= 1;
    }

    private void mergePotPoint(DrawModel$DrawPoint point) {
        point.getClass();
        DrawModel$DrawPoint current = this.potPoint_;
        if (current == null || current == DrawModel$DrawPoint.getDefaultInstance()) {
            this.potPoint_ = point;
        } else {
            this.potPoint_ = DrawModel$DrawPoint.newBuilder(this.potPoint_).mergeFrom(point).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    private void clearPotPoint() {
        this.potPoint_ = null;
        this.bitField0_ &= -2;
    }

    public static DrawModel$DrawPaintPot parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static DrawModel$DrawPaintPot parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static DrawModel$DrawPaintPot parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DrawModel$DrawPaintPot parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static DrawModel$DrawPaintPot parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static DrawModel$DrawPaintPot parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static DrawModel$DrawPaintPot parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DrawModel$DrawPaintPot parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DrawModel$DrawPaintPot parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DrawModel$DrawPaintPot parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DrawModel$DrawPaintPot parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static DrawModel$DrawPaintPot parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DrawModel$DrawPaintPot prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Parser<DrawModel$DrawPaintPot> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static DrawModel$DrawPaintPot getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DrawModel$DrawPaintPot defaultInstance = new DrawModel$DrawPaintPot();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(DrawModel$DrawPaintPot.class, defaultInstance);
    }

    // Static accessors through which the Builder reaches the private mutators.
    static void setLayerIdOf(DrawModel$DrawPaintPot pot, String str) {
        pot.setLayerId(str);
    }

    static void setLayerIdBytesOf(DrawModel$DrawPaintPot pot, ByteString byteString) {
        pot.setLayerIdBytes(byteString);
    }

    static void setColorOf(DrawModel$DrawPaintPot pot, int i) {
        pot.setColor(i);
    }

    static void setPotPointOf(DrawModel$DrawPaintPot pot, DrawModel$DrawPoint point) {
        pot.setPotPoint(point);
    }

    static void mergePotPointOf(DrawModel$DrawPaintPot pot, DrawModel$DrawPoint point) {
        pot.mergePotPoint(point);
    }

    static void clearPotPointOf(DrawModel$DrawPaintPot pot) {
        pot.clearPotPoint();
    }

    static void clearColorOf(DrawModel$DrawPaintPot pot) {
        pot.clearColor();
    }

    static void clearLayerIdOf(DrawModel$DrawPaintPot pot) {
        pot.clearLayerId();
    }

    static DrawModel$DrawPaintPot builderDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
