package com.netease.huajia.draw.proto.model;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 数据通信 model
 */
public final class DrawModel {
	private DrawModel() {
	}

	public static void registerAllExtensions(ExtensionRegistryLite registry) {
	}

	/**
	 * 每笔笔触
	 */
	public static final class DrawBrushPoint extends GeneratedMessageLite<DrawBrushPoint, DrawBrushPoint.Builder>
			implements DrawBrushPointOrBuilder {
		private int bitField0_;
		public static final int LAYERID_FIELD_NUMBER = 1;
		private String layerId_ = "";

		private DrawBrushPoint() {
		}

		/**
		 * <pre>
		 *所属图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		@Override
		public String getLayerId() {
			return layerId_;
		}

		/**
		 * <pre>
		 *所属图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		@Override
		public ByteString getLayerIdBytes() {
			return ByteString.copyFromUtf8(layerId_);
		}

		/**
		 * <pre>
		 *所属图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		private void setLayerId(String value) {
			value.getClass();
			layerId_ = value;
		}

		/**
		 * <pre>
		 *所属图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		private void setLayerIdBytes(ByteString value) {
			checkByteStringIsUtf8(value);
			layerId_ = value.toStringUtf8();
		}

		/**
		 * <pre>
		 *所属图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		private void clearLayerId() {
			layerId_ = getDefaultInstance().getLayerId();
		}

		public static final int BRUSHID_FIELD_NUMBER = 2;
		private String brushId_ = "";

		/**
		 *
		 * <pre>
		 *属于哪支笔触id
		 * </pre>
		 *
		 * <code>string brushId = 2;</code>
		 */
		@Override
		public String getBrushId() {
			return brushId_;
		}

		/**
		 *
		 * <pre>
		 *属于哪支笔触id
		 * </pre>
		 *
		 * <code>string brushId = 2;</code>
		 */
		@Override
		public ByteString getBrushIdBytes() {
			return ByteString.copyFromUtf8(brushId_);
		}

		/**
		 *
		 * <pre>
		 *属于哪支笔触id
		 * </pre>
		 *
		 * <code>string brushId = 2;</code>
		 */
		private void setBrushId(String value) {
			value.getClass();
			brushId_ = value;
		}

		/**
		 *
		 * <pre>
		 *属于哪支笔触id
		 * </pre>
		 *
		 * <code>string brushId = 2;</code>
		 */
		private void setBrushIdBytes(ByteString value) {
			checkByteStringIsUtf8(value);
			brushId_ = value.toStringUtf8();
		}

		/**
		 *
		 * <pre>
		 *属于哪支笔触id
		 * </pre>
		 *
		 * <code>string brushId = 2;</code>
		 */
		private void clearBrushId() {
			brushId_ = getDefaultInstance().getBrushId();
		}

		public static final int POINT_FIELD_NUMBER = 3;
		private DrawPoint point_;

		/**
		 * <pre>
		 *  点坐标
		 * </pre>
		 *
		 * <code>DrawPoint point = 3;</code>
		 */
		@Override
		public boolean hasPoint() {
			return (bitField0_ & 0x00000001) != 0;
		}

		/**
		 * <pre>
		 *  点坐标
		 * </pre>
		 *
		 * <code>DrawPoint point = 3;</code>
		 */
		@Override
		public DrawPoint getPoint() {
			return point_ == null ? DrawPoint.getDefaultInstance() : point_;
		}

		/**
		 * <pre>
		 *  点坐标
		 * </pre>
		 *
		 * <code>DrawPoint point = 3;</code>
		 */
		private void setPoint(DrawPoint value) {
			value.getClass();
			point_ = value;
			bitField0_ |= 0x00000001;
		}

		/**
		 * <pre>
		 *  点坐标
		 * </pre>
		 *
		 * <code>DrawPoint point = 3;</code>
		 */
		private void mergePoint(DrawPoint value) {
			value.getClass();
			if (point_ != null && point_ != DrawPoint.getDefaultInstance()) {
				point_ =
						DrawPoint.newBuilder(point_).mergeFrom(value).buildPartial();
			} else {
				point_ = value;
			}
			bitField0_ |= 0x00000001;
		}

		/**
		 * <pre>
		 *  点坐标
		 * </pre>
		 *
		 * <code>DrawPoint point = 3;</code>
		 */
		private void clearPoint() {
			point_ = null;
			bitField0_ = (bitField0_ & ~0x00000001);
		}

		public static final int VER_FIELD_NUMBER = 4;
		private int ver_;

		/**
		 *
		 * <pre>
		 * 点 版本号
		 * </pre>
		 *
		 * <code>int32 ver = 4;</code>
		 */
		@Override
		public int getVer() {
			return ver_;
		}

		/**
		 *
		 * <pre>
		 * 点 版本号
		 * </pre>
		 *
		 * <code>int32 ver = 4;</code>
		 */
		private void setVer(int value) {
			ver_ = value;
		}

		/**
		 *
		 * <pre>
		 * 点 版本号
		 * </pre>
		 *
		 * <code>int32 ver = 4;</code>
		 */
		private void clearVer() {
			ver_ = 0;
		}

		public static DrawBrushPoint parseFrom(
				ByteBuffer data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static DrawBrushPoint parseFrom(
				ByteBuffer data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static DrawBrushPoint parseFrom(
				ByteString data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static DrawBrushPoint parseFrom(
				ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static DrawBrushPoint parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static DrawBrushPoint parseFrom(
				byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static DrawBrushPoint parseFrom(
				InputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static DrawBrushPoint parseFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static DrawBrushPoint parseDelimitedFrom(InputStream input)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input);
		}

		public static DrawBrushPoint parseDelimitedFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static DrawBrushPoint parseFrom(
				CodedInputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static DrawBrushPoint parseFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return (Builder) DEFAULT_INSTANCE.createBuilder();
		}

		public static Builder newBuilder(DrawBrushPoint prototype) {
			return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
		}

		/**
		 * 每笔笔触
		 */
		public static final class Builder extends
				GeneratedMessageLite.Builder<
						DrawBrushPoint, Builder> implements
				DrawBrushPointOrBuilder {
			private Builder() {
				super(DEFAULT_INSTANCE);
			}

			/**
			 * <pre>
			 *所属图层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			@Override
			public String getLayerId() {
				return instance.getLayerId();
			}

			/**
			 * <pre>
			 *所属图层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			@Override
			public ByteString getLayerIdBytes() {
				return instance.getLayerIdBytes();
			}

			/**
			 * <pre>
			 *所属图层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			public Builder setLayerId(String value) {
				copyOnWrite();
				instance.setLayerId(value);
				return this;
			}

			/**
			 * <pre>
			 *所属图层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			public Builder setLayerIdBytes(ByteString value) {
				copyOnWrite();
				instance.setLayerIdBytes(value);
				return this;
			}

			/**
			 * <pre>
			 *所属图层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			public Builder clearLayerId() {
				copyOnWrite();
				instance.clearLayerId();
				return this;
			}

			/**
			 *
			 * <pre>
			 *属于哪支笔触id
			 * </pre>
			 *
			 * <code>string brushId = 2;</code>
			 */
			@Override
			public String getBrushId() {
				return instance.getBrushId();
			}

			/**
			 *
			 * <pre>
			 *属于哪支笔触id
			 * </pre>
			 *
			 * <code>string brushId = 2;</code>
			 */
			@Override
			public ByteString getBrushIdBytes() {
				return instance.getBrushIdBytes();
			}

			/**
			 *
			 * <pre>
			 *属于哪支笔触id
			 * </pre>
			 *
			 * <code>string brushId = 2;</code>
			 */
			public Builder setBrushId(String value) {
				copyOnWrite();
				instance.setBrushId(value);
				return this;
			}

			/**
			 *
			 * <pre>
			 *属于哪支笔触id
			 * </pre>
			 *
			 * <code>string brushId = 2;</code>
			 */
			public Builder setBrushIdBytes(ByteString value) {
				copyOnWrite();
				instance.setBrushIdBytes(value);
				return this;
			}

			/**
			 *
			 * <pre>
			 *属于哪支笔触id
			 * </pre>
			 *
			 * <code>string brushId = 2;</code>
			 */
			public Builder clearBrushId() {
				copyOnWrite();
				instance.clearBrushId();
				return this;
			}

			/**
			 * <pre>
			 *  点坐标
			 * </pre>
			 *
			 * <code>DrawPoint point = 3;</code>
			 */
			@Override
			public boolean hasPoint() {
				return instance.hasPoint();
			}

			/**
			 * <pre>
			 *  点坐标
			 * </pre>
			 *
			 * <code>DrawPoint point = 3;</code>
			 */
			@Override
			public DrawPoint getPoint() {
				return instance.getPoint();
			}

			/**
			 * <pre>
			 *  点坐标
			 * </pre>
			 *
			 * <code>DrawPoint point = 3;</code>
			 */
			public Builder setPoint(DrawPoint value) {
				copyOnWrite();
				instance.setPoint(value);
				return this;
			}

			/**
			 * <pre>
			 *  点坐标
			 * </pre>
			 *
			 * <code>DrawPoint point = 3;</code>
			 */
			public Builder setPoint(
					DrawPoint.Builder builderForValue) {
				copyOnWrite();
				instance.setPoint(builderForValue.build());
				return this;
			}

			/**
			 * <pre>
			 *  点坐标
			 * </pre>
			 *
			 * <code>DrawPoint point = 3;</code>
			 */
			public Builder mergePoint(DrawPoint value) {
				copyOnWrite();
				instance.mergePoint(value);
				return this;
			}

			/**
			 * <pre>
			 *  点坐标
			 * </pre>
			 *
			 * <code>DrawPoint point = 3;</code>
			 */
			public Builder clearPoint() {
				copyOnWrite();
				instance.clearPoint();
				return this;
			}

			/**
			 *
			 * <pre>
			 * 点 版本号
			 * </pre>
			 *
			 * <code>int32 ver = 4;</code>
			 */
			@Override
			public int getVer() {
				return instance.getVer();
			}

			/**
			 *
			 * <pre>
			 * 点 版本号
			 * </pre>
			 *
			 * <code>int32 ver = 4;</code>
			 */
			public Builder setVer(int value) {
				copyOnWrite();
				instance.setVer(value);
				return this;
			}

			/**
			 *
			 * <pre>
			 * 点 版本号
			 * </pre>
			 *
			 * <code>int32 ver = 4;</code>
			 */
			public Builder clearVer() {
				copyOnWrite();
				instance.clearVer();
				return this;
			}
		}

		@Override
		@SuppressWarnings({"unchecked", "fallthrough"})
		protected final Object dynamicMethod(
				MethodToInvoke method,
				Object arg0, Object arg1) {
			switch (method) {
				case NEW_MUTABLE_INSTANCE: {
					return new DrawBrushPoint();
				}
				case NEW_BUILDER: {
					return new Builder();
				}
				case BUILD_MESSAGE_INFO: {
					Object[] objects = new Object[]{
							"bitField0_",
							"layerId_",
							"brushId_",
							"point_",
							"ver_",
					};
					String info =
							"\u0000\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208" +
									"\u0002\u0208\u0003\u1009\u0000\u0004\u0004";
					return newMessageInfo(DEFAULT_INSTANCE, info, objects);
				}
				case GET_DEFAULT_INSTANCE: {
					return DEFAULT_INSTANCE;
				}
				case GET_PARSER: {
					Parser<DrawBrushPoint> parser = PARSER;
					if (parser == null) {
						synchronized (DrawBrushPoint.class) {
							parser = PARSER;
							if (parser == null) {
								parser =
										new DefaultInstanceBasedParser<DrawBrushPoint>(
												DEFAULT_INSTANCE);
								PARSER = parser;
							}
						}
					}
					return parser;
				}
				case GET_MEMOIZED_IS_INITIALIZED: {
					return (byte) 1;
				}
				case SET_MEMOIZED_IS_INITIALIZED: {
					return null;
				}
			}
			throw new UnsupportedOperationException();
		}

		private static final DrawBrushPoint DEFAULT_INSTANCE;

		static {
			DrawBrushPoint defaultInstance = new DrawBrushPoint();
			// New instances are implicitly immutable so no need to make
			// immutable.
			DEFAULT_INSTANCE = defaultInstance;
			GeneratedMessageLite.registerDefaultInstance(
					DrawBrushPoint.class, defaultInstance);
		}

		public static DrawBrushPoint getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		private static volatile Parser<DrawBrushPoint> PARSER;

		public static Parser<DrawBrushPoint> parser() {
			return DEFAULT_INSTANCE.getParserForType();
		}
	}

	/**
	 * <pre>
	 *笔触颜料(用于创建笔触)
	 * </pre>
	 */
	public static final class DrawPaintPot extends GeneratedMessageLite<DrawPaintPot, DrawPaintPot.Builder>
			implements DrawPaintPotOrBuilder {
		private int bitField0_;
		public static final int LAYERID_FIELD_NUMBER = 1;
		private String layerId_ = "";

		private DrawPaintPot() {
		}

		/**
		 * <pre>
		 *图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		@Override
		public String getLayerId() {
			return layerId_;
		}

		/**
		 * <pre>
		 *图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		@Override
		public ByteString getLayerIdBytes() {
			return ByteString.copyFromUtf8(layerId_);
		}

		/**
		 * <pre>
		 *图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		private void setLayerId(String value) {
			value.getClass();
			layerId_ = value;
		}

		/**
		 * <pre>
		 *图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		private void setLayerIdBytes(ByteString value) {
			checkByteStringIsUtf8(value);
			layerId_ = value.toStringUtf8();
		}

		/**
		 * <pre>
		 *图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		private void clearLayerId() {
			layerId_ = getDefaultInstance().getLayerId();
		}

		public static final int COLOR_FIELD_NUMBER = 2;
		private int color_;

		/**
		 *
		 * <pre>
		 * 颜料颜色
		 * </pre>
		 *
		 * <code>int32 color = 2;</code>
		 */
		@Override
		public int getColor() {
			return color_;
		}

		/**
		 *
		 * <pre>
		 * 颜料颜色
		 * </pre>
		 *
		 * <code>int32 color = 2;</code>
		 */
		private void setColor(int value) {
			color_ = value;
		}

		/**
		 *
		 * <pre>
		 * 颜料颜色
		 * </pre>
		 *
		 * <code>int32 color = 2;</code>
		 */
		private void clearColor() {
			color_ = 0;
		}

		public static final int POTPOINT_FIELD_NUMBER = 3;
		private DrawPoint potPoint_;

		/**
		 * <pre>
		 * 颜料坐标
		 * </pre>
		 *
		 * <code>DrawPoint potPoint = 3;</code>
		 */
		@Override
		public boolean hasPotPoint() {
			return (bitField0_ & 0x00000001) != 0;
		}

		/**
		 * <pre>
		 * 颜料坐标
		 * </pre>
		 *
		 * <code>DrawPoint potPoint = 3;</code>
		 */
		@Override
		public DrawPoint getPotPoint() {
			return potPoint_ == null ? DrawPoint.getDefaultInstance() : potPoint_;
		}

		/**
		 * <pre>
		 * 颜料坐标
		 * </pre>
		 *
		 * <code>DrawPoint potPoint = 3;</code>
		 */
		private void setPotPoint(DrawPoint value) {
			value.getClass();
			potPoint_ = value;
			bitField0_ |= 0x00000001;
		}

		/**
		 * <pre>
		 * 颜料坐标
		 * </pre>
		 *
		 * <code>DrawPoint potPoint = 3;</code>
		 */
		private void mergePotPoint(DrawPoint value) {
			value.getClass();
			if (potPoint_ != null && potPoint_ != DrawPoint.getDefaultInstance()) {
				potPoint_ =
						DrawPoint.newBuilder(potPoint_).mergeFrom(value).buildPartial();
			} else {
				potPoint_ = value;
			}
			bitField0_ |= 0x00000001;
		}

		/**
		 * <pre>
		 * 颜料坐标
		 * </pre>
		 *
		 * <code>DrawPoint potPoint = 3;</code>
		 */
		private void clearPotPoint() {
			potPoint_ = null;
			bitField0_ = (bitField0_ & ~0x00000001);
		}

		public static final int VER_FIELD_NUMBER = 4;
		private int ver_;

		/**
		 *
		 * <pre>
		 * 版本号
		 * </pre>
		 *
		 * <code>int32 ver = 4;</code>
		 */
		@Override
		public int getVer() {
			return ver_;
		}

		/**
		 *
		 * <pre>
		 * 版本号
		 * </pre>
		 *
		 * <code>int32 ver = 4;</code>
		 */
		private void setVer(int value) {
			ver_ = value;
		}

		/**
		 *
		 * <pre>
		 * 版本号
		 * </pre>
		 *
		 * <code>int32 ver = 4;</code>
		 */
		private void clearVer() {
			ver_ = 0;
		}

		public static DrawPaintPot parseFrom(
				ByteBuffer data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static DrawPaintPot parseFrom(
				ByteBuffer data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static DrawPaintPot parseFrom(
				ByteString data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static DrawPaintPot parseFrom(
				ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static DrawPaintPot parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static DrawPaintPot parseFrom(
				byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static DrawPaintPot parseFrom(
				InputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static DrawPaintPot parseFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static DrawPaintPot parseDelimitedFrom(InputStream input)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input);
		}

		public static DrawPaintPot parseDelimitedFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static DrawPaintPot parseFrom(
				CodedInputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static DrawPaintPot parseFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return (Builder) DEFAULT_INSTANCE.createBuilder();
		}

		public static Builder newBuilder(DrawPaintPot prototype) {
			return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
		}

		/**
		 * <pre>
		 *笔触颜料(用于创建笔触)
		 * </pre>
		 */
		public static final class Builder extends
				GeneratedMessageLite.Builder<
						DrawPaintPot, Builder> implements
				DrawPaintPotOrBuilder {
			private Builder() {
				super(DEFAULT_INSTANCE);
			}

			/**
			 * <pre>
			 *图层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			@Override
			public String getLayerId() {
				return instance.getLayerId();
			}

			/**
			 * <pre>
			 *图层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			@Override
			public ByteString getLayerIdBytes() {
				return instance.getLayerIdBytes();
			}

			/**
			 * <pre>
			 *图层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			public Builder setLayerId(String value) {
				copyOnWrite();
				instance.setLayerId(value);
				return this;
			}

			/**
			 * <pre>
			 *图层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			public Builder setLayerIdBytes(ByteString value) {
				copyOnWrite();
				instance.setLayerIdBytes(value);
				return this;
			}

			/**
			 * <pre>
			 *图层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			public Builder clearLayerId() {
				copyOnWrite();
				instance.clearLayerId();
				return this;
			}

			/**
			 *
			 * <pre>
			 * 颜料颜色
			 * </pre>
			 *
			 * <code>int32 color = 2;</code>
			 */
			@Override
			public int getColor() {
				return instance.getColor();
			}

			/**
			 *
			 * <pre>
			 * 颜料颜色
			 * </pre>
			 *
			 * <code>int32 color = 2;</code>
			 */
			public Builder setColor(int value) {
				copyOnWrite();
				instance.setColor(value);
				return this;
			}

			/**
			 *
			 * <pre>
			 * 颜料颜色
			 * </pre>
			 *
			 * <code>int32 color = 2;</code>
			 */
			public Builder clearColor() {
				copyOnWrite();
				instance.clearColor();
				return this;
			}

			/**
			 * <pre>
			 * 颜料坐标
			 * </pre>
			 *
			 * <code>DrawPoint potPoint = 3;</code>
			 */
			@Override
			public boolean hasPotPoint() {
				return instance.hasPotPoint();
			}

			/**
			 * <pre>
			 * 颜料坐标
			 * </pre>
			 *
			 * <code>DrawPoint potPoint = 3;</code>
			 */
			@Override
			public DrawPoint getPotPoint() {
				return instance.getPotPoint();
			}

			/**
			 * <pre>
			 * 颜料坐标
			 * </pre>
			 *
			 * <code>DrawPoint potPoint = 3;</code>
			 */
			public Builder setPotPoint(DrawPoint value) {
				copyOnWrite();
				instance.setPotPoint(value);
				return this;
			}

			/**
			 * <pre>
			 * 颜料坐标
			 * </pre>
			 *
			 * <code>DrawPoint potPoint = 3;</code>
			 */
			public Builder setPotPoint(
					DrawPoint.Builder builderForValue) {
				copyOnWrite();
				instance.setPotPoint(builderForValue.build());
				return this;
			}

			/**
			 * <pre>
			 * 颜料坐标
			 * </pre>
			 *
			 * <code>DrawPoint potPoint = 3;</code>
			 */
			public Builder mergePotPoint(DrawPoint value) {
				copyOnWrite();
				instance.mergePotPoint(value);
				return this;
			}

			/**
			 * <pre>
			 * 颜料坐标
			 * </pre>
			 *
			 * <code>DrawPoint potPoint = 3;</code>
			 */
			public Builder clearPotPoint() {
				copyOnWrite();
				instance.clearPotPoint();
				return this;
			}

			/**
			 *
			 * <pre>
			 * 版本号
			 * </pre>
			 *
			 * <code>int32 ver = 4;</code>
			 */
			@Override
			public int getVer() {
				return instance.getVer();
			}

			/**
			 *
			 * <pre>
			 * 版本号
			 * </pre>
			 *
			 * <code>int32 ver = 4;</code>
			 */
			public Builder setVer(int value) {
				copyOnWrite();
				instance.setVer(value);
				return this;
			}

			/**
			 *
			 * <pre>
			 * 版本号
			 * </pre>
			 *
			 * <code>int32 ver = 4;</code>
			 */
			public Builder clearVer() {
				copyOnWrite();
				instance.clearVer();
				return this;
			}
		}

		@Override
		@SuppressWarnings({"unchecked", "fallthrough"})
		protected final Object dynamicMethod(
				MethodToInvoke method,
				Object arg0, Object arg1) {
			switch (method) {
				case NEW_MUTABLE_INSTANCE: {
					return new DrawPaintPot();
				}
				case NEW_BUILDER: {
					return new Builder();
				}
				case BUILD_MESSAGE_INFO: {
					Object[] objects = new Object[]{
							"bitField0_",
							"layerId_",
							"color_",
							"potPoint_",
							"ver_",
					};
					String info =
							"\u0000\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208" +
									"\u0002\u0004\u0003\u1009\u0000\u0004\u0004";
					return newMessageInfo(DEFAULT_INSTANCE, info, objects);
				}
				case GET_DEFAULT_INSTANCE: {
					return DEFAULT_INSTANCE;
				}
				case GET_PARSER: {
					Parser<DrawPaintPot> parser = PARSER;
					if (parser == null) {
						synchronized (DrawPaintPot.class) {
							parser = PARSER;
							if (parser == null) {
								parser =
										new DefaultInstanceBasedParser<DrawPaintPot>(
												DEFAULT_INSTANCE);
								PARSER = parser;
							}
						}
					}
					return parser;
				}
				case GET_MEMOIZED_IS_INITIALIZED: {
					return (byte) 1;
				}
				case SET_MEMOIZED_IS_INITIALIZED: {
					return null;
				}
			}
			throw new UnsupportedOperationException();
		}

		private static final DrawPaintPot DEFAULT_INSTANCE;

		static {
			DrawPaintPot defaultInstance = new DrawPaintPot();
			// New instances are implicitly immutable so no need to make
			// immutable.
			DEFAULT_INSTANCE = defaultInstance;
			GeneratedMessageLite.registerDefaultInstance(
					DrawPaintPot.class, defaultInstance);
		}

		public static DrawPaintPot getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		private static volatile Parser<DrawPaintPot> PARSER;

		public static Parser<DrawPaintPot> parser() {
			return DEFAULT_INSTANCE.getParserForType();
		}
	}


	public interface DrawPointOrBuilder extends
			MessageLiteOrBuilder {

		/**
		 *
		 * <pre>
		 * x坐标
		 * </pre>
		 *
		 * <code>float x = 1;</code>
		 */
		float getX();

		/**
		 *
		 * <pre>
		 * y坐标
		 * </pre>
		 *
		 * <code>float y = 2;</code>
		 */
		float getY();
	}

	/**
	 * <pre>
	 *  点坐标
	 * </pre>
	 */
	public static final class DrawPoint extends GeneratedMessageLite<DrawPoint, DrawPoint.Builder>
			implements DrawPointOrBuilder {
		public static final int X_FIELD_NUMBER = 1;
		private float x_;

		private DrawPoint() {
		}

		/**
		 *
		 * <pre>
		 * x坐标
		 * </pre>
		 *
		 * <code>float x = 1;</code>
		 */
		@Override
		public float getX() {
			return x_;
		}

		/**
		 *
		 * <pre>
		 * x坐标
		 * </pre>
		 *
		 * <code>float x = 1;</code>
		 */
		private void setX(float value) {
			x_ = value;
		}

		/**
		 *
		 * <pre>
		 * x坐标
		 * </pre>
		 *
		 * <code>float x = 1;</code>
		 */
		private void clearX() {
			x_ = 0F;
		}

		public static final int Y_FIELD_NUMBER = 2;
		private float y_;

		/**
		 *
		 * <pre>
		 * y坐标
		 * </pre>
		 *
		 * <code>float y = 2;</code>
		 */
		@Override
		public float getY() {
			return y_;
		}

		/**
		 *
		 * <pre>
		 * y坐标
		 * </pre>
		 *
		 * <code>float y = 2;</code>
		 */
		private void setY(float value) {
			y_ = value;
		}

		/**
		 *
		 * <pre>
		 * y坐标
		 * </pre>
		 *
		 * <code>float y = 2;</code>
		 */
		private void clearY() {
			y_ = 0F;
		}

		public static DrawPoint parseFrom(
				ByteBuffer data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static DrawPoint parseFrom(
				ByteBuffer data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static DrawPoint parseFrom(
				ByteString data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static DrawPoint parseFrom(
				ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static DrawPoint parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static DrawPoint parseFrom(
				byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static DrawPoint parseFrom(
				InputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static DrawPoint parseFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static DrawPoint parseDelimitedFrom(InputStream input)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input);
		}

		public static DrawPoint parseDelimitedFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static DrawPoint parseFrom(
				CodedInputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static DrawPoint parseFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return (Builder) DEFAULT_INSTANCE.createBuilder();
		}

		public static Builder newBuilder(DrawPoint prototype) {
			return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
		}

		/**
		 * <pre>
		 *  点坐标
		 * </pre>
		 */
		public static final class Builder extends
				GeneratedMessageLite.Builder<
						DrawPoint, Builder> implements
				DrawPointOrBuilder {
			private Builder() {
				super(DEFAULT_INSTANCE);
			}

			/**
			 *
			 * <pre>
			 * x坐标
			 * </pre>
			 *
			 * <code>float x = 1;</code>
			 */
			@Override
			public float getX() {
				return instance.getX();
			}

			/**
			 *
			 * <pre>
			 * x坐标
			 * </pre>
			 *
			 * <code>float x = 1;</code>
			 */
			public Builder setX(float value) {
				copyOnWrite();
				instance.setX(value);
				return this;
			}

			/**
			 *
			 * <pre>
			 * x坐标
			 * </pre>
			 *
			 * <code>float x = 1;</code>
			 */
			public Builder clearX() {
				copyOnWrite();
				instance.clearX();
				return this;
			}

			/**
			 *
			 * <pre>
			 * y坐标
			 * </pre>
			 *
			 * <code>float y = 2;</code>
			 */
			@Override
			public float getY() {
				return instance.getY();
			}

			/**
			 *
			 * <pre>
			 * y坐标
			 * </pre>
			 *
			 * <code>float y = 2;</code>
			 */
			public Builder setY(float value) {
				copyOnWrite();
				instance.setY(value);
				return this;
			}

			/**
			 *
			 * <pre>
			 * y坐标
			 * </pre>
			 *
			 * <code>float y = 2;</code>
			 */
			public Builder clearY() {
				copyOnWrite();
				instance.clearY();
				return this;
			}
		}

		@Override
		@SuppressWarnings({"unchecked", "fallthrough"})
		protected final Object dynamicMethod(
				MethodToInvoke method,
				Object arg0, Object arg1) {
			switch (method) {
				case NEW_MUTABLE_INSTANCE: {
					return new DrawPoint();
				}
				case NEW_BUILDER: {
					return new Builder();
				}
				case BUILD_MESSAGE_INFO: {
					Object[] objects = new Object[]{
							"x_",
							"y_",
					};
					String info =
							"\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0001" +
									"\u0002\u0001";
					return newMessageInfo(DEFAULT_INSTANCE, info, objects);
				}
				case GET_DEFAULT_INSTANCE: {
					return DEFAULT_INSTANCE;
				}
				case GET_PARSER: {
					Parser<DrawPoint> parser = PARSER;
					if (parser == null) {
						synchronized (DrawPoint.class) {
							parser = PARSER;
							if (parser == null) {
								parser =
										new DefaultInstanceBasedParser<DrawPoint>(
												DEFAULT_INSTANCE);
								PARSER = parser;
							}
						}
					}
					return parser;
				}
				case GET_MEMOIZED_IS_INITIALIZED: {
					return (byte) 1;
				}
				case SET_MEMOIZED_IS_INITIALIZED: {
					return null;
				}
			}
			throw new UnsupportedOperationException();
		}

		private static final DrawPoint DEFAULT_INSTANCE;

		static {
			DrawPoint defaultInstance = new DrawPoint();
			// New instances are implicitly immutable so no need to make
			// immutable.
			DEFAULT_INSTANCE = defaultInstance;
			GeneratedMessageLite.registerDefaultInstance(
					DrawPoint.class, defaultInstance);
		}

		public static DrawPoint getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		private static volatile Parser<DrawPoint> PARSER;

		public static Parser<DrawPoint> parser() {
			return DEFAULT_INSTANCE.getParserForType();
		}
	}


	public interface DrawPaintPotOrBuilder extends
			MessageLiteOrBuilder {

		/**
		 * <pre>
		 *图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		String getLayerId();

		/**
		 * <pre>
		 *图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		com.google.protobuf.ByteString
		getLayerIdBytes();

		/**
		 *
		 * <pre>
		 * 颜料颜色
		 * </pre>
		 *
		 * <code>int32 color = 2;</code>
		 */
		int getColor();

		/**
		 * <pre>
		 * 颜料坐标
		 * </pre>
		 *
		 * <code>DrawPoint potPoint = 3;</code>
		 */
		boolean hasPotPoint();

		/**
		 * <pre>
		 * 颜料坐标
		 * </pre>
		 *
		 * <code>DrawPoint potPoint = 3;</code>
		 */
		DrawPoint getPotPoint();

		/**
		 *
		 * <pre>
		 * 版本号
		 * </pre>
		 *
		 * <code>int32 ver = 4;</code>
		 */
		int getVer();
	}


	public interface DrawBrushLineOrBuilder extends
			MessageLiteOrBuilder {

		/**
		 * <pre>
		 * 图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		String getLayerId();

		/**
		 * <pre>
		 * 图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		com.google.protobuf.ByteString
		getLayerIdBytes();

		/**
		 * <pre>
		 * 笔触id
		 * </pre>
		 *
		 * <code>string brushId = 2;</code>
		 */
		String getBrushId();

		/**
		 * <pre>
		 * 笔触id
		 * </pre>
		 *
		 * <code>string brushId = 2;</code>
		 */
		com.google.protobuf.ByteString
		getBrushIdBytes();

		/**
		 * <pre>
		 * 笔触区域点坐标
		 * </pre>
		 *
		 * <code>repeated DrawPoint point = 3;</code>
		 */
		java.util.List<DrawPoint>
		getPointList();

		/**
		 * <pre>
		 * 笔触区域点坐标
		 * </pre>
		 *
		 * <code>repeated DrawPoint point = 3;</code>
		 */
		DrawPoint getPoint(int index);

		/**
		 * <pre>
		 * 笔触区域点坐标
		 * </pre>
		 *
		 * <code>repeated DrawPoint point = 3;</code>
		 */
		int getPointCount();

		/**
		 * <pre>
		 * 线 版本号
		 * </pre>
		 *
		 * <code>int32 ver = 4;</code>
		 */
		int getVer();

		/**
		 * <pre>
		 * 线条类型
		 * </pre>
		 *
		 * <code>LineType lineType = 5;</code>
		 */
		int getLineTypeValue();

		/**
		 * <pre>
		 * 线条类型
		 * </pre>
		 *
		 * <code>LineType lineType = 5;</code>
		 */
		LineType getLineType();
	}

	/**
	 * <pre>
	 * 笔触
	 * </pre>
	 */
	public static final class DrawBrushLine extends GeneratedMessageLite<DrawBrushLine, DrawBrushLine.Builder>
			implements DrawBrushLineOrBuilder {
		public static final int LAYERID_FIELD_NUMBER = 1;
		private String layerId_ = "";

		private DrawBrushLine() {
		}

		/**
		 * <pre>
		 * 图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		@Override
		public String getLayerId() {
			return layerId_;
		}

		/**
		 * <pre>
		 * 图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		@Override
		public ByteString getLayerIdBytes() {
			return ByteString.copyFromUtf8(layerId_);
		}

		/**
		 * <pre>
		 * 图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		private void setLayerId(String value) {
			value.getClass();
			layerId_ = value;
		}

		/**
		 * <pre>
		 * 图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		private void setLayerIdBytes(ByteString value) {
			checkByteStringIsUtf8(value);
			layerId_ = value.toStringUtf8();
		}

		/**
		 * <pre>
		 * 图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		private void clearLayerId() {
			layerId_ = getDefaultInstance().getLayerId();
		}

		public static final int BRUSHID_FIELD_NUMBER = 2;
		private String brushId_ = "";

		/**
		 * <pre>
		 * 笔触id
		 * </pre>
		 *
		 * <code>string brushId = 2;</code>
		 */
		@Override
		public String getBrushId() {
			return brushId_;
		}

		/**
		 * <pre>
		 * 笔触id
		 * </pre>
		 *
		 * <code>string brushId = 2;</code>
		 */
		@Override
		public ByteString getBrushIdBytes() {
			return ByteString.copyFromUtf8(brushId_);
		}

		/**
		 * <pre>
		 * 笔触id
		 * </pre>
		 *
		 * <code>string brushId = 2;</code>
		 */
		private void setBrushId(String value) {
			value.getClass();
			brushId_ = value;
		}

		/**
		 * <pre>
		 * 笔触id
		 * </pre>
		 *
		 * <code>string brushId = 2;</code>
		 */
		private void setBrushIdBytes(ByteString value) {
			checkByteStringIsUtf8(value);
			brushId_ = value.toStringUtf8();
		}

		/**
		 * <pre>
		 * 笔触id
		 * </pre>
		 *
		 * <code>string brushId = 2;</code>
		 */
		private void clearBrushId() {
			brushId_ = getDefaultInstance().getBrushId();
		}

		public static final int POINT_FIELD_NUMBER = 3;
		private Internal.ProtobufList<DrawPoint> point_ = emptyProtobufList();

		/**
		 * <pre>
		 * 笔触区域点坐标
		 * </pre>
		 *
		 * <code>repeated DrawPoint point = 3;</code>
		 */
		@Override
		public java.util.List<DrawPoint> getPointList() {
			return point_;
		}

		/**
		 * <pre>
		 * 笔触区域点坐标
		 * </pre>
		 *
		 * <code>repeated DrawPoint point = 3;</code>
		 */
		public java.util.List<? extends DrawPointOrBuilder>
		getPointOrBuilderList() {
			return point_;
		}

		/**
		 * <pre>
		 * 笔触区域点坐标
		 * </pre>
		 *
		 * <code>repeated DrawPoint point = 3;</code>
		 */
		@Override
		public int getPointCount() {
			return point_.size();
		}

		/**
		 * <pre>
		 * 笔触区域点坐标
		 * </pre>
		 *
		 * <code>repeated DrawPoint point = 3;</code>
		 */
		@Override
		public DrawPoint getPoint(int index) {
			return point_.get(index);
		}

		/**
		 * <pre>
		 * 笔触区域点坐标
		 * </pre>
		 *
		 * <code>repeated DrawPoint point = 3;</code>
		 */
		public DrawPointOrBuilder getPointOrBuilder(
				int index) {
			return point_.get(index);
		}

		private void ensurePointIsMutable() {
			Internal.ProtobufList<DrawPoint> tmp = point_;
			if (!tmp.isModifiable()) {
				point_ =
						GeneratedMessageLite.mutableCopy(tmp);
			}
		}

		/**
		 * <pre>
		 * 笔触区域点坐标
		 * </pre>
		 *
		 * <code>repeated DrawPoint point = 3;</code>
		 */
		private void setPoint(
				int index, DrawPoint value) {
			value.getClass();
			ensurePointIsMutable();
			point_.set(index, value);
		}

		/**
		 * <pre>
		 * 笔触区域点坐标
		 * </pre>
		 *
		 * <code>repeated DrawPoint point = 3;</code>
		 */
		private void addPoint(DrawPoint value) {
			value.getClass();
			ensurePointIsMutable();
			point_.add(value);
		}

		/**
		 * <pre>
		 * 笔触区域点坐标
		 * </pre>
		 *
		 * <code>repeated DrawPoint point = 3;</code>
		 */
		private void addPoint(
				int index, DrawPoint value) {
			value.getClass();
			ensurePointIsMutable();
			point_.add(index, value);
		}

		/**
		 * <pre>
		 * 笔触区域点坐标
		 * </pre>
		 *
		 * <code>repeated DrawPoint point = 3;</code>
		 */
		private void addAllPoint(
				Iterable<? extends DrawPoint> values) {
			ensurePointIsMutable();
			AbstractMessageLite.addAll(
					values, point_);
		}

		/**
		 * <pre>
		 * 笔触区域点坐标
		 * </pre>
		 *
		 * <code>repeated DrawPoint point = 3;</code>
		 */
		private void clearPoint() {
			point_ = emptyProtobufList();
		}

		/**
		 * <pre>
		 * 笔触区域点坐标
		 * </pre>
		 *
		 * <code>repeated DrawPoint point = 3;</code>
		 */
		private void removePoint(int index) {
			ensurePointIsMutable();
			point_.remove(index);
		}

		public static final int VER_FIELD_NUMBER = 4;
		private int ver_;

		/**
		 * <pre>
		 * 线 版本号
		 * </pre>
		 *
		 * <code>int32 ver = 4;</code>
		 */
		@Override
		public int getVer() {
			return ver_;
		}

		/**
		 * <pre>
		 * 线 版本号
		 * </pre>
		 *
		 * <code>int32 ver = 4;</code>
		 */
		private void setVer(int value) {
			ver_ = value;
		}

		/**
		 * <pre>
		 * 线 版本号
		 * </pre>
		 *
		 * <code>int32 ver = 4;</code>
		 */
		private void clearVer() {
			ver_ = 0;
		}

		public static final int LINETYPE_FIELD_NUMBER = 5;
		private int lineType_;

		/**
		 * <pre>
		 * 线条类型
		 * </pre>
		 *
		 * <code>LineType lineType = 5;</code>
		 */
		@Override
		public int getLineTypeValue() {
			return lineType_;
		}

		/**
		 * <pre>
		 * 线条类型
		 * </pre>
		 *
		 * <code>LineType lineType = 5;</code>
		 */
		@Override
		public LineType getLineType() {
			LineType result = LineType.forNumber(lineType_);
			return result == null ? LineType.UNRECOGNIZED : result;
		}

		/**
		 * <pre>
		 * 线条类型
		 * </pre>
		 *
		 * <code>LineType lineType = 5;</code>
		 */
		private void setLineTypeValue(int value) {
			lineType_ = value;
		}

		/**
		 * <pre>
		 * 线条类型
		 * </pre>
		 *
		 * <code>LineType lineType = 5;</code>
		 */
		private void setLineType(LineType value) {
			lineType_ = value.getNumber();
		}

		/**
		 * <pre>
		 * 线条类型
		 * </pre>
		 *
		 * <code>LineType lineType = 5;</code>
		 */
		private void clearLineType() {
			lineType_ = 0;
		}

		public static DrawBrushLine parseFrom(
				ByteBuffer data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static DrawBrushLine parseFrom(
				ByteBuffer data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static DrawBrushLine parseFrom(
				ByteString data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static DrawBrushLine parseFrom(
				ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static DrawBrushLine parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static DrawBrushLine parseFrom(
				byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static DrawBrushLine parseFrom(
				InputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static DrawBrushLine parseFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static DrawBrushLine parseDelimitedFrom(InputStream input)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input);
		}

		public static DrawBrushLine parseDelimitedFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static DrawBrushLine parseFrom(
				CodedInputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static DrawBrushLine parseFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return (Builder) DEFAULT_INSTANCE.createBuilder();
		}

		public static Builder newBuilder(DrawBrushLine prototype) {
			return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
		}

		/**
		 * <pre>
		 * 笔触
		 * </pre>
		 */
		public static final class Builder extends
				GeneratedMessageLite.Builder<
						DrawBrushLine, Builder> implements
				DrawBrushLineOrBuilder {
			private Builder() {
				super(DEFAULT_INSTANCE);
			}

			/**
			 * <pre>
			 * 图层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			@Override
			public String getLayerId() {
				return instance.getLayerId();
			}

			/**
			 * <pre>
			 * 图层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			@Override
			public ByteString getLayerIdBytes() {
				return instance.getLayerIdBytes();
			}

			/**
			 * <pre>
			 * 图层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			public Builder setLayerId(String value) {
				copyOnWrite();
				instance.setLayerId(value);
				return this;
			}

			/**
			 * <pre>
			 * 图层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			public Builder setLayerIdBytes(ByteString value) {
				copyOnWrite();
				instance.setLayerIdBytes(value);
				return this;
			}

			/**
			 * <pre>
			 * 图层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			public Builder clearLayerId() {
				copyOnWrite();
				instance.clearLayerId();
				return this;
			}

			/**
			 * <pre>
			 * 笔触id
			 * </pre>
			 *
			 * <code>string brushId = 2;</code>
			 */
			@Override
			public String getBrushId() {
				return instance.getBrushId();
			}

			/**
			 * <pre>
			 * 笔触id
			 * </pre>
			 *
			 * <code>string brushId = 2;</code>
			 */
			@Override
			public ByteString getBrushIdBytes() {
				return instance.getBrushIdBytes();
			}

			/**
			 * <pre>
			 * 笔触id
			 * </pre>
			 *
			 * <code>string brushId = 2;</code>
			 */
			public Builder setBrushId(String value) {
				copyOnWrite();
				instance.setBrushId(value);
				return this;
			}

			/**
			 * <pre>
			 * 笔触id
			 * </pre>
			 *
			 * <code>string brushId = 2;</code>
			 */
			public Builder setBrushIdBytes(ByteString value) {
				copyOnWrite();
				instance.setBrushIdBytes(value);
				return this;
			}

			/**
			 * <pre>
			 * 笔触id
			 * </pre>
			 *
			 * <code>string brushId = 2;</code>
			 */
			public Builder clearBrushId() {
				copyOnWrite();
				instance.clearBrushId();
				return this;
			}

			/**
			 * <pre>
			 * 笔触区域点坐标
			 * </pre>
			 *
			 * <code>repeated DrawPoint point = 3;</code>
			 */
			@Override
			public java.util.List<DrawPoint> getPointList() {
				return java.util.Collections.unmodifiableList( ((DrawBrushLine) instance).getPointList());
			}

			/**
			 * <pre>
			 * 笔触区域点坐标
			 * </pre>
			 *
			 * <code>repeated DrawPoint point = 3;</code>
			 */
			@Override
			public int getPointCount() {
				return instance.getPointCount();
			}

			/**
			 * <pre>
			 * 笔触区域点坐标
			 * </pre>
			 *
			 * <code>repeated DrawPoint point = 3;</code>
			 */
			@Override
			public DrawPoint getPoint(int index) {
				return instance.getPoint(index);
			}

			/**
			 * <pre>
			 * 笔触区域点坐标
			 * </pre>
			 *
			 * <code>repeated DrawPoint point = 3;</code>
			 */
			public Builder setPoint(
					int index, DrawPoint value) {
				copyOnWrite();
				instance.setPoint(index, value);
				return this;
			}

			/**
			 * <pre>
			 * 笔触区域点坐标
			 * </pre>
			 *
			 * <code>repeated DrawPoint point = 3;</code>
			 */
			public Builder setPoint(
					int index, DrawPoint.Builder builderForValue) {
				copyOnWrite();
				instance.setPoint(index,
						builderForValue.build());
				return this;
			}

			/**
			 * <pre>
			 * 笔触区域点坐标
			 * </pre>
			 *
			 * <code>repeated DrawPoint point = 3;</code>
			 */
			public Builder addPoint(DrawPoint value) {
				copyOnWrite();
				instance.addPoint(value);
				return this;
			}

			/**
			 * <pre>
			 * 笔触区域点坐标
			 * </pre>
			 *
			 * <code>repeated DrawPoint point = 3;</code>
			 */
			public Builder addPoint(
					int index, DrawPoint value) {
				copyOnWrite();
				instance.addPoint(index, value);
				return this;
			}

			/**
			 * <pre>
			 * 笔触区域点坐标
			 * </pre>
			 *
			 * <code>repeated DrawPoint point = 3;</code>
			 */
			public Builder addPoint(
					DrawPoint.Builder builderForValue) {
				copyOnWrite();
				instance.addPoint(builderForValue.build());
				return this;
			}

			/**
			 * <pre>
			 * 笔触区域点坐标
			 * </pre>
			 *
			 * <code>repeated DrawPoint point = 3;</code>
			 */
			public Builder addPoint(
					int index, DrawPoint.Builder builderForValue) {
				copyOnWrite();
				instance.addPoint(index, builderForValue.build());
				return this;
			}

			/**
			 * <pre>
			 * 笔触区域点坐标
			 * </pre>
			 *
			 * <code>repeated DrawPoint point = 3;</code>
			 */
			public Builder addAllPoint(
					Iterable<? extends DrawPoint> values) {
				copyOnWrite();
				instance.addAllPoint(values);
				return this;
			}

			/**
			 * <pre>
			 * 笔触区域点坐标
			 * </pre>
			 *
			 * <code>repeated DrawPoint point = 3;</code>
			 */
			public Builder clearPoint() {
				copyOnWrite();
				instance.clearPoint();
				return this;
			}

			/**
			 * <pre>
			 * 笔触区域点坐标
			 * </pre>
			 *
			 * <code>repeated DrawPoint point = 3;</code>
			 */
			public Builder removePoint(int index) {
				copyOnWrite();
				instance.removePoint(index);
				return this;
			}

			/**
			 * <pre>
			 * 线 版本号
			 * </pre>
			 *
			 * <code>int32 ver = 4;</code>
			 */
			@Override
			public int getVer() {
				return instance.getVer();
			}

			/**
			 * <pre>
			 * 线 版本号
			 * </pre>
			 *
			 * <code>int32 ver = 4;</code>
			 */
			public Builder setVer(int value) {
				copyOnWrite();
				instance.setVer(value);
				return this;
			}

			/**
			 * <pre>
			 * 线 版本号
			 * </pre>
			 *
			 * <code>int32 ver = 4;</code>
			 */
			public Builder clearVer() {
				copyOnWrite();
				instance.clearVer();
				return this;
			}

			/**
			 * <pre>
			 * 线条类型
			 * </pre>
			 *
			 * <code>LineType lineType = 5;</code>
			 */
			@Override
			public int getLineTypeValue() {
				return instance.getLineTypeValue();
			}

			/**
			 * <pre>
			 * 线条类型
			 * </pre>
			 *
			 * <code>LineType lineType = 5;</code>
			 */
			public Builder setLineTypeValue(int value) {
				copyOnWrite();
				instance.setLineTypeValue(value);
				return this;
			}

			/**
			 * <pre>
			 * 线条类型
			 * </pre>
			 *
			 * <code>LineType lineType = 5;</code>
			 */
			@Override
			public LineType getLineType() {
				return instance.getLineType();
			}

			/**
			 * <pre>
			 * 线条类型
			 * </pre>
			 *
			 * <code>LineType lineType = 5;</code>
			 */
			public Builder setLineType(LineType value) {
				copyOnWrite();
				instance.setLineType(value);
				return this;
			}

			/**
			 * <pre>
			 * 线条类型
			 * </pre>
			 *
			 * <code>LineType lineType = 5;</code>
			 */
			public Builder clearLineType() {
				copyOnWrite();
				instance.clearLineType();
				return this;
			}
		}

		@Override
		@SuppressWarnings({"unchecked", "fallthrough"})
		protected final Object dynamicMethod(
				MethodToInvoke method,
				Object arg0, Object arg1) {
			switch (method) {
				case NEW_MUTABLE_INSTANCE: {
					return new DrawBrushLine();
				}
				case NEW_BUILDER: {
					return new Builder();
				}
				case BUILD_MESSAGE_INFO: {
					Object[] objects = new Object[]{
							"layerId_",
							"brushId_",
							"point_",
							DrawPoint.class,
							"ver_",
							"lineType_",
					};
					String info =
							"\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0001\u0000\u0001\u0208" +
									"\u0002\u0208\u0003\u001b\u0004\u0004\u0005\f";
					return newMessageInfo(DEFAULT_INSTANCE, info, objects);
				}
				case GET_DEFAULT_INSTANCE: {
					return DEFAULT_INSTANCE;
				}
				case GET_PARSER: {
					Parser<DrawBrushLine> parser = PARSER;
					if (parser == null) {
						synchronized (DrawBrushLine.class) {
							parser = PARSER;
							if (parser == null) {
								parser =
										new DefaultInstanceBasedParser<DrawBrushLine>(
												DEFAULT_INSTANCE);
								PARSER = parser;
							}
						}
					}
					return parser;
				}
				case GET_MEMOIZED_IS_INITIALIZED: {
					return (byte) 1;
				}
				case SET_MEMOIZED_IS_INITIALIZED: {
					return null;
				}
			}
			throw new UnsupportedOperationException();
		}

		private static final DrawBrushLine DEFAULT_INSTANCE;

		static {
			DrawBrushLine defaultInstance = new DrawBrushLine();
			// New instances are implicitly immutable so no need to make
			// immutable.
			DEFAULT_INSTANCE = defaultInstance;
			GeneratedMessageLite.registerDefaultInstance(
					DrawBrushLine.class, defaultInstance);
		}

		public static DrawBrushLine getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		private static volatile Parser<DrawBrushLine> PARSER;

		public static Parser<DrawBrushLine> parser() {
			return DEFAULT_INSTANCE.getParserForType();
		}
	}


	public interface DrawPaintImageOrBuilder extends
			MessageLiteOrBuilder {

		/**
		 * <pre>
		 *层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		String getLayerId();

		/**
		 * <pre>
		 *层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		com.google.protobuf.ByteString
		getLayerIdBytes();

		/**
		 * <pre>
		 * 颜料id
		 * </pre>
		 *
		 * <code>string textureId = 2;</code>
		 */
		String getTextureId();

		/**
		 * <pre>
		 * 颜料id
		 * </pre>
		 *
		 * <code>string textureId = 2;</code>
		 */
		com.google.protobuf.ByteString
		getTextureIdBytes();

		/**
		 *
		 * <pre>
		 * 版本号
		 * </pre>
		 *
		 * <code>int32 ver = 3;</code>
		 */
		int getVer();
	}

	/**
	 * <pre>
	 * 笔触颜料（用于颜料渲染）
	 * </pre>
	 */
	public static final class DrawPaintImage extends GeneratedMessageLite<DrawPaintImage, DrawPaintImage.Builder>
			implements DrawPaintImageOrBuilder {
		public static final int LAYERID_FIELD_NUMBER = 1;
		private String layerId_ = "";

		private DrawPaintImage() {
		}

		/**
		 * <pre>
		 *层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		@Override
		public String getLayerId() {
			return layerId_;
		}

		/**
		 * <pre>
		 *层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		@Override
		public ByteString getLayerIdBytes() {
			return ByteString.copyFromUtf8(layerId_);
		}

		/**
		 * <pre>
		 *层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		private void setLayerId(String value) {
			value.getClass();
			layerId_ = value;
		}

		/**
		 * <pre>
		 *层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		private void setLayerIdBytes(ByteString value) {
			checkByteStringIsUtf8(value);
			layerId_ = value.toStringUtf8();
		}

		/**
		 * <pre>
		 *层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		private void clearLayerId() {
			layerId_ = getDefaultInstance().getLayerId();
		}

		public static final int TEXTUREID_FIELD_NUMBER = 2;
		private String textureId_ = "";

		/**
		 * <pre>
		 * 颜料id
		 * </pre>
		 *
		 * <code>string textureId = 2;</code>
		 */
		@Override
		public String getTextureId() {
			return textureId_;
		}

		/**
		 * <pre>
		 * 颜料id
		 * </pre>
		 *
		 * <code>string textureId = 2;</code>
		 */
		@Override
		public ByteString getTextureIdBytes() {
			return ByteString.copyFromUtf8(textureId_);
		}

		/**
		 * <pre>
		 * 颜料id
		 * </pre>
		 *
		 * <code>string textureId = 2;</code>
		 */
		private void setTextureId(String value) {
			value.getClass();
			textureId_ = value;
		}

		/**
		 * <pre>
		 * 颜料id
		 * </pre>
		 *
		 * <code>string textureId = 2;</code>
		 */
		private void setTextureIdBytes(ByteString value) {
			checkByteStringIsUtf8(value);
			textureId_ = value.toStringUtf8();
		}

		/**
		 * <pre>
		 * 颜料id
		 * </pre>
		 *
		 * <code>string textureId = 2;</code>
		 */
		private void clearTextureId() {
			textureId_ = getDefaultInstance().getTextureId();
		}

		public static final int VER_FIELD_NUMBER = 3;
		private int ver_;

		/**
		 *
		 * <pre>
		 * 版本号
		 * </pre>
		 *
		 * <code>int32 ver = 3;</code>
		 */
		@Override
		public int getVer() {
			return ver_;
		}

		/**
		 *
		 * <pre>
		 * 版本号
		 * </pre>
		 *
		 * <code>int32 ver = 3;</code>
		 */
		private void setVer(int value) {
			ver_ = value;
		}

		/**
		 *
		 * <pre>
		 * 版本号
		 * </pre>
		 *
		 * <code>int32 ver = 3;</code>
		 */
		private void clearVer() {
			ver_ = 0;
		}

		public static DrawPaintImage parseFrom(
				ByteBuffer data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static DrawPaintImage parseFrom(
				ByteBuffer data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static DrawPaintImage parseFrom(
				ByteString data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static DrawPaintImage parseFrom(
				ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static DrawPaintImage parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static DrawPaintImage parseFrom(
				byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static DrawPaintImage parseFrom(InputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static DrawPaintImage parseFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static DrawPaintImage parseDelimitedFrom(InputStream input)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input);
		}

		public static DrawPaintImage parseDelimitedFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static DrawPaintImage parseFrom(
				CodedInputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static DrawPaintImage parseFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(
					DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return (Builder) DEFAULT_INSTANCE.createBuilder();
		}

		public static Builder newBuilder(DrawPaintImage prototype) {
			return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
		}

		/**
		 * <pre>
		 * 笔触颜料（用于颜料渲染）
		 * </pre>
		 */
		public static final class Builder extends
				GeneratedMessageLite.Builder<
						DrawPaintImage, Builder> implements
				DrawPaintImageOrBuilder {
			private Builder() {
				super(DEFAULT_INSTANCE);
			}

			/**
			 * <pre>
			 *层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			@Override
			public String getLayerId() {
				return instance.getLayerId();
			}

			/**
			 * <pre>
			 *层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			@Override
			public ByteString getLayerIdBytes() {
				return instance.getLayerIdBytes();
			}

			/**
			 * <pre>
			 *层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			public Builder setLayerId(String value) {
				copyOnWrite();
				instance.setLayerId(value);
				return this;
			}

			/**
			 * <pre>
			 *层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			public Builder setLayerIdBytes(ByteString value) {
				copyOnWrite();
				instance.setLayerIdBytes(value);
				return this;
			}

			/**
			 * <pre>
			 *层id
			 * </pre>
			 *
			 * <code>string layerId = 1;</code>
			 */
			public Builder clearLayerId() {
				copyOnWrite();
				instance.clearLayerId();
				return this;
			}

			/**
			 * <pre>
			 * 颜料id
			 * </pre>
			 *
			 * <code>string textureId = 2;</code>
			 */
			@Override
			public String getTextureId() {
				return instance.getTextureId();
			}

			/**
			 * <pre>
			 * 颜料id
			 * </pre>
			 *
			 * <code>string textureId = 2;</code>
			 */
			@Override
			public ByteString getTextureIdBytes() {
				return instance.getTextureIdBytes();
			}

			/**
			 * <pre>
			 * 颜料id
			 * </pre>
			 *
			 * <code>string textureId = 2;</code>
			 */
			public Builder setTextureId(String value) {
				copyOnWrite();
				instance.setTextureId(value);
				return this;
			}

			/**
			 * <pre>
			 * 颜料id
			 * </pre>
			 *
			 * <code>string textureId = 2;</code>
			 */
			public Builder setTextureIdBytes(ByteString value) {
				copyOnWrite();
				instance.setTextureIdBytes(value);
				return this;
			}

			/**
			 * <pre>
			 * 颜料id
			 * </pre>
			 *
			 * <code>string textureId = 2;</code>
			 */
			public Builder clearTextureId() {
				copyOnWrite();
				instance.clearTextureId();
				return this;
			}

			/**
			 *
			 * <pre>
			 * 版本号
			 * </pre>
			 *
			 * <code>int32 ver = 3;</code>
			 */
			@Override
			public int getVer() {
				return instance.getVer();
			}

			/**
			 *
			 * <pre>
			 * 版本号
			 * </pre>
			 *
			 * <code>int32 ver = 3;</code>
			 */
			public Builder setVer(int value) {
				copyOnWrite();
				instance.setVer(value);
				return this;
			}

			/**
			 *
			 * <pre>
			 * 版本号
			 * </pre>
			 *
			 * <code>int32 ver = 3;</code>
			 */
			public Builder clearVer() {
				copyOnWrite();
				instance.clearVer();
				return this;
			}
		}

		@Override
		@SuppressWarnings({"unchecked", "fallthrough"})
		protected final Object dynamicMethod(
				MethodToInvoke method,
				Object arg0, Object arg1) {
			switch (method) {
				case NEW_MUTABLE_INSTANCE: {
					return new DrawPaintImage();
				}
				case NEW_BUILDER: {
					return new Builder();
				}
				case BUILD_MESSAGE_INFO: {
					Object[] objects = new Object[]{
							"layerId_",
							"textureId_",
							"ver_",
					};
					String info =
							"\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208" +
									"\u0002\u0208\u0003\u0004";
					return newMessageInfo(DEFAULT_INSTANCE, info, objects);
				}
				case GET_DEFAULT_INSTANCE: {
					return DEFAULT_INSTANCE;
				}
				case GET_PARSER: {
					Parser<DrawPaintImage> parser = PARSER;
					if (parser == null) {
						synchronized (DrawPaintImage.class) {
							parser = PARSER;
							if (parser == null) {
								parser =
										new DefaultInstanceBasedParser<DrawPaintImage>(
												DEFAULT_INSTANCE);
								PARSER = parser;
							}
						}
					}
					return parser;
				}
				case GET_MEMOIZED_IS_INITIALIZED: {
					return (byte) 1;
				}
				case SET_MEMOIZED_IS_INITIALIZED: {
					return null;
				}
			}
			throw new UnsupportedOperationException();
		}

		private static final DrawPaintImage DEFAULT_INSTANCE;

		static {
			DrawPaintImage defaultInstance = new DrawPaintImage();
			// New instances are implicitly immutable so no need to make
			// immutable.
			DEFAULT_INSTANCE = defaultInstance;
			GeneratedMessageLite.registerDefaultInstance(
					DrawPaintImage.class, defaultInstance);
		}

		public static DrawPaintImage getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		private static volatile Parser<DrawPaintImage> PARSER;

		public static Parser<DrawPaintImage> parser() {
			return DEFAULT_INSTANCE.getParserForType();
		}
	}

	public interface DrawBrushPointOrBuilder extends
			MessageLiteOrBuilder {

		/**
		 * <pre>
		 *所属图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		String getLayerId();

		/**
		 * <pre>
		 *所属图层id
		 * </pre>
		 *
		 * <code>string layerId = 1;</code>
		 */
		com.google.protobuf.ByteString
		getLayerIdBytes();

		/**
		 *
		 * <pre>
		 *属于哪支笔触id
		 * </pre>
		 *
		 * <code>string brushId = 2;</code>
		 */
		String getBrushId();

		/**
		 *
		 * <pre>
		 *属于哪支笔触id
		 * </pre>
		 *
		 * <code>string brushId = 2;</code>
		 */
		com.google.protobuf.ByteString
		getBrushIdBytes();

		/**
		 * <pre>
		 *  点坐标
		 * </pre>
		 *
		 * <code>DrawPoint point = 3;</code>
		 */
		boolean hasPoint();

		/**
		 * <pre>
		 *  点坐标
		 * </pre>
		 *
		 * <code>DrawPoint point = 3;</code>
		 */
		DrawPoint getPoint();

		/**
		 *
		 * <pre>
		 * 点 版本号
		 * </pre>
		 *
		 * <code>int32 ver = 4;</code>
		 */
		int getVer();
	}

	/**
	 *
	 * <pre>
	 * 线条类型
	 * </pre>
	 */
	public enum LineType implements Internal.EnumLite  {
		/**
		 * <pre>
		 *常规线条
		 * </pre>
		 *
		 * <code>LINE_NORMAL = 0;</code>
		 */
		LINE_NORMAL(0),
		/**
		 * <pre>
		 * 柳叶
		 * </pre>
		 *
		 * <code>SALIXLEAF = 1;</code>
		 */
		SALIXLEAF(1),
		/**
		 * <pre>
		 * 柳叶（封炉）
		 * </pre>
		 *
		 * <code>SALIXLEAF_SOLID = 2;</code>
		 */
		SALIXLEAF_SOLID(2),
		/**
		 * <pre>
		 * 矩形
		 * </pre>
		 *
		 * <code>RECTANGLE = 3;</code>
		 */
		RECTANGLE(3),
		/**
		 * <pre>
		 * 椭圆
		 * </pre>
		 *
		 * <code>ELLIPSE = 4;</code>
		 */
		ELLIPSE(4),
		UNRECOGNIZED(-1),
		;

		/**
		 * <pre>
		 *常规线条
		 * </pre>
		 *
		 * <code>LINE_NORMAL = 0;</code>
		 */
		public static final int LINE_NORMAL_VALUE = 0;
		/**
		 * <pre>
		 * 柳叶
		 * </pre>
		 *
		 * <code>SALIXLEAF = 1;</code>
		 */
		public static final int SALIXLEAF_VALUE = 1;
		/**
		 * <pre>
		 * 柳叶（封炉）
		 * </pre>
		 *
		 * <code>SALIXLEAF_SOLID = 2;</code>
		 */
		public static final int SALIXLEAF_SOLID_VALUE = 2;
		/**
		 * <pre>
		 * 矩形
		 * </pre>
		 *
		 * <code>RECTANGLE = 3;</code>
		 */
		public static final int RECTANGLE_VALUE = 3;
		/**
		 * <pre>
		 * 椭圆
		 * </pre>
		 *
		 * <code>ELLIPSE = 4;</code>
		 */
		public static final int ELLIPSE_VALUE = 4;


		@Override
		public final int getNumber() {
			if (this == UNRECOGNIZED) {
				throw new IllegalArgumentException(
						"Can't get the number of an unknown enum value.");
			}
			return value;
		}

		/**
		 * @deprecated Use {@link #forNumber(int)} instead.
		 */
		@Deprecated
		public static LineType valueOf(int value) {
			return forNumber(value);
		}

		public static LineType forNumber(int value) {
			switch (value) {
				case 0: return LINE_NORMAL;
				case 1: return SALIXLEAF;
				case 2: return SALIXLEAF_SOLID;
				case 3: return RECTANGLE;
				case 4: return ELLIPSE;
				default: return null;
			}
		}

		public static Internal.EnumLiteMap<LineType>
		internalGetValueMap() {
			return internalValueMap;
		}
		private static final Internal.EnumLiteMap<
				LineType> internalValueMap =
				new Internal.EnumLiteMap<LineType>() {
					@Override
					public LineType findValueByNumber(int number) {
						return LineType.forNumber(number);
					}
				};

		public static Internal.EnumVerifier
		internalGetVerifier() {
			return LineTypeVerifier.INSTANCE;
		}

		private static final class LineTypeVerifier implements
				Internal.EnumVerifier {
			static final Internal.EnumVerifier INSTANCE = new LineTypeVerifier();
			@Override
			public boolean isInRange(int number) {
				return LineType.forNumber(number) != null;
			}
		};

		private final int value;

		LineType(int value) {
			this.value = value;
		}
	}

}
