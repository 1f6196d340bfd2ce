package com.netease.huajia.draw.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code Brush}
 */
public final class BrushModel$Brush extends
    GeneratedMessageLite<BrushModel$Brush, BrushModel$Brush.Builder> implements
    BrushModel$BrushOrBuilder {
  private BrushModel$Brush() {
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
  public ByteString
      getIdBytes() {
    return ByteString.copyFromUtf8(id_);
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
      ByteString value) {
    checkByteStringIsUtf8(value);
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
  public ByteString
      getTextureBytes() {
    return ByteString.copyFromUtf8(texture_);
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
      ByteString value) {
    checkByteStringIsUtf8(value);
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
  public BrushModel$BrushMode getBrushMode() {
    BrushModel$BrushMode result = BrushModel$BrushMode.forNumber(brushMode_);
    return result == null ? BrushModel$BrushMode.UNRECOGNIZED : result;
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
  private void setBrushMode(BrushModel$BrushMode value) {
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

  public static BrushModel$Brush parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static BrushModel$Brush parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static BrushModel$Brush parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static BrushModel$Brush parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static BrushModel$Brush parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static BrushModel$Brush parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static BrushModel$Brush parseFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static BrushModel$Brush parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static BrushModel$Brush parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }

  public static BrushModel$Brush parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static BrushModel$Brush parseFrom(
      CodedInputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static BrushModel$Brush parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(BrushModel$Brush prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code Brush}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        BrushModel$Brush, Builder> implements
      BrushModel$BrushOrBuilder {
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
    public ByteString
        getIdBytes() {
      return instance.getIdBytes();
    }
    /**
     * <code>string id = 1;</code>
     * @param value The id to set.
     * @return This builder for chaining.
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
        ByteString value) {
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
    public ByteString
        getTextureBytes() {
      return instance.getTextureBytes();
    }
    /**
     * <code>string texture = 2;</code>
     * @param value The texture to set.
     * @return This builder for chaining.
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
        ByteString value) {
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
    public BrushModel$BrushMode getBrushMode() {
      return instance.getBrushMode();
    }
    /**
     * <code>.BrushMode brushMode = 8;</code>
     * @param value The brushMode to set.
     * @return This builder for chaining.
     */
    public Builder setBrushMode(BrushModel$BrushMode value) {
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
  }
  @Override
  @SuppressWarnings("unchecked")
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new BrushModel$Brush();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
        // field names in the order of the encoded message schema below
        Object[] objects = new Object[] {
            "id_", "texture_", "size_", "alpha_", "color_", "taperSize_", "taperAlpha_",
            "brushMode_", "supportRotate_",
        };
        String info =
            "\0\t\0\0\u0001\t\t\0\0\0\u0001\u0208\u0002\u0208\u0003\u0001\u0004\u0001\u0005\u0004\u0006\u0001\u0007\u0001\b\f\t\u0007";
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<BrushModel$Brush> parser = PARSER;
        if (parser == null) {
          synchronized (BrushModel$Brush.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<BrushModel$Brush>(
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


  private static final BrushModel$Brush DEFAULT_INSTANCE;
  static {
    BrushModel$Brush defaultInstance = new BrushModel$Brush();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      BrushModel$Brush.class, defaultInstance);
  }

  public static BrushModel$Brush getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<BrushModel$Brush> PARSER;

  public static com.google.protobuf.Parser<BrushModel$Brush> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
