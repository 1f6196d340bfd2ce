package com.netease.huajia.draw.model;

import com.google.protobuf.MessageLite;

import java.util.List;

/**
 * Read-only view shared by BrushData and its Builder, so code can read the brush list from either
 * one.
 */
public interface BrushModel$BrushDataOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>repeated .Brush brush = 1;</code>
   */
  List<BrushModel$Brush>
      getBrushList();
  /**
   * <code>repeated .Brush brush = 1;</code>
   */
  BrushModel$Brush getBrush(int index);
  /**
   * <code>repeated .Brush brush = 1;</code>
   */
  int getBrushCount();

  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}
