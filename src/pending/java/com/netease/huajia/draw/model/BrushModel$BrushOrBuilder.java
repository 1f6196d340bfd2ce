package com.netease.huajia.draw.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

/**
 * Shared by Brush and its Builder; a field added to the message needs its getters declared here as
 * well.
 */
public interface BrushModel$BrushOrBuilder extends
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
  ByteString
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
  ByteString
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
  BrushModel$BrushMode getBrushMode();

  /**
   * <code>bool supportRotate = 9;</code>
   * @return The supportRotate.
   */
  boolean getSupportRotate();

  /**
   * Neither the string fields nor any other field is required, so isInitialized is expected to
   * always hold for Brush.
   */
  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}
