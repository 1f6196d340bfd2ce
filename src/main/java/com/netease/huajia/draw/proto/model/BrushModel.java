package com.netease.huajia.draw.proto.model;

public final class BrushModel {
  private BrushModel() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {}
  /**
   * Protobuf type {@code Brush}
   */
  public static final class Brush extends
      com.google.protobuf.GeneratedMessageLite<
          Brush, Brush.Builder> implements
      // @@protoc_insertion_point(message_implements:Brush)
      BrushOrBuilder {
    private Brush() {
      id_ = "";
      texture_ = "";
    }
    public static final int ID_FIELD_NUMBER = 1;
    private String id_;
    /**
     * <code>string id = 1;</code>
     * @return The id.
     */
    @Override
    public String getId() {
      return id_;
    }
    /**
     * <code>string id = 1;</code>
     * @return The bytes for id.
     */
    @Override
    public com.google.protobuf.ByteString
        getIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(id_);
    }
    /**
     * <code>string id = 1;</code>
     * @param value The id to set.
     */
    private void setId(
        String value) {
      value.getClass();
  
      id_ = value;
    }
    /**
     * <code>string id = 1;</code>
     */
    private void clearId() {

      id_ = getDefaultInstance().getId();
    }
    /**
     * <code>string id = 1;</code>
     * @param value The bytes for id to set.
     */
    private void setIdBytes(
        com.google.protobuf.ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      id_ = value.toStringUtf8();
      
    }

    public static final int TEXTURE_FIELD_NUMBER = 2;
    private String texture_;
    /**
     * <code>string texture = 2;</code>
     * @return The texture.
     */
    @Override
    public String getTexture() {
      return texture_;
    }
    /**
     * <code>string texture = 2;</code>
     * @return The bytes for texture.
     */
    @Override
    public com.google.protobuf.ByteString
        getTextureBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(texture_);
    }
    /**
     * <code>string texture = 2;</code>
     * @param value The texture to set.
     */
    private void setTexture(
        String value) {
      value.getClass();
  
      texture_ = value;
    }
    /**
     * <code>string texture = 2;</code>
     */
    private void clearTexture() {

      texture_ = getDefaultInstance().getTexture();
    }
    /**
     * <code>string texture = 2;</code>
     * @param value The bytes for texture to set.
     */
    private void setTextureBytes(
        com.google.protobuf.ByteString value) {
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      texture_ = value.toStringUtf8();
      
    }

    public static final int SIZE_FIELD_NUMBER = 3;
    private float size_;
    /**
     * <code>float size = 3;</code>
     * @return The size.
     */
    @Override
    public float getSize() {
      return size_;
    }
    /**
     * <code>float size = 3;</code>
     * @param value The size to set.
     */
    private void setSize(float value) {
      
      size_ = value;
    }
    /**
     * <code>float size = 3;</code>
     */
    private void clearSize() {

      size_ = 0F;
    }

    public static final int ALPHA_FIELD_NUMBER = 4;
    private float alpha_;
    /**
     * <code>float alpha = 4;</code>
     * @return The alpha.
     */
    @Override
    public float getAlpha() {
      return alpha_;
    }
    /**
     * <code>float alpha = 4;</code>
     * @param value The alpha to set.
     */
    private void setAlpha(float value) {
      
      alpha_ = value;
    }
    /**
     * <code>float alpha = 4;</code>
     */
    private void clearAlpha() {

      alpha_ = 0F;
    }

    public static final int COLOR_FIELD_NUMBER = 5;
    private int color_;
    /**
     * <code>int32 color = 5;</code>
     * @return The color.
     */
    @Override
    public int getColor() {
      return color_;
    }
    /**
     * <code>int32 color = 5;</code>
     * @param value The color to set.
     */
    private void setColor(int value) {
      
      color_ = value;
    }
    /**
     * <code>int32 color = 5;</code>
     */
    private void clearColor() {

      color_ = 0;
    }

    public static final int TAPERSIZE_FIELD_NUMBER = 6;
    private float taperSize_;
    /**
     * <code>float taperSize = 6;</code>
     * @return The taperSize.
     */
    @Override
    public float getTaperSize() {
      return taperSize_;
    }
    /**
     * <code>float taperSize = 6;</code>
     * @param value The taperSize to set.
     */
    private void setTaperSize(float value) {
      
      taperSize_ = value;
    }
    /**
     * <code>float taperSize = 6;</code>
     */
    private void clearTaperSize() {

      taperSize_ = 0F;
    }

    public static final int TAPERALPHA_FIELD_NUMBER = 7;
    private float taperAlpha_;
    /**
     * <code>float taperAlpha = 7;</code>
     * @return The taperAlpha.
     */
    @Override
    public float getTaperAlpha() {
      return taperAlpha_;
    }
    /**
     * <code>float taperAlpha = 7;</code>
     * @param value The taperAlpha to set.
     */
    private void setTaperAlpha(float value) {
      
      taperAlpha_ = value;
    }
    /**
     * <code>float taperAlpha = 7;</code>
     */
    private void clearTaperAlpha() {

      taperAlpha_ = 0F;
    }

    public static final int BRUSHMODE_FIELD_NUMBER = 8;
    private int brushMode_;
    /**
     * <code>.BrushMode brushMode = 8;</code>
     * @return The enum numeric value on the wire for brushMode.
     */
    @Override
    public int getBrushModeValue() {
      return brushMode_;
    }
    /**
     * <code>.BrushMode brushMode = 8;</code>
     * @return The brushMode.
     */
    @Override
    public BrushMode getBrushMode() {
      BrushMode result = BrushMode.forNumber(brushMode_);
      return result == null ? BrushMode.UNRECOGNIZED : result;
    }
    /**
     * <code>.BrushMode brushMode = 8;</code>
     * @param value The enum numeric value on the wire for brushMode to set.
     */
    private void setBrushModeValue(int value) {
        brushMode_ = value;
    }
    /**
     * <code>.BrushMode brushMode = 8;</code>
     * @param value The brushMode to set.
     */
    private void setBrushMode(BrushMode value) {
      brushMode_ = value.getNumber();
      
    }
    /**
     * <code>.BrushMode brushMode = 8;</code>
     */
    private void clearBrushMode() {

      brushMode_ = 0;
    }

    public static final int SUPPORTROTATE_FIELD_NUMBER = 9;
    private boolean supportRotate_;
    /**
     * <code>bool supportRotate = 9;</code>
     * @return The supportRotate.
     */
    @Override
    public boolean getSupportRotate() {
      return supportRotate_;
    }
    /**
     * <code>bool supportRotate = 9;</code>
     * @param value The supportRotate to set.
     */
    private void setSupportRotate(boolean value) {
      
      supportRotate_ = value;
    }
    /**
     * <code>bool supportRotate = 9;</code>
     */
    private void clearSupportRotate() {

      supportRotate_ = false;
    }

    public static final int VER_FIELD_NUMBER = 10;
    private int ver_;
    /**
     * <code>uint32 ver = 10;</code>
     * @return The ver.
     */
    @Override
    public int getVer() {
      return ver_;
    }
    /**
     * <code>uint32 ver = 10;</code>
     * @param value The ver to set.
     */
    private void setVer(int value) {
      
      ver_ = value;
    }
    /**
     * <code>uint32 ver = 10;</code>
     */
    private void clearVer() {

      ver_ = 0;
    }

    public static Brush parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Brush parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Brush parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Brush parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Brush parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Brush parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Brush parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Brush parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Brush parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Brush parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Brush parseFrom(com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Brush parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(BrushModel.Brush prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code Brush}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          BrushModel.Brush, Builder> implements
        // @@protoc_insertion_point(builder_implements:Brush)
        BrushModel.BrushOrBuilder {
      // Construct using BrushModel.Brush.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string id = 1;</code>
       * @return The id.
       */
      @Override
      public String getId() {
        return instance.getId();
      }
      /**
       * <code>string id = 1;</code>
       * @return The bytes for id.
       */
      @Override
      public com.google.protobuf.ByteString
          getIdBytes() {
        return instance.getIdBytes();
      }
      /**
       * <code>string id = 1;</code>
       * @param value The id to set.
       */
      public Builder setId(
          String value) {
        copyOnWrite();
        instance.setId(value);
        return this;
      }
      /**
       * <code>string id = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearId() {
        copyOnWrite();
        instance.clearId();
        return this;
      }
      /**
       * <code>string id = 1;</code>
       * @param value The bytes for id to set.
       * @return This builder for chaining.
       */
      public Builder setIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setIdBytes(value);
        return this;
      }

      /**
       * <code>string texture = 2;</code>
       * @return The texture.
       */
      @Override
      public String getTexture() {
        return instance.getTexture();
      }
      /**
       * <code>string texture = 2;</code>
       * @return The bytes for texture.
       */
      @Override
      public com.google.protobuf.ByteString
          getTextureBytes() {
        return instance.getTextureBytes();
      }
      /**
       * <code>string texture = 2;</code>
       * @param value The texture to set.
       */
      public Builder setTexture(
          String value) {
        copyOnWrite();
        instance.setTexture(value);
        return this;
      }
      /**
       * <code>string texture = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearTexture() {
        copyOnWrite();
        instance.clearTexture();
        return this;
      }
      /**
       * <code>string texture = 2;</code>
       * @param value The bytes for texture to set.
       * @return This builder for chaining.
       */
      public Builder setTextureBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setTextureBytes(value);
        return this;
      }

      /**
       * <code>float size = 3;</code>
       * @return The size.
       */
      @Override
      public float getSize() {
        return instance.getSize();
      }
      /**
       * <code>float size = 3;</code>
       * @param value The size to set.
       * @return This builder for chaining.
       */
      public Builder setSize(float value) {
        copyOnWrite();
        instance.setSize(value);
        return this;
      }
      /**
       * <code>float size = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearSize() {
        copyOnWrite();
        instance.clearSize();
        return this;
      }

      /**
       * <code>float alpha = 4;</code>
       * @return The alpha.
       */
      @Override
      public float getAlpha() {
        return instance.getAlpha();
      }
      /**
       * <code>float alpha = 4;</code>
       * @param value The alpha to set.
       * @return This builder for chaining.
       */
      public Builder setAlpha(float value) {
        copyOnWrite();
        instance.setAlpha(value);
        return this;
      }
      /**
       * <code>float alpha = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearAlpha() {
        copyOnWrite();
        instance.clearAlpha();
        return this;
      }

      /**
       * <code>int32 color = 5;</code>
       * @return The color.
       */
      @Override
      public int getColor() {
        return instance.getColor();
      }
      /**
       * <code>int32 color = 5;</code>
       * @param value The color to set.
       * @return This builder for chaining.
       */
      public Builder setColor(int value) {
        copyOnWrite();
        instance.setColor(value);
        return this;
      }
      /**
       * <code>int32 color = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearColor() {
        copyOnWrite();
        instance.clearColor();
        return this;
      }

      /**
       * <code>float taperSize = 6;</code>
       * @return The taperSize.
       */
      @Override
      public float getTaperSize() {
        return instance.getTaperSize();
      }
      /**
       * <code>float taperSize = 6;</code>
       * @param value The taperSize to set.
       * @return This builder for chaining.
       */
      public Builder setTaperSize(float value) {
        copyOnWrite();
        instance.setTaperSize(value);
        return this;
      }
      /**
       * <code>float taperSize = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearTaperSize() {
        copyOnWrite();
        instance.clearTaperSize();
        return this;
      }

      /**
       * <code>float taperAlpha = 7;</code>
       * @return The taperAlpha.
       */
      @Override
      public float getTaperAlpha() {
        return instance.getTaperAlpha();
      }
      /**
       * <code>float taperAlpha = 7;</code>
       * @param value The taperAlpha to set.
       * @return This builder for chaining.
       */
      public Builder setTaperAlpha(float value) {
        copyOnWrite();
        instance.setTaperAlpha(value);
        return this;
      }
      /**
       * <code>float taperAlpha = 7;</code>
       * @return This builder for chaining.
       */
      public Builder clearTaperAlpha() {
        copyOnWrite();
        instance.clearTaperAlpha();
        return this;
      }

      /**
       * <code>.BrushMode brushMode = 8;</code>
       * @return The enum numeric value on the wire for brushMode.
       */
      @Override
      public int getBrushModeValue() {
        return instance.getBrushModeValue();
      }
      /**
       * <code>.BrushMode brushMode = 8;</code>
       * @param value The enum numeric value on the wire for brushMode to set.
       * @return This builder for chaining.
       */
      public Builder setBrushModeValue(int value) {
        copyOnWrite();
        instance.setBrushModeValue(value);
        return this;
      }
      /**
       * <code>.BrushMode brushMode = 8;</code>
       * @return The brushMode.
       */
      @Override
      public BrushMode getBrushMode() {
        return instance.getBrushMode();
      }
      /**
       * <code>.BrushMode brushMode = 8;</code>
       * @param value The brushMode to set.
       * @return This builder for chaining.
       */
      public Builder setBrushMode(BrushMode value) {
        copyOnWrite();
        instance.setBrushMode(value);
        return this;
      }
      /**
       * <code>.BrushMode brushMode = 8;</code>
       * @return This builder for chaining.
       */
      public Builder clearBrushMode() {
        copyOnWrite();
        instance.clearBrushMode();
        return this;
      }

      /**
       * <code>bool supportRotate = 9;</code>
       * @return The supportRotate.
       */
      @Override
      public boolean getSupportRotate() {
        return instance.getSupportRotate();
      }
      /**
       * <code>bool supportRotate = 9;</code>
       * @param value The supportRotate to set.
       * @return This builder for chaining.
       */
      public Builder setSupportRotate(boolean value) {
        copyOnWrite();
        instance.setSupportRotate(value);
        return this;
      }
      /**
       * <code>bool supportRotate = 9;</code>
       * @return This builder for chaining.
       */
      public Builder clearSupportRotate() {
        copyOnWrite();
        instance.clearSupportRotate();
        return this;
      }

      /**
       * <code>uint32 ver = 10;</code>
       * @return The ver.
       */
      @Override
      public int getVer() {
        return instance.getVer();
      }
      /**
       * <code>uint32 ver = 10;</code>
       * @param value The ver to set.
       * @return This builder for chaining.
       */
      public Builder setVer(int value) {
        copyOnWrite();
        instance.setVer(value);
        return this;
      }
      /**
       * <code>uint32 ver = 10;</code>
       * @return This builder for chaining.
       */
      public Builder clearVer() {
        copyOnWrite();
        instance.clearVer();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:Brush)
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new BrushModel.Brush();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "id_",
              "texture_",
              "size_",
              "alpha_",
              "color_",
              "taperSize_",
              "taperAlpha_",
              "brushMode_",
              "supportRotate_",
              "ver_",
            };
            String info =
                "\u0000\n\u0000\u0000\u0001\n\n\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003" +
                "\u0001\u0004\u0001\u0005\u0004\u0006\u0001\u0007\u0001\b\f\t\u0007\n\u000b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<BrushModel.Brush> parser = PARSER;
          if (parser == null) {
            synchronized (BrushModel.Brush.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<BrushModel.Brush>(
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


    // @@protoc_insertion_point(class_scope:Brush)
    private static final BrushModel.Brush DEFAULT_INSTANCE;
    static {
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = new Brush();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Brush.class, DEFAULT_INSTANCE);
    }

    public static Brush getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Brush> PARSER;
    public static com.google.protobuf.Parser<Brush> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface BrushOrBuilder extends
      // @@protoc_insertion_point(interface_extends:Brush)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string id = 1;</code>
     * @return The id.
     */
    String getId();
    /**
     * <code>string id = 1;</code>
     * @return The bytes for id.
     */
    com.google.protobuf.ByteString
        getIdBytes();

    /**
     * <code>string texture = 2;</code>
     * @return The texture.
     */
    String getTexture();
    /**
     * <code>string texture = 2;</code>
     * @return The bytes for texture.
     */
    com.google.protobuf.ByteString
        getTextureBytes();

    /**
     * <code>float size = 3;</code>
     * @return The size.
     */
    float getSize();

    /**
     * <code>float alpha = 4;</code>
     * @return The alpha.
     */
    float getAlpha();

    /**
     * <code>int32 color = 5;</code>
     * @return The color.
     */
    int getColor();

    /**
     * <code>float taperSize = 6;</code>
     * @return The taperSize.
     */
    float getTaperSize();

    /**
     * <code>float taperAlpha = 7;</code>
     * @return The taperAlpha.
     */
    float getTaperAlpha();

    /**
     * <code>.BrushMode brushMode = 8;</code>
     * @return The enum numeric value on the wire for brushMode.
     */
    int getBrushModeValue();
    /**
     * <code>.BrushMode brushMode = 8;</code>
     * @return The brushMode.
     */
    BrushMode getBrushMode();

    /**
     * <code>bool supportRotate = 9;</code>
     * @return The supportRotate.
     */
    boolean getSupportRotate();

    /**
     * <code>uint32 ver = 10;</code>
     * @return The ver.
     */
    int getVer();
  }
  /**
   * Protobuf type {@code BrushData}
   */
  public static final class BrushData extends
      com.google.protobuf.GeneratedMessageLite<
          BrushData, BrushData.Builder> implements
      // @@protoc_insertion_point(message_implements:BrushData)
      BrushDataOrBuilder {
    private BrushData() {
      brush_ = emptyProtobufList();
    }
    public static final int BRUSH_FIELD_NUMBER = 1;
    private com.google.protobuf.Internal.ProtobufList<Brush> brush_;
    /**
     * <pre>
     * 画笔
     * </pre>
     *
     * <code>repeated .Brush brush = 1;</code>
     */
    @Override
    public java.util.List<Brush> getBrushList() {
      return brush_;
    }
    /**
     * <pre>
     * 画笔
     * </pre>
     *
     * <code>repeated .Brush brush = 1;</code>
     */
    public java.util.List<? extends BrushOrBuilder>
        getBrushOrBuilderList() {
      return brush_;
    }
    /**
     * <pre>
     * 画笔
     * </pre>
     *
     * <code>repeated .Brush brush = 1;</code>
     */
    @Override
    public int getBrushCount() {
      return brush_.size();
    }
    /**
     * <pre>
     * 画笔
     * </pre>
     *
     * <code>repeated .Brush brush = 1;</code>
     */
    @Override
    public Brush getBrush(int index) {
      return brush_.get(index);
    }
    /**
     * <pre>
     * 画笔
     * </pre>
     *
     * <code>repeated .Brush brush = 1;</code>
     */
    public BrushOrBuilder getBrushOrBuilder(
        int index) {
      return brush_.get(index);
    }
    private void ensureBrushIsMutable() {
      com.google.protobuf.Internal.ProtobufList<Brush> tmp = brush_;
      if (!tmp.isModifiable()) {
        brush_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    /**
     * <pre>
     * 画笔
     * </pre>
     *
     * <code>repeated .Brush brush = 1;</code>
     */
    private void setBrush(
        int index, Brush value) {
      value.getClass();
  ensureBrushIsMutable();
      brush_.set(index, value);
    }
    /**
     * <pre>
     * 画笔
     * </pre>
     *
     * <code>repeated .Brush brush = 1;</code>
     */
    private void addBrush(Brush value) {
      value.getClass();
  ensureBrushIsMutable();
      brush_.add(value);
    }
    /**
     * <pre>
     * 画笔
     * </pre>
     *
     * <code>repeated .Brush brush = 1;</code>
     */
    private void addBrush(
        int index, Brush value) {
      value.getClass();
  ensureBrushIsMutable();
      brush_.add(index, value);
    }
    /**
     * <pre>
     * 画笔
     * </pre>
     *
     * <code>repeated .Brush brush = 1;</code>
     */
    private void addAllBrush(
        Iterable<? extends Brush> values) {
      ensureBrushIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, brush_);
    }
    /**
     * <pre>
     * 画笔
     * </pre>
     *
     * <code>repeated .Brush brush = 1;</code>
     */
    private void clearBrush() {
      brush_ = emptyProtobufList();
    }
    /**
     * <pre>
     * 画笔
     * </pre>
     *
     * <code>repeated .Brush brush = 1;</code>
     */
    private void removeBrush(
        int index) {
      ensureBrushIsMutable();
      brush_.remove(index);
    }

    public static BrushData parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static BrushData parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BrushData parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static BrushData parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BrushData parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static BrushData parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BrushData parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static BrushData parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BrushData parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input);
    }
    public static BrushData parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BrushData parseFrom(com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static BrushData parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(BrushModel.BrushData prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code BrushData}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          BrushModel.BrushData, Builder> implements
        // @@protoc_insertion_point(builder_implements:BrushData)
        BrushModel.BrushDataOrBuilder {
      // Construct using BrushModel.BrushData.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * 画笔
       * </pre>
       *
       * <code>repeated .Brush brush = 1;</code>
       */
      @Override
      public java.util.List<Brush> getBrushList() {
        return java.util.Collections.unmodifiableList(
            instance.getBrushList());
      }
      /**
       * <pre>
       * 画笔
       * </pre>
       *
       * <code>repeated .Brush brush = 1;</code>
       */
      @Override
      public int getBrushCount() {
        return instance.getBrushCount();
      }/**
       * <pre>
       * 画笔
       * </pre>
       *
       * <code>repeated .Brush brush = 1;</code>
       */
      @Override
      public Brush getBrush(int index) {
        return instance.getBrush(index);
      }
      /**
       * <pre>
       * 画笔
       * </pre>
       *
       * <code>repeated .Brush brush = 1;</code>
       */
      public Builder setBrush(
          int index, Brush value) {
        copyOnWrite();
        instance.setBrush(index, value);
        return this;
      }
      /**
       * <pre>
       * 画笔
       * </pre>
       *
       * <code>repeated .Brush brush = 1;</code>
       */
      public Builder setBrush(
          int index, Brush.Builder builderForValue) {
        copyOnWrite();
        instance.setBrush(index,
            builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 画笔
       * </pre>
       *
       * <code>repeated .Brush brush = 1;</code>
       */
      public Builder addBrush(Brush value) {
        copyOnWrite();
        instance.addBrush(value);
        return this;
      }
      /**
       * <pre>
       * 画笔
       * </pre>
       *
       * <code>repeated .Brush brush = 1;</code>
       */
      public Builder addBrush(
          int index, Brush value) {
        copyOnWrite();
        instance.addBrush(index, value);
        return this;
      }
      /**
       * <pre>
       * 画笔
       * </pre>
       *
       * <code>repeated .Brush brush = 1;</code>
       */
      public Builder addBrush(
          Brush.Builder builderForValue) {
        copyOnWrite();
        instance.addBrush(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 画笔
       * </pre>
       *
       * <code>repeated .Brush brush = 1;</code>
       */
      public Builder addBrush(
          int index, Brush.Builder builderForValue) {
        copyOnWrite();
        instance.addBrush(index, builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * 画笔
       * </pre>
       *
       * <code>repeated .Brush brush = 1;</code>
       */
      public Builder addAllBrush(
          Iterable<? extends Brush> values) {
        copyOnWrite();
        instance.addAllBrush(values);
        return this;
      }
      /**
       * <pre>
       * 画笔
       * </pre>
       *
       * <code>repeated .Brush brush = 1;</code>
       */
      public Builder clearBrush() {
        copyOnWrite();
        instance.clearBrush();
        return this;
      }
      /**
       * <pre>
       * 画笔
       * </pre>
       *
       * <code>repeated .Brush brush = 1;</code>
       */
      public Builder removeBrush(
          int index) {
        copyOnWrite();
        instance.removeBrush(index);
        return this;
      }

      // @@protoc_insertion_point(builder_scope:BrushData)
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new BrushModel.BrushData();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "brush_",
              Brush.class,
            };
            String info =
                "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<BrushModel.BrushData> parser = PARSER;
          if (parser == null) {
            synchronized (BrushModel.BrushData.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<BrushModel.BrushData>(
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


    // @@protoc_insertion_point(class_scope:BrushData)
    private static final BrushModel.BrushData DEFAULT_INSTANCE;
    static {
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = new BrushData();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        BrushData.class, DEFAULT_INSTANCE);
    }

    public static BrushData getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<BrushData> PARSER;
    public static com.google.protobuf.Parser<BrushData> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface BrushDataOrBuilder extends
      // @@protoc_insertion_point(interface_extends:BrushData)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * 画笔
     * </pre>
     *
     * <code>repeated .Brush brush = 1;</code>
     */
    java.util.List<Brush> 
        getBrushList();
    /**
     * <pre>
     * 画笔
     * </pre>
     *
     * <code>repeated .Brush brush = 1;</code>
     */
    Brush getBrush(int index);
    /**
     * <pre>
     * 画笔
     * </pre>
     *
     * <code>repeated .Brush brush = 1;</code>
     */
    int getBrushCount();
  }

  /**
   * Protobuf enum {@code BrushMode}
   */
  public enum BrushMode
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>DRAW = 0;</code>
     */
    DRAW(0),
    /**
     * <code>ERASE = 1;</code>
     */
    ERASE(1),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>DRAW = 0;</code>
     */
    public static final int DRAW_VALUE = 0;
    /**
     * <code>ERASE = 1;</code>
     */
    public static final int ERASE_VALUE = 1;


    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static BrushMode valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static BrushMode forNumber(int value) {
      switch (value) {
        case 0: return DRAW;
        case 1: return ERASE;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<BrushMode>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        BrushMode> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<BrushMode>() {
            @Override
            public BrushMode findValueByNumber(int number) {
              return BrushMode.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return BrushModeVerifier.INSTANCE;
    }

    private static final class BrushModeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new BrushModeVerifier();
            @Override
            public boolean isInRange(int number) {
              return BrushMode.forNumber(number) != null;
            }
          };

    private final int value;

    private BrushMode(int value) {
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:BrushMode)
  }


}
