package com.netease.huajia.draw.proto.model;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.Any;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class PaintModel {
    private PaintModel() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public interface PaintMsgOrBuilder extends MessageLiteOrBuilder {
        boolean hasContent();

        Any getContent();

        MessageLite getDefaultInstanceForType();

        @Override
        boolean isInitialized();
    }

    public static final class PaintMsg extends GeneratedMessageLite<PaintMsg, PaintMsg.Builder> implements PaintMsgOrBuilder {
        public static final int CONTENT_FIELD_NUMBER = 1;
        private static final PaintMsg DEFAULT_INSTANCE;
        private static volatile Parser<PaintMsg> PARSER;
        private int bitField0_;
        private Any content_;

        static void resetContent(PaintMsg paintMsg) {
            paintMsg.clearContent();
        }

        static void applyMergeContent(PaintMsg paintMsg, Any any) {
            paintMsg.mergeContent(any);
        }

        static void applyContent(PaintMsg paintMsg, Any any) {
            paintMsg.setContent(any);
        }

        private PaintMsg() {
        }

        private void clearContent() {
            this.content_ = null;
            this.bitField0_ &= -2;
        }

        static PaintMsg getDefaultInstanceForBuilder() {
            return DEFAULT_INSTANCE;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintMsgOrBuilder
        public boolean hasContent() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintMsgOrBuilder
        public Any getContent() {
            Any any = this.content_;
            return any == null ? Any.getDefaultInstance() : any;
        }

        private void setContent(Any any) {
            any.getClass();
            this.content_ = any;
            this.bitField0_ |= 1;
        }

        private void mergeContent(Any any) {
            any.getClass();
            Any current = this.content_;
            if (current == null || current == Any.getDefaultInstance()) {
                this.content_ = any;
            } else {
                this.content_ = ((Any.Builder) Any.newBuilder(this.content_)).mergeFrom(any).buildPartial();
            }
            this.bitField0_ |= 1;
        }

        public static PaintMsg parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return (PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static PaintMsg parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
        }

        public static PaintMsg parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return (PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static PaintMsg parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
        }

        public static PaintMsg parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return (PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static PaintMsg parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
        }

        public static PaintMsg parseFrom(InputStream inputStream) throws IOException {
            return (PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static PaintMsg parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static PaintMsg parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (PaintMsg) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static PaintMsg parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PaintMsg) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static PaintMsg parseFrom(CodedInputStream codedInputStream) throws IOException {
            return (PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static PaintMsg parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PaintMsg) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(PaintMsg paintMsg) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(paintMsg);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<PaintMsg, Builder> implements PaintMsgOrBuilder {
            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintMsgOrBuilder
            public boolean hasContent() {
                return ((PaintMsg) this.instance).hasContent();
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintMsgOrBuilder
            public Any getContent() {
                return ((PaintMsg) this.instance).getContent();
            }

            public Builder setContent(Any any) {
                copyOnWrite();
                PaintMsg.applyContent((PaintMsg) this.instance, any);
                return this;
            }

            public Builder setContent(Any.Builder builder) {
                copyOnWrite();
                PaintMsg.applyContent((PaintMsg) this.instance, builder.build());
                return this;
            }

            public Builder mergeContent(Any any) {
                copyOnWrite();
                PaintMsg.applyMergeContent((PaintMsg) this.instance, any);
                return this;
            }

            public Builder clearContent() {
                copyOnWrite();
                PaintMsg.resetContent((PaintMsg) this.instance);
                return this;
            }

            private Builder() {
                super(PaintMsg.getDefaultInstanceForBuilder());
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PaintMsg();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\u0001\u0001\u0001\u0001\0\0\0\u0001\u1009\0", new Object[]{"bitField0_", "content_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<PaintMsg> parser = PARSER;
                    if (parser == null) {
                        synchronized (PaintMsg.class) {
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

        static {
            PaintMsg paintMsg = new PaintMsg();
            DEFAULT_INSTANCE = paintMsg;
            GeneratedMessageLite.registerDefaultInstance(PaintMsg.class, paintMsg);
        }

        public static PaintMsg getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PaintMsg> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface PaintDataOrBuilder extends MessageLiteOrBuilder {
        int getBackgroundColor();

        boolean getBackgroundHide();

        String getCurrentLayerId();

        ByteString getCurrentLayerIdBytes();

        MessageLite getDefaultInstanceForType();

        int getDpi();

        int getHeight();

        boolean getIsInSelectRegionMode();

        LayerInfo getLayerInfo(int i);

        int getLayerInfoCount();

        List<LayerInfo> getLayerInfoList();

        PaintMsg getPaintMsg(int i);

        int getPaintMsgCount();

        List<PaintMsg> getPaintMsgList();

        int getVer();

        int getWidth();

        boolean hasBackgroundColor();

        boolean hasDpi();

        boolean hasIsInSelectRegionMode();

        @Override
        boolean isInitialized();
    }

    public static final class PaintData extends GeneratedMessageLite<PaintData, PaintData.Builder> implements PaintDataOrBuilder {
        public static final int BACKGROUNDCOLOR_FIELD_NUMBER = 6;
        public static final int BACKGROUNDHIDE_FIELD_NUMBER = 7;
        public static final int CURRENTLAYERID_FIELD_NUMBER = 8;
        public static final int DPI_FIELD_NUMBER = 4;
        private static final PaintData DEFAULT_INSTANCE;
        public static final int HEIGHT_FIELD_NUMBER = 3;
        public static final int ISINSELECTREGIONMODE_FIELD_NUMBER = 10;
        public static final int LAYERINFO_FIELD_NUMBER = 9;
        public static final int PAINTMSG_FIELD_NUMBER = 1;
        private static volatile Parser<PaintData> PARSER = null;
        public static final int VER_FIELD_NUMBER = 5;
        public static final int WIDTH_FIELD_NUMBER = 2;
        private int backgroundColor_;
        private boolean backgroundHide_;
        private int bitField0_;
        private int dpi_;
        private int height_;
        private boolean isInSelectRegionMode_;
        private int ver_;
        private int width_;
        private Internal.ProtobufList<PaintMsg> paintMsg_ = GeneratedMessageLite.emptyProtobufList();
        private String currentLayerId_ = "";
        private Internal.ProtobufList<LayerInfo> layerInfo_ = GeneratedMessageLite.emptyProtobufList();

        static void applySetPaintMsg(PaintData paintData, int i, PaintMsg paintMsg) {
            paintData.setPaintMsg(i, paintMsg);
        }

        static void applyVer(PaintData paintData, int i) {
            paintData.setVer(i);
        }

        static void applyWidth(PaintData paintData, int i) {
            paintData.setWidth(i);
        }

        static PaintData getDefaultInstanceForBuilder() {
            return DEFAULT_INSTANCE;
        }

        static void applyAddAllLayerInfo(PaintData paintData, Iterable iterable) {
            paintData.addAllLayerInfo(iterable);
        }

        static void applyAddAllPaintMsg(PaintData paintData, Iterable iterable) {
            paintData.addAllPaintMsg(iterable);
        }

        static void applyAddLayerInfo(PaintData paintData, LayerInfo layerInfo) {
            paintData.addLayerInfo(layerInfo);
        }

        static void applyAddLayerInfoAt(PaintData paintData, int i, LayerInfo layerInfo) {
            paintData.addLayerInfo(i, layerInfo);
        }

        static void applyAddPaintMsg(PaintData paintData, PaintMsg paintMsg) {
            paintData.addPaintMsg(paintMsg);
        }

        static void applyAddPaintMsgAt(PaintData paintData, int i, PaintMsg paintMsg) {
            paintData.addPaintMsg(i, paintMsg);
        }

        static void applyBackgroundColor(PaintData paintData, int i) {
            paintData.setBackgroundColor(i);
        }

        static void applyBackgroundHide(PaintData paintData, boolean value) {
            paintData.setBackgroundHide(value);
        }

        static void applyCurrentLayerId(PaintData paintData, String str) {
            paintData.setCurrentLayerId(str);
        }

        static void applyCurrentLayerIdBytes(PaintData paintData, ByteString byteString) {
            paintData.setCurrentLayerIdBytes(byteString);
        }

        static void applyDpi(PaintData paintData, int i) {
            paintData.setDpi(i);
        }

        static void applyHeight(PaintData paintData, int i) {
            paintData.setHeight(i);
        }

        static void applyIsInSelectRegionMode(PaintData paintData, boolean value) {
            paintData.setIsInSelectRegionMode(value);
        }

        static void applyLayerInfo(PaintData paintData, int i, LayerInfo layerInfo) {
            paintData.setLayerInfo(i, layerInfo);
        }

        static void applyRemoveLayerInfo(PaintData paintData, int i) {
            paintData.removeLayerInfo(i);
        }

        static void applyRemovePaintMsg(PaintData paintData, int i) {
            paintData.removePaintMsg(i);
        }

        static void resetBackgroundColor(PaintData paintData) {
            paintData.clearBackgroundColor();
        }

        static void resetBackgroundHide(PaintData paintData) {
            paintData.clearBackgroundHide();
        }

        static void resetCurrentLayerId(PaintData paintData) {
            paintData.clearCurrentLayerId();
        }

        static void resetDpi(PaintData paintData) {
            paintData.clearDpi();
        }

        static void resetHeight(PaintData paintData) {
            paintData.clearHeight();
        }

        static void resetIsInSelectRegionMode(PaintData paintData) {
            paintData.clearIsInSelectRegionMode();
        }

        static void resetLayerInfo(PaintData paintData) {
            paintData.clearLayerInfo();
        }

        static void resetPaintMsg(PaintData paintData) {
            paintData.clearPaintMsg();
        }

        static void resetVer(PaintData paintData) {
            paintData.clearVer();
        }

        static void resetWidth(PaintData paintData) {
            paintData.clearWidth();
        }

        private PaintData() {
        }

        private void clearPaintMsg() {
            this.paintMsg_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void ensurePaintMsgIsMutable() {
            Internal.ProtobufList<PaintMsg> list = this.paintMsg_;
            if (!list.isModifiable()) {
                this.paintMsg_ = GeneratedMessageLite.mutableCopy(list);
            }
        }

        private void setPaintMsg(int i, PaintMsg paintMsg) {
            paintMsg.getClass();
            ensurePaintMsgIsMutable();
            this.paintMsg_.set(i, paintMsg);
        }

        private void addPaintMsg(PaintMsg paintMsg) {
            paintMsg.getClass();
            ensurePaintMsgIsMutable();
            this.paintMsg_.add(paintMsg);
        }

        private void addAllPaintMsg(Iterable<? extends PaintMsg> iterable) {
            ensurePaintMsgIsMutable();
            AbstractMessageLite.addAll((Iterable) iterable, (List) this.paintMsg_);
        }

        private void addPaintMsg(int i, PaintMsg paintMsg) {
            paintMsg.getClass();
            ensurePaintMsgIsMutable();
            this.paintMsg_.add(i, paintMsg);
        }

        private void removePaintMsg(int i) {
            ensurePaintMsgIsMutable();
            this.paintMsg_.remove(i);
        }

        private void setWidth(int i) {
            this.width_ = i;
        }

        private void clearWidth() {
            this.width_ = 0;
        }

        private void setHeight(int i) {
            this.height_ = i;
        }

        private void clearHeight() {
            this.height_ = 0;
        }

        private void setDpi(int i) {
            this.bitField0_ |= 1;
            this.dpi_ = i;
        }

        private void clearDpi() {
            this.bitField0_ &= -2;
            this.dpi_ = 0;
        }

        private void setVer(int i) {
            this.ver_ = i;
        }

        private void clearVer() {
            this.ver_ = 0;
        }

        private void setBackgroundColor(int i) {
            this.bitField0_ |= 2;
            this.backgroundColor_ = i;
        }

        private void clearBackgroundColor() {
            this.bitField0_ &= -3;
            this.backgroundColor_ = 0;
        }

        private void setBackgroundHide(boolean value) {
            this.backgroundHide_ = value;
        }

        private void clearBackgroundHide() {
            this.backgroundHide_ = false;
        }

        private void setCurrentLayerId(String str) {
            str.getClass();
            this.currentLayerId_ = str;
        }

        private void setCurrentLayerIdBytes(ByteString byteString) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.currentLayerId_ = byteString.toStringUtf8();
        }

        private void clearCurrentLayerId() {
            this.currentLayerId_ = getDefaultInstance().getCurrentLayerId();
        }

        private void clearLayerInfo() {
            this.layerInfo_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void ensureLayerInfoIsMutable() {
            Internal.ProtobufList<LayerInfo> list = this.layerInfo_;
            if (!list.isModifiable()) {
                this.layerInfo_ = GeneratedMessageLite.mutableCopy(list);
            }
        }

        private void setLayerInfo(int i, LayerInfo layerInfo) {
            layerInfo.getClass();
            ensureLayerInfoIsMutable();
            this.layerInfo_.set(i, layerInfo);
        }

        private void addLayerInfo(LayerInfo layerInfo) {
            layerInfo.getClass();
            ensureLayerInfoIsMutable();
            this.layerInfo_.add(layerInfo);
        }

        private void addAllLayerInfo(Iterable<? extends LayerInfo> iterable) {
            ensureLayerInfoIsMutable();
            AbstractMessageLite.addAll((Iterable) iterable, (List) this.layerInfo_);
        }

        private void addLayerInfo(int i, LayerInfo layerInfo) {
            layerInfo.getClass();
            ensureLayerInfoIsMutable();
            this.layerInfo_.add(i, layerInfo);
        }

        private void removeLayerInfo(int i) {
            ensureLayerInfoIsMutable();
            this.layerInfo_.remove(i);
        }

        private void setIsInSelectRegionMode(boolean value) {
            this.bitField0_ |= 4;
            this.isInSelectRegionMode_ = value;
        }

        private void clearIsInSelectRegionMode() {
            this.bitField0_ &= -5;
            this.isInSelectRegionMode_ = false;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public List<PaintMsg> getPaintMsgList() {
            return this.paintMsg_;
        }

        public List<? extends PaintMsgOrBuilder> getPaintMsgOrBuilderList() {
            return this.paintMsg_;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public int getPaintMsgCount() {
            return this.paintMsg_.size();
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public PaintMsg getPaintMsg(int i) {
            return this.paintMsg_.get(i);
        }

        public PaintMsgOrBuilder getPaintMsgOrBuilder(int i) {
            return this.paintMsg_.get(i);
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public int getWidth() {
            return this.width_;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public int getHeight() {
            return this.height_;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public boolean hasDpi() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public int getDpi() {
            return this.dpi_;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public int getVer() {
            return this.ver_;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public boolean hasBackgroundColor() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public int getBackgroundColor() {
            return this.backgroundColor_;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public boolean getBackgroundHide() {
            return this.backgroundHide_;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public String getCurrentLayerId() {
            return this.currentLayerId_;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public ByteString getCurrentLayerIdBytes() {
            return ByteString.copyFromUtf8(this.currentLayerId_);
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public List<LayerInfo> getLayerInfoList() {
            return this.layerInfo_;
        }

        public List<? extends LayerInfoOrBuilder> getLayerInfoOrBuilderList() {
            return this.layerInfo_;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public int getLayerInfoCount() {
            return this.layerInfo_.size();
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public LayerInfo getLayerInfo(int i) {
            return this.layerInfo_.get(i);
        }

        public LayerInfoOrBuilder getLayerInfoOrBuilder(int i) {
            return this.layerInfo_.get(i);
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public boolean hasIsInSelectRegionMode() {
            return (this.bitField0_ & 4) != 0;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
        public boolean getIsInSelectRegionMode() {
            return this.isInSelectRegionMode_;
        }

        public static PaintData parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return (PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static PaintData parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
        }

        public static PaintData parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return (PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static PaintData parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
        }

        public static PaintData parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return (PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static PaintData parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
        }

        public static PaintData parseFrom(InputStream inputStream) throws IOException {
            return (PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static PaintData parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static PaintData parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (PaintData) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static PaintData parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PaintData) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static PaintData parseFrom(CodedInputStream codedInputStream) throws IOException {
            return (PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static PaintData parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PaintData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(PaintData paintData) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(paintData);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<PaintData, Builder> implements PaintDataOrBuilder {
            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public boolean getBackgroundHide() {
                return ((PaintData) this.instance).getBackgroundHide();
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public List<LayerInfo> getLayerInfoList() {
                return Collections.unmodifiableList(((PaintData) this.instance).getLayerInfoList());
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public int getLayerInfoCount() {
                return ((PaintData) this.instance).getLayerInfoCount();
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public LayerInfo getLayerInfo(int i) {
                return ((PaintData) this.instance).getLayerInfo(i);
            }

            public Builder setLayerInfo(int i, LayerInfo layerInfo) {
                copyOnWrite();
                PaintData.applyLayerInfo((PaintData) this.instance, i, layerInfo);
                return this;
            }

            public Builder setLayerInfo(int i, LayerInfo.Builder builder) {
                copyOnWrite();
                PaintData.applyLayerInfo((PaintData) this.instance, i, builder.build());
                return this;
            }

            public Builder addLayerInfo(LayerInfo layerInfo) {
                copyOnWrite();
                PaintData.applyAddLayerInfo((PaintData) this.instance, layerInfo);
                return this;
            }

            public Builder addAllLayerInfo(Iterable<? extends LayerInfo> iterable) {
                copyOnWrite();
                PaintData.applyAddAllLayerInfo((PaintData) this.instance, iterable);
                return this;
            }

            public Builder addLayerInfo(int i, LayerInfo layerInfo) {
                copyOnWrite();
                PaintData.applyAddLayerInfoAt((PaintData) this.instance, i, layerInfo);
                return this;
            }

            public Builder addLayerInfo(LayerInfo.Builder builder) {
                copyOnWrite();
                PaintData.applyAddLayerInfo((PaintData) this.instance, builder.build());
                return this;
            }

            public Builder addLayerInfo(int i, LayerInfo.Builder builder) {
                copyOnWrite();
                PaintData.applyAddLayerInfoAt((PaintData) this.instance, i, builder.build());
                return this;
            }

            public Builder removeLayerInfo(int i) {
                copyOnWrite();
                PaintData.applyRemoveLayerInfo((PaintData) this.instance, i);
                return this;
            }

            public Builder clearLayerInfo() {
                copyOnWrite();
                PaintData.resetLayerInfo((PaintData) this.instance);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public boolean hasIsInSelectRegionMode() {
                return ((PaintData) this.instance).hasIsInSelectRegionMode();
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public boolean getIsInSelectRegionMode() {
                return ((PaintData) this.instance).getIsInSelectRegionMode();
            }

            public Builder setIsInSelectRegionMode(boolean value) {
                copyOnWrite();
                PaintData.applyIsInSelectRegionMode((PaintData) this.instance, value);
                return this;
            }

            public Builder clearIsInSelectRegionMode() {
                copyOnWrite();
                PaintData.resetIsInSelectRegionMode((PaintData) this.instance);
                return this;
            }

            public Builder setBackgroundHide(boolean value) {
                copyOnWrite();
                PaintData.applyBackgroundHide((PaintData) this.instance, value);
                return this;
            }

            public Builder clearBackgroundHide() {
                copyOnWrite();
                PaintData.resetBackgroundHide((PaintData) this.instance);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public String getCurrentLayerId() {
                return ((PaintData) this.instance).getCurrentLayerId();
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public ByteString getCurrentLayerIdBytes() {
                return ((PaintData) this.instance).getCurrentLayerIdBytes();
            }

            public Builder setCurrentLayerId(String str) {
                copyOnWrite();
                PaintData.applyCurrentLayerId((PaintData) this.instance, str);
                return this;
            }

            public Builder setCurrentLayerIdBytes(ByteString byteString) {
                copyOnWrite();
                PaintData.applyCurrentLayerIdBytes((PaintData) this.instance, byteString);
                return this;
            }

            public Builder clearCurrentLayerId() {
                copyOnWrite();
                PaintData.resetCurrentLayerId((PaintData) this.instance);
                return this;
            }

            public Builder setBackgroundColor(int i) {
                copyOnWrite();
                PaintData.applyBackgroundColor((PaintData) this.instance, i);
                return this;
            }

            public Builder clearBackgroundColor() {
                copyOnWrite();
                PaintData.resetBackgroundColor((PaintData) this.instance);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public boolean hasBackgroundColor() {
                return ((PaintData) this.instance).hasBackgroundColor();
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public int getBackgroundColor() {
                return ((PaintData) this.instance).getBackgroundColor();
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public int getVer() {
                return ((PaintData) this.instance).getVer();
            }

            public Builder setVer(int i) {
                copyOnWrite();
                PaintData.applyVer((PaintData) this.instance, i);
                return this;
            }

            public Builder clearVer() {
                copyOnWrite();
                PaintData.resetVer((PaintData) this.instance);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public boolean hasDpi() {
                return ((PaintData) this.instance).hasDpi();
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public int getDpi() {
                return ((PaintData) this.instance).getDpi();
            }

            public Builder setDpi(int i) {
                copyOnWrite();
                PaintData.applyDpi((PaintData) this.instance, i);
                return this;
            }

            public Builder clearDpi() {
                copyOnWrite();
                PaintData.resetDpi((PaintData) this.instance);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public int getHeight() {
                return ((PaintData) this.instance).getHeight();
            }

            public Builder setHeight(int i) {
                copyOnWrite();
                PaintData.applyHeight((PaintData) this.instance, i);
                return this;
            }

            public Builder clearHeight() {
                copyOnWrite();
                PaintData.resetHeight((PaintData) this.instance);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public int getWidth() {
                return ((PaintData) this.instance).getWidth();
            }

            public Builder setWidth(int i) {
                copyOnWrite();
                PaintData.applyWidth((PaintData) this.instance, i);
                return this;
            }

            public Builder clearWidth() {
                copyOnWrite();
                PaintData.resetWidth((PaintData) this.instance);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public List<PaintMsg> getPaintMsgList() {
                return Collections.unmodifiableList(((PaintData) this.instance).getPaintMsgList());
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public int getPaintMsgCount() {
                return ((PaintData) this.instance).getPaintMsgCount();
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.PaintDataOrBuilder
            public PaintMsg getPaintMsg(int i) {
                return ((PaintData) this.instance).getPaintMsg(i);
            }

            public Builder setPaintMsg(int i, PaintMsg paintMsg) {
                copyOnWrite();
                PaintData.applySetPaintMsg((PaintData) this.instance, i, paintMsg);
                return this;
            }

            public Builder setPaintMsg(int i, PaintMsg.Builder builder) {
                copyOnWrite();
                PaintData.applySetPaintMsg((PaintData) this.instance, i, builder.build());
                return this;
            }

            public Builder addPaintMsg(PaintMsg paintMsg) {
                copyOnWrite();
                PaintData.applyAddPaintMsg((PaintData) this.instance, paintMsg);
                return this;
            }

            public Builder addAllPaintMsg(Iterable<? extends PaintMsg> iterable) {
                copyOnWrite();
                PaintData.applyAddAllPaintMsg((PaintData) this.instance, iterable);
                return this;
            }

            public Builder addPaintMsg(int i, PaintMsg paintMsg) {
                copyOnWrite();
                PaintData.applyAddPaintMsgAt((PaintData) this.instance, i, paintMsg);
                return this;
            }

            public Builder addPaintMsg(PaintMsg.Builder builder) {
                copyOnWrite();
                PaintData.applyAddPaintMsg((PaintData) this.instance, builder.build());
                return this;
            }

            public Builder addPaintMsg(int i, PaintMsg.Builder builder) {
                copyOnWrite();
                PaintData.applyAddPaintMsgAt((PaintData) this.instance, i, builder.build());
                return this;
            }

            public Builder removePaintMsg(int i) {
                copyOnWrite();
                PaintData.applyRemovePaintMsg((PaintData) this.instance, i);
                return this;
            }

            public Builder clearPaintMsg() {
                copyOnWrite();
                PaintData.resetPaintMsg((PaintData) this.instance);
                return this;
            }

            private Builder() {
                super(PaintData.getDefaultInstanceForBuilder());
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PaintData();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\n\0\u0001\u0001\n\n\0\u0002\0\u0001\u001b\u0002\u000b\u0003\u000b\u0004\u100b\0\u0005\u000b\u0006\u1004\u0001\u0007\u0007\b\u0208\t\u001b\n\u1007\u0002", new Object[]{"bitField0_", "paintMsg_", PaintMsg.class, "width_", "height_", "dpi_", "ver_", "backgroundColor_", "backgroundHide_", "currentLayerId_", "layerInfo_", LayerInfo.class, "isInSelectRegionMode_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<PaintData> parser = PARSER;
                    if (parser == null) {
                        synchronized (PaintData.class) {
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

        static {
            PaintData paintData = new PaintData();
            DEFAULT_INSTANCE = paintData;
            GeneratedMessageLite.registerDefaultInstance(PaintData.class, paintData);
        }

        public static PaintData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PaintData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface LayerInfoOrBuilder extends MessageLiteOrBuilder {
        boolean getAlphaLock();

        LayerActionModel.LayerBlendMode getBlendMode();

        int getBlendModeValue();

        boolean getClipMask();

        LayerActionModel.ClipMaskType getClipMaskType();

        int getClipMaskTypeValue();

        MessageLite getDefaultInstanceForType();

        boolean getHide();

        String getId();

        ByteString getIdBytes();

        int getIndex();

        boolean getLock();

        String getName();

        ByteString getNameBytes();

        float getOpacity();

        @Override
        boolean isInitialized();
    }

    public static final class LayerInfo extends GeneratedMessageLite<LayerInfo, LayerInfo.Builder> implements LayerInfoOrBuilder {
        public static final int ALPHALOCK_FIELD_NUMBER = 7;
        public static final int BLENDMODE_FIELD_NUMBER = 5;
        public static final int CLIPMASKTYPE_FIELD_NUMBER = 9;
        public static final int CLIPMASK_FIELD_NUMBER = 8;
        private static final LayerInfo DEFAULT_INSTANCE;
        public static final int HIDE_FIELD_NUMBER = 4;
        public static final int ID_FIELD_NUMBER = 1;
        public static final int INDEX_FIELD_NUMBER = 2;
        public static final int LOCK_FIELD_NUMBER = 10;
        public static final int NAME_FIELD_NUMBER = 3;
        public static final int OPACITY_FIELD_NUMBER = 6;
        private static volatile Parser<LayerInfo> PARSER;
        private boolean alphaLock_;
        private int blendMode_;
        private int clipMaskType_;
        private boolean clipMask_;
        private boolean hide_;
        private int index_;
        private boolean lock_;
        private float opacity_;
        private String id_ = "";
        private String name_ = "";

        static void applyAlphaLock(LayerInfo layerInfo, boolean value) {
            layerInfo.setAlphaLock(value);
        }

        static void applyBlendMode(LayerInfo layerInfo, LayerActionModel.LayerBlendMode layerBlendMode) {
            layerInfo.setBlendMode(layerBlendMode);
        }

        static void applyBlendModeValue(LayerInfo layerInfo, int i) {
            layerInfo.setBlendModeValue(i);
        }

        static void applyClipMask(LayerInfo layerInfo, boolean value) {
            layerInfo.setClipMask(value);
        }

        static void applyClipMaskType(LayerInfo layerInfo, LayerActionModel.ClipMaskType clipMaskType) {
            layerInfo.setClipMaskType(clipMaskType);
        }

        static void applyClipMaskTypeValue(LayerInfo layerInfo, int i) {
            layerInfo.setClipMaskTypeValue(i);
        }

        static void applyHide(LayerInfo layerInfo, boolean value) {
            layerInfo.setHide(value);
        }

        static void applyId(LayerInfo layerInfo, String str) {
            layerInfo.setId(str);
        }

        static void applyIdBytes(LayerInfo layerInfo, ByteString byteString) {
            layerInfo.setIdBytes(byteString);
        }

        static void applyIndex(LayerInfo layerInfo, int i) {
            layerInfo.setIndex(i);
        }

        static void applyLock(LayerInfo layerInfo, boolean value) {
            layerInfo.setLock(value);
        }

        static void applyName(LayerInfo layerInfo, String str) {
            layerInfo.setName(str);
        }

        static void applyNameBytes(LayerInfo layerInfo, ByteString byteString) {
            layerInfo.setNameBytes(byteString);
        }

        static void applyOpacity(LayerInfo layerInfo, float opacity) {
            layerInfo.setOpacity(opacity);
        }

        static LayerInfo getDefaultInstanceForBuilder() {
            return DEFAULT_INSTANCE;
        }

        static void resetAlphaLock(LayerInfo layerInfo) {
            layerInfo.clearAlphaLock();
        }

        static void resetBlendMode(LayerInfo layerInfo) {
            layerInfo.clearBlendMode();
        }

        static void resetClipMask(LayerInfo layerInfo) {
            layerInfo.clearClipMask();
        }

        static void resetClipMaskType(LayerInfo layerInfo) {
            layerInfo.clearClipMaskType();
        }

        static void resetHide(LayerInfo layerInfo) {
            layerInfo.clearHide();
        }

        static void resetId(LayerInfo layerInfo) {
            layerInfo.clearId();
        }

        static void resetIndex(LayerInfo layerInfo) {
            layerInfo.clearIndex();
        }

        static void resetLock(LayerInfo layerInfo) {
            layerInfo.clearLock();
        }

        static void resetName(LayerInfo layerInfo) {
            layerInfo.clearName();
        }

        static void resetOpacity(LayerInfo layerInfo) {
            layerInfo.clearOpacity();
        }

        private LayerInfo() {
        }

        private void clearId() {
            this.id_ = getDefaultInstance().getId();
        }

        private void setId(String str) {
            str.getClass();
            this.id_ = str;
        }

        private void setIdBytes(ByteString byteString) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.id_ = byteString.toStringUtf8();
        }

        private void clearIndex() {
            this.index_ = 0;
        }

        private void setIndex(int i) {
            this.index_ = i;
        }

        private void clearName() {
            this.name_ = getDefaultInstance().getName();
        }

        private void setName(String str) {
            str.getClass();
            this.name_ = str;
        }

        private void setNameBytes(ByteString byteString) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.name_ = byteString.toStringUtf8();
        }

        private void clearHide() {
            this.hide_ = false;
        }

        private void setHide(boolean value) {
            this.hide_ = value;
        }

        private void clearBlendMode() {
            this.blendMode_ = 0;
        }

        private void setBlendMode(LayerActionModel.LayerBlendMode layerBlendMode) {
            this.blendMode_ = layerBlendMode.getNumber();
        }

        private void setBlendModeValue(int i) {
            this.blendMode_ = i;
        }

        private void clearOpacity() {
            this.opacity_ = 0.0f;
        }

        private void setOpacity(float opacity) {
            this.opacity_ = opacity;
        }

        private void clearAlphaLock() {
            this.alphaLock_ = false;
        }

        private void clearClipMask() {
            this.clipMask_ = false;
        }

        private void clearLock() {
            this.lock_ = false;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
        public String getId() {
            return this.id_;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
        public ByteString getIdBytes() {
            return ByteString.copyFromUtf8(this.id_);
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
        public int getIndex() {
            return this.index_;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
        public String getName() {
            return this.name_;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
        public ByteString getNameBytes() {
            return ByteString.copyFromUtf8(this.name_);
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
        public boolean getHide() {
            return this.hide_;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
        public int getBlendModeValue() {
            return this.blendMode_;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
        public LayerActionModel.LayerBlendMode getBlendMode() {
            LayerActionModel.LayerBlendMode forNumber = LayerActionModel.LayerBlendMode.forNumber(this.blendMode_);
            return forNumber == null ? LayerActionModel.LayerBlendMode.UNRECOGNIZED : forNumber;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
        public float getOpacity() {
            return this.opacity_;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
        public boolean getAlphaLock() {
            return this.alphaLock_;
        }

        private void setAlphaLock(boolean value) {
            this.alphaLock_ = value;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
        public boolean getClipMask() {
            return this.clipMask_;
        }

        private void setClipMask(boolean value) {
            this.clipMask_ = value;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
        public int getClipMaskTypeValue() {
            return this.clipMaskType_;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
        public LayerActionModel.ClipMaskType getClipMaskType() {
            LayerActionModel.ClipMaskType forNumber = LayerActionModel.ClipMaskType.forNumber(this.clipMaskType_);
            return forNumber == null ? LayerActionModel.ClipMaskType.UNRECOGNIZED : forNumber;
        }

        private void setClipMaskType(LayerActionModel.ClipMaskType clipMaskType) {
            this.clipMaskType_ = clipMaskType.getNumber();
        }

        private void setClipMaskTypeValue(int i) {
            this.clipMaskType_ = i;
        }

        private void clearClipMaskType() {
            this.clipMaskType_ = 0;
        }

        @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
        public boolean getLock() {
            return this.lock_;
        }

        private void setLock(boolean value) {
            this.lock_ = value;
        }

        public static LayerInfo parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return (LayerInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static LayerInfo parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (LayerInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
        }

        public static LayerInfo parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return (LayerInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static LayerInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (LayerInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
        }

        public static LayerInfo parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return (LayerInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static LayerInfo parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (LayerInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
        }

        public static LayerInfo parseFrom(InputStream inputStream) throws IOException {
            return (LayerInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static LayerInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (LayerInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static LayerInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (LayerInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static LayerInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (LayerInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static LayerInfo parseFrom(CodedInputStream codedInputStream) throws IOException {
            return (LayerInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static LayerInfo parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (LayerInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(LayerInfo layerInfo) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(layerInfo);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<LayerInfo, Builder> implements LayerInfoOrBuilder {
            @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
            public String getId() {
                return ((LayerInfo) this.instance).getId();
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
            public ByteString getIdBytes() {
                return ((LayerInfo) this.instance).getIdBytes();
            }

            public Builder setId(String str) {
                copyOnWrite();
                LayerInfo.applyId((LayerInfo) this.instance, str);
                return this;
            }

            public Builder setIdBytes(ByteString byteString) {
                copyOnWrite();
                LayerInfo.applyIdBytes((LayerInfo) this.instance, byteString);
                return this;
            }

            public Builder clearId() {
                copyOnWrite();
                LayerInfo.resetId((LayerInfo) this.instance);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
            public int getIndex() {
                return ((LayerInfo) this.instance).getIndex();
            }

            public Builder setIndex(int i) {
                copyOnWrite();
                LayerInfo.applyIndex((LayerInfo) this.instance, i);
                return this;
            }

            public Builder clearIndex() {
                copyOnWrite();
                LayerInfo.resetIndex((LayerInfo) this.instance);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
            public String getName() {
                return ((LayerInfo) this.instance).getName();
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
            public ByteString getNameBytes() {
                return ((LayerInfo) this.instance).getNameBytes();
            }

            public Builder setName(String str) {
                copyOnWrite();
                LayerInfo.applyName((LayerInfo) this.instance, str);
                return this;
            }

            public Builder setNameBytes(ByteString byteString) {
                copyOnWrite();
                LayerInfo.applyNameBytes((LayerInfo) this.instance, byteString);
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                LayerInfo.resetName((LayerInfo) this.instance);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
            public boolean getHide() {
                return ((LayerInfo) this.instance).getHide();
            }

            public Builder setHide(boolean value) {
                copyOnWrite();
                LayerInfo.applyHide((LayerInfo) this.instance, value);
                return this;
            }

            public Builder clearHide() {
                copyOnWrite();
                LayerInfo.resetHide((LayerInfo) this.instance);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
            public int getBlendModeValue() {
                return ((LayerInfo) this.instance).getBlendModeValue();
            }

            public Builder setBlendModeValue(int i) {
                copyOnWrite();
                LayerInfo.applyBlendModeValue((LayerInfo) this.instance, i);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
            public LayerActionModel.LayerBlendMode getBlendMode() {
                return ((LayerInfo) this.instance).getBlendMode();
            }

            public Builder setBlendMode(LayerActionModel.LayerBlendMode layerBlendMode) {
                copyOnWrite();
                LayerInfo.applyBlendMode((LayerInfo) this.instance, layerBlendMode);
                return this;
            }

            public Builder clearBlendMode() {
                copyOnWrite();
                LayerInfo.resetBlendMode((LayerInfo) this.instance);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
            public float getOpacity() {
                return ((LayerInfo) this.instance).getOpacity();
            }

            public Builder setOpacity(float opacity) {
                copyOnWrite();
                LayerInfo.applyOpacity((LayerInfo) this.instance, opacity);
                return this;
            }

            public Builder clearOpacity() {
                copyOnWrite();
                LayerInfo.resetOpacity((LayerInfo) this.instance);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
            public boolean getAlphaLock() {
                return ((LayerInfo) this.instance).getAlphaLock();
            }

            public Builder setAlphaLock(boolean value) {
                copyOnWrite();
                LayerInfo.applyAlphaLock((LayerInfo) this.instance, value);
                return this;
            }

            public Builder clearAlphaLock() {
                copyOnWrite();
                LayerInfo.resetAlphaLock((LayerInfo) this.instance);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
            public boolean getClipMask() {
                return ((LayerInfo) this.instance).getClipMask();
            }

            public Builder setClipMask(boolean value) {
                copyOnWrite();
                LayerInfo.applyClipMask((LayerInfo) this.instance, value);
                return this;
            }

            public Builder clearClipMask() {
                copyOnWrite();
                LayerInfo.resetClipMask((LayerInfo) this.instance);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
            public int getClipMaskTypeValue() {
                return ((LayerInfo) this.instance).getClipMaskTypeValue();
            }

            public Builder setClipMaskTypeValue(int i) {
                copyOnWrite();
                LayerInfo.applyClipMaskTypeValue((LayerInfo) this.instance, i);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
            public LayerActionModel.ClipMaskType getClipMaskType() {
                return ((LayerInfo) this.instance).getClipMaskType();
            }

            public Builder setClipMaskType(LayerActionModel.ClipMaskType clipMaskType) {
                copyOnWrite();
                LayerInfo.applyClipMaskType((LayerInfo) this.instance, clipMaskType);
                return this;
            }

            public Builder clearClipMaskType() {
                copyOnWrite();
                LayerInfo.resetClipMaskType((LayerInfo) this.instance);
                return this;
            }

            @Override // com.netease.huajia.draw.proto.model.PaintModel.LayerInfoOrBuilder
            public boolean getLock() {
                return ((LayerInfo) this.instance).getLock();
            }

            public Builder setLock(boolean value) {
                copyOnWrite();
                LayerInfo.applyLock((LayerInfo) this.instance, value);
                return this;
            }

            public Builder clearLock() {
                copyOnWrite();
                LayerInfo.resetLock((LayerInfo) this.instance);
                return this;
            }

            private Builder() {
                super(LayerInfo.getDefaultInstanceForBuilder());
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new LayerInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\n\0\0\u0001\n\n\0\0\0\u0001\u0208\u0002\u000b\u0003\u0208\u0004\u0007\u0005\f\u0006\u0001\u0007\u0007\b\u0007\t\f\n\u0007", new Object[]{"id_", "index_", "name_", "hide_", "blendMode_", "opacity_", "alphaLock_", "clipMask_", "clipMaskType_", "lock_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<LayerInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (LayerInfo.class) {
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

        static {
            LayerInfo layerInfo = new LayerInfo();
            DEFAULT_INSTANCE = layerInfo;
            GeneratedMessageLite.registerDefaultInstance(LayerInfo.class, layerInfo);
        }

        public static LayerInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<LayerInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
