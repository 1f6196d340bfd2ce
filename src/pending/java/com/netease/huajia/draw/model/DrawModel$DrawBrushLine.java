package com.netease.huajia.draw.model;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class DrawModel$DrawBrushLine extends
        GeneratedMessageLite<DrawModel$DrawBrushLine, DrawModel$DrawBrushLine.Builder> implements
        DrawModel$DrawBrushLineOrBuilder {
    public static final int BRUSHID_FIELD_NUMBER = 2;
    public static final int LAYERID_FIELD_NUMBER = 1;
    private static volatile Parser<DrawModel$DrawBrushLine> PARSER = null;
    public static final int POINT_FIELD_NUMBER = 3;
    private static final DrawModel$DrawBrushLine DEFAULT_INSTANCE = new DrawModel$DrawBrushLine();
    private String brushId_;
    private String layerId_;
    private Internal.ProtobufList<DrawModel$DrawPoint> point_;

    private DrawModel$DrawBrushLine() {
        this.layerId_ = "";
        this.brushId_ = "";
        this.point_ = emptyProtobufList();
    }

    public static final class Builder
            extends GeneratedMessageLite.Builder<DrawModel$DrawBrushLine, DrawModel$DrawBrushLine.Builder>
            implements DrawModel$DrawBrushLineOrBuilder {
        private Builder() {
            super(DrawModel$DrawBrushLine.builderDefaultInstance());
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
            DrawModel$DrawBrushLine.setLayerIdOf(this.instance, str);
            return this;
        }

        public Builder clearLayerId() {
            copyOnWrite();
            DrawModel$DrawBrushLine.clearLayerIdOf(this.instance);
            return this;
        }

        public Builder setLayerIdBytes(ByteString byteString) {
            copyOnWrite();
            DrawModel$DrawBrushLine.setLayerIdBytesOf(this.instance, byteString);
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
            DrawModel$DrawBrushLine.setBrushIdOf(this.instance, str);
            return this;
        }

        public Builder clearBrushId() {
            copyOnWrite();
            DrawModel$DrawBrushLine.clearBrushIdOf(this.instance);
            return this;
        }

        public Builder setBrushIdBytes(ByteString byteString) {
            copyOnWrite();
            DrawModel$DrawBrushLine.setBrushIdBytesOf(this.instance, byteString);
            return this;
        }

        @Override
        public List<DrawModel$DrawPoint> getPointList() {
            return Collections.unmodifiableList(this.instance.getPointList());
        }

        @Override
        public int getPointCount() {
            return this.instance.getPointCount();
        }

        @Override
        public DrawModel$DrawPoint getPoint(int i) {
            return this.instance.getPoint(i);
        }

        public Builder setPoint(int i, DrawModel$DrawPoint point) {
            copyOnWrite();
            DrawModel$DrawBrushLine.setPointAtOf(this.instance, i, point);
            return this;
        }

        public Builder setPoint(int i, DrawModel$DrawPoint.Builder builder) {
            copyOnWrite();
            DrawModel$DrawBrushLine.setPointAtOf(this.instance, i, builder.build());
            return this;
        }

        public Builder addPoint(DrawModel$DrawPoint point) {
            copyOnWrite();
            DrawModel$DrawBrushLine.addPointTo(this.instance, point);
            return this;
        }

        public Builder addPoint(int i, DrawModel$DrawPoint point) {
            copyOnWrite();
            DrawModel$DrawBrushLine.addPointAtTo(this.instance, i, point);
            return this;
        }

        public Builder addPoint(DrawModel$DrawPoint.Builder builder) {
            copyOnWrite();
            DrawModel$DrawBrushLine.addPointTo(this.instance, builder.build());
            return this;
        }

        public Builder addPoint(int i, DrawModel$DrawPoint.Builder builder) {
            copyOnWrite();
            DrawModel$DrawBrushLine.addPointAtTo(this.instance, i, builder.build());
            return this;
        }

        public Builder addAllPoint(Iterable<? extends DrawModel$DrawPoint> iterable) {
            copyOnWrite();
            DrawModel$DrawBrushLine.addAllPointsTo(this.instance, iterable);
            return this;
        }

        public Builder clearPoint() {
            copyOnWrite();
            DrawModel$DrawBrushLine.clearPointsOf(this.instance);
            return this;
        }

        public Builder removePoint(int i) {
            copyOnWrite();
            DrawModel$DrawBrushLine.removePointFrom(this.instance, i);
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new DrawModel$DrawBrushLine();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // Field names and schema descriptor for the lite runtime.
                Object[] objects = new Object[]{"layerId_", "brushId_", "point_", DrawModel$DrawPoint.class};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001Ȉ\u0002Ȉ\u0003\u001b", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<DrawModel$DrawBrushLine> parser = PARSER;
                if (parser == null) {
                    synchronized (DrawModel$DrawBrushLine.class) {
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
    public List<DrawModel$DrawPoint> getPointList() {
        return this.point_;
    }

    public List<? extends DrawModel$DrawPointOrBuilder> getPointOrBuilderList() {
        return this.point_;
    }

    @Override
    public int getPointCount() {
        return this.point_.size();
    }

    @Override
    public DrawModel$DrawPoint getPoint(int i) {
        return this.point_.get(i);
    }

    public DrawModel$DrawPointOrBuilder getPointOrBuilder(int i) {
        return this.point_.get(i);
    }

    private void ensurePointIsMutable() {
        Internal.ProtobufList<DrawModel$DrawPoint> protobufList = this.point_;
        if (!protobufList.isModifiable()) {
            this.point_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    private void setPoint(int i, DrawModel$DrawPoint point) {
        point.getClass();
        ensurePointIsMutable();
        this.point_.set(i, point);
    }

    private void addPoint(DrawModel$DrawPoint point) {
        point.getClass();
        ensurePointIsMutable();
        this.point_.add(point);
    }

    private void addPoint(int i, DrawModel$DrawPoint point) {
        point.getClass();
        ensurePointIsMutable();
        this.point_.add(i, point);
    }

    private void addAllPoint(Iterable<? extends DrawModel$DrawPoint> iterable) {
        ensurePointIsMutable();
        AbstractMessageLite.addAll(iterable, this.point_);
    }

    private void clearPoint() {
        this.point_ = emptyProtobufList();
    }

    private void removePoint(int i) {
        ensurePointIsMutable();
        this.point_.remove(i);
    }

    public static DrawModel$DrawBrushLine parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static DrawModel$DrawBrushLine parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static DrawModel$DrawBrushLine parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static DrawModel$DrawBrushLine parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static DrawModel$DrawBrushLine parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static DrawModel$DrawBrushLine parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
    }

    public static DrawModel$DrawBrushLine parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DrawModel$DrawBrushLine parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DrawModel$DrawBrushLine parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static DrawModel$DrawBrushLine parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static DrawModel$DrawBrushLine parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static DrawModel$DrawBrushLine parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DrawModel$DrawBrushLine prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Parser<DrawModel$DrawBrushLine> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static DrawModel$DrawBrushLine getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(DrawModel$DrawBrushLine.class, DEFAULT_INSTANCE);
    }

    // Static accessors through which the Builder reaches the private mutators.
    static void setLayerIdOf(DrawModel$DrawBrushLine line, String str) {
        line.setLayerId(str);
    }

    static void setLayerIdBytesOf(DrawModel$DrawBrushLine line, ByteString byteString) {
        line.setLayerIdBytes(byteString);
    }

    static void setBrushIdOf(DrawModel$DrawBrushLine line, String str) {
        line.setBrushId(str);
    }

    static void setBrushIdBytesOf(DrawModel$DrawBrushLine line, ByteString byteString) {
        line.setBrushIdBytes(byteString);
    }

    static void addAllPointsTo(DrawModel$DrawBrushLine line, Iterable iterable) {
        line.addAllPoint(iterable);
    }

    static void setPointAtOf(DrawModel$DrawBrushLine line, int i, DrawModel$DrawPoint point) {
        line.setPoint(i, point);
    }

    static void addPointTo(DrawModel$DrawBrushLine line, DrawModel$DrawPoint point) {
        line.addPoint(point);
    }

    static void addPointAtTo(DrawModel$DrawBrushLine line, int i, DrawModel$DrawPoint point) {
        line.addPoint(i, point);
    }

    static void clearPointsOf(DrawModel$DrawBrushLine line) {
        line.clearPoint();
    }

    static void removePointFrom(DrawModel$DrawBrushLine line, int i) {
        line.removePoint(i);
    }

    static void clearLayerIdOf(DrawModel$DrawBrushLine line) {
        line.clearLayerId();
    }

    static void clearBrushIdOf(DrawModel$DrawBrushLine line) {
        line.clearBrushId();
    }

    static DrawModel$DrawBrushLine builderDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
