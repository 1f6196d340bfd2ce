package com.netease.huajia.draw.model;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code BrushData}
 */
public final class BrushModel$BrushData extends
    GeneratedMessageLite<BrushModel$BrushData, BrushModel$BrushData.Builder> implements
    BrushModel$BrushDataOrBuilder {
  private BrushModel$BrushData() {
    brush_ = emptyProtobufList();
  }
  public static final int BRUSH_FIELD_NUMBER = 1;
  private Internal.ProtobufList<BrushModel$Brush> brush_;
  /**
   * <code>repeated .Brush brush = 1;</code>
   */
  @Override
  public List<BrushModel$Brush> getBrushList() {
    return brush_;
  }
  /**
   * <code>repeated .Brush brush = 1;</code>
   */
  public List<? extends BrushModel$BrushOrBuilder>
      getBrushOrBuilderList() {
    return brush_;
  }
  /**
   * <code>repeated .Brush brush = 1;</code>
   */
  @Override
  public int getBrushCount() {
    return brush_.size();
  }
  /**
   * <code>repeated .Brush brush = 1;</code>
   */
  @Override
  public BrushModel$Brush getBrush(int index) {
    return brush_.get(index);
  }
  /**
   * <code>repeated .Brush brush = 1;</code>
   */
  public BrushModel$BrushOrBuilder getBrushOrBuilder(
      int index) {
    return brush_.get(index);
  }
  private void ensureBrushIsMutable() {
    Internal.ProtobufList<BrushModel$Brush> tmp = brush_;
    if (!tmp.isModifiable()) {
      brush_ =
          GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  /**
   * <code>repeated .Brush brush = 1;</code>
   */
  private void setBrush(
      int index, BrushModel$Brush value) {
    value.getClass();
  ensureBrushIsMutable();
    brush_.set(index, value);
  }
  /**
   * <code>repeated .Brush brush = 1;</code>
   */
  private void addBrush(BrushModel$Brush value) {
    value.getClass();
  ensureBrushIsMutable();
    brush_.add(value);
  }
  /**
   * <code>repeated .Brush brush = 1;</code>
   */
  private void addBrush(
      int index, BrushModel$Brush value) {
    value.getClass();
  ensureBrushIsMutable();
    brush_.add(index, value);
  }
  /**
   * <code>repeated .Brush brush = 1;</code>
   */
  private void addAllBrush(
      Iterable<? extends BrushModel$Brush> values) {
    ensureBrushIsMutable();
    AbstractMessageLite.addAll(
        values, brush_);
  }
  /**
   * <code>repeated .Brush brush = 1;</code>
   */
  private void clearBrush() {
    brush_ = emptyProtobufList();
  }
  /**
   * <code>repeated .Brush brush = 1;</code>
   */
  private void removeBrush(int index) {
    ensureBrushIsMutable();
    brush_.remove(index);
  }

  public static BrushModel$BrushData parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static BrushModel$BrushData parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static BrushModel$BrushData parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static BrushModel$BrushData parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static BrushModel$BrushData parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static BrushModel$BrushData parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static BrushModel$BrushData parseFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static BrushModel$BrushData parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static BrushModel$BrushData parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }

  public static BrushModel$BrushData parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static BrushModel$BrushData parseFrom(
      CodedInputStream input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static BrushModel$BrushData parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(BrushModel$BrushData prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code BrushData}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        BrushModel$BrushData, Builder> implements
      BrushModel$BrushDataOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>repeated .Brush brush = 1;</code>
     */
    @Override
    public List<BrushModel$Brush> getBrushList() {
      return Collections.unmodifiableList(
          instance.getBrushList());
    }
    /**
     * <code>repeated .Brush brush = 1;</code>
     */
    @Override
    public int getBrushCount() {
      return instance.getBrushCount();
    }
    /**
     * <code>repeated .Brush brush = 1;</code>
     */
    @Override
    public BrushModel$Brush getBrush(int index) {
      return instance.getBrush(index);
    }
    /**
     * <code>repeated .Brush brush = 1;</code>
     */
    public Builder setBrush(
        int index, BrushModel$Brush value) {
      copyOnWrite();
      instance.setBrush(index, value);
      return this;
    }
    /**
     * <code>repeated .Brush brush = 1;</code>
     */
    public Builder setBrush(
        int index, BrushModel$Brush.Builder builderForValue) {
      copyOnWrite();
      instance.setBrush(index,
          builderForValue.build());
      return this;
    }
    /**
     * <code>repeated .Brush brush = 1;</code>
     */
    public Builder addBrush(BrushModel$Brush value) {
      copyOnWrite();
      instance.addBrush(value);
      return this;
    }
    /**
     * <code>repeated .Brush brush = 1;</code>
     */
    public Builder addBrush(
        int index, BrushModel$Brush value) {
      copyOnWrite();
      instance.addBrush(index, value);
      return this;
    }
    /**
     * <code>repeated .Brush brush = 1;</code>
     */
    public Builder addBrush(
        BrushModel$Brush.Builder builderForValue) {
      copyOnWrite();
      instance.addBrush(builderForValue.build());
      return this;
    }
    /**
     * <code>repeated .Brush brush = 1;</code>
     */
    public Builder addBrush(
        int index, BrushModel$Brush.Builder builderForValue) {
      copyOnWrite();
      instance.addBrush(index,
          builderForValue.build());
      return this;
    }
    /**
     * <code>repeated .Brush brush = 1;</code>
     */
    public Builder addAllBrush(
        Iterable<? extends BrushModel$Brush> values) {
      copyOnWrite();
      instance.addAllBrush(values);
      return this;
    }
    /**
     * <code>repeated .Brush brush = 1;</code>
     */
    public Builder clearBrush() {
      copyOnWrite();
      instance.clearBrush();
      return this;
    }
    /**
     * <code>repeated .Brush brush = 1;</code>
     */
    public Builder removeBrush(int index) {
      copyOnWrite();
      instance.removeBrush(index);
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
        return new BrushModel$BrushData();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
        // field name and element class, in the order of the encoded message schema below
        Object[] objects = new Object[] {
            "brush_", BrushModel$Brush.class,
        };
        String info =
            "\0\u0001\0\0\u0001\u0001\u0001\0\u0001\0\u0001\u001b";
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<BrushModel$BrushData> parser = PARSER;
        if (parser == null) {
          synchronized (BrushModel$BrushData.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<BrushModel$BrushData>(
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


  private static final BrushModel$BrushData DEFAULT_INSTANCE;
  static {
    BrushModel$BrushData defaultInstance = new BrushModel$BrushData();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      BrushModel$BrushData.class, defaultInstance);
  }

  public static BrushModel$BrushData getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<BrushModel$BrushData> PARSER;

  public static com.google.protobuf.Parser<BrushModel$BrushData> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
