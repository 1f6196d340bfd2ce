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

public final class LayerActionModel$ChangeBgColorAction
        extends GeneratedMessageLite<LayerActionModel$ChangeBgColorAction, LayerActionModel$ChangeBgColorAction.Builder>
        implements LayerActionModel$ChangeBgColorActionOrBuilder {
    private static final LayerActionModel$ChangeBgColorAction DEFAULT_INSTANCE;
    public static final int NEWCOLOR_FIELD_NUMBER = 1;
    public static final int OLDCOLOR_FIELD_NUMBER = 2;
    private static volatile Parser<LayerActionModel$ChangeBgColorAction> PARSER;
    private String newColor_ = "";
    private String oldColor_ = "";

    static {
        LayerActionModel$ChangeBgColorAction LayerActionModelchangebgcoloraction = new LayerActionModel$ChangeBgColorAction();
        DEFAULT_INSTANCE = LayerActionModelchangebgcoloraction;
        GeneratedMessageLite.registerDefaultInstance(LayerActionModel$ChangeBgColorAction.class, LayerActionModelchangebgcoloraction);
    }

    private LayerActionModel$ChangeBgColorAction() {
    }

    static void clearInstanceNewColor(LayerActionModel$ChangeBgColorAction layerActionModel$ChangeBgColorAction) {
        layerActionModel$ChangeBgColorAction.clearNewColor();
    }

    static void clearInstanceOldColor(LayerActionModel$ChangeBgColorAction layerActionModel$ChangeBgColorAction) {
        layerActionModel$ChangeBgColorAction.clearOldColor();
    }

    static void setInstanceNewColor(LayerActionModel$ChangeBgColorAction layerActionModel$ChangeBgColorAction, String str) {
        layerActionModel$ChangeBgColorAction.setNewColor(str);
    }

    private void clearNewColor() {
        this.newColor_ = getDefaultInstance().getNewColor();
    }

    private void clearOldColor() {
        this.oldColor_ = getDefaultInstance().getOldColor();
    }

    static void setInstanceNewColorBytes(LayerActionModel$ChangeBgColorAction layerActionModel$ChangeBgColorAction, ByteString byteString) {
        layerActionModel$ChangeBgColorAction.setNewColorBytes(byteString);
    }

    static void setInstanceOldColor(LayerActionModel$ChangeBgColorAction layerActionModel$ChangeBgColorAction, String str) {
        layerActionModel$ChangeBgColorAction.setOldColor(str);
    }

    static void setInstanceOldColorBytes(LayerActionModel$ChangeBgColorAction layerActionModel$ChangeBgColorAction, ByteString byteString) {
        layerActionModel$ChangeBgColorAction.setOldColorBytes(byteString);
    }

    static LayerActionModel$ChangeBgColorAction defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static LayerActionModel$ChangeBgColorAction getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static LayerActionModel$ChangeBgColorAction parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static LayerActionModel$ChangeBgColorAction parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<LayerActionModel$ChangeBgColorAction> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setNewColor(String str) {
        str.getClass();
        this.newColor_ = str;
    }

    private void setNewColorBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.newColor_ = byteString.toStringUtf8();
    }

    private void setOldColor(String str) {
        str.getClass();
        this.oldColor_ = str;
    }

    private void setOldColorBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.oldColor_ = byteString.toStringUtf8();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object param, Object extra) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new LayerActionModel$ChangeBgColorAction();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208", new Object[]{"newColor_", "oldColor_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<LayerActionModel$ChangeBgColorAction> parser = PARSER;
                if (parser == null) {
                    synchronized (LayerActionModel$ChangeBgColorAction.class) {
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
    public String getNewColor() {
        return this.newColor_;
    }

    @Override
    public ByteString getNewColorBytes() {
        return ByteString.copyFromUtf8(this.newColor_);
    }

    @Override
    public String getOldColor() {
        return this.oldColor_;
    }

    @Override
    public ByteString getOldColorBytes() {
        return ByteString.copyFromUtf8(this.oldColor_);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<LayerActionModel$ChangeBgColorAction, Builder> implements LayerActionModel$ChangeBgColorActionOrBuilder {
        private Builder() {
            super(LayerActionModel$ChangeBgColorAction.defaultInstance());
        }

        public Builder clearNewColor() {
            copyOnWrite();
            LayerActionModel$ChangeBgColorAction.clearInstanceNewColor(this.instance);
            return this;
        }

        public Builder clearOldColor() {
            copyOnWrite();
            LayerActionModel$ChangeBgColorAction.clearInstanceOldColor(this.instance);
            return this;
        }

        @Override
        public String getNewColor() {
            return this.instance.getNewColor();
        }

        @Override
        public ByteString getNewColorBytes() {
            return this.instance.getNewColorBytes();
        }

        @Override
        public String getOldColor() {
            return this.instance.getOldColor();
        }

        @Override
        public ByteString getOldColorBytes() {
            return this.instance.getOldColorBytes();
        }

        public Builder setNewColor(String str) {
            copyOnWrite();
            LayerActionModel$ChangeBgColorAction.setInstanceNewColor(this.instance, str);
            return this;
        }

        public Builder setNewColorBytes(ByteString byteString) {
            copyOnWrite();
            LayerActionModel$ChangeBgColorAction.setInstanceNewColorBytes(this.instance, byteString);
            return this;
        }

        public Builder setOldColor(String str) {
            copyOnWrite();
            LayerActionModel$ChangeBgColorAction.setInstanceOldColor(this.instance, str);
            return this;
        }

        public Builder setOldColorBytes(ByteString byteString) {
            copyOnWrite();
            LayerActionModel$ChangeBgColorAction.setInstanceOldColorBytes(this.instance, byteString);
            return this;
        }
    }

    public static LayerActionModel$ChangeBgColorAction parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static LayerActionModel$ChangeBgColorAction parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static LayerActionModel$ChangeBgColorAction parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static LayerActionModel$ChangeBgColorAction parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static LayerActionModel$ChangeBgColorAction parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static LayerActionModel$ChangeBgColorAction parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static LayerActionModel$ChangeBgColorAction parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static LayerActionModel$ChangeBgColorAction parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static LayerActionModel$ChangeBgColorAction parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    public static LayerActionModel$ChangeBgColorAction parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static Builder newBuilder(LayerActionModel$ChangeBgColorAction layerActionModel$ChangeBgColorAction) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(layerActionModel$ChangeBgColorAction);
    }
}
