package com.netease.huajia.draw.proto.model;

/**
 * The layer actions' protobuf (lite) enums that PaintModel.LayerInfo stores, and the layer action messages
 * that draft.PaintDraft records. No file of the tree holds this class; written in the generated form with
 * only the members their callers use (the enums' values as the layer adapters list them; field numbers in
 * the order of the fields, as no .proto names them).
 */
public final class LayerActionModel {
  private LayerActionModel() {}

  public enum LayerBlendMode implements com.google.protobuf.Internal.EnumLite {
    NORMAL(0),
    Multiply(1),
    SCREEN(2),
    OVERLY(3),
    UNRECOGNIZED(-1),
    ;

    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
      }
      return value;
    }

    public static LayerBlendMode forNumber(int value) {
      switch (value) {
        case 0: return NORMAL;
        case 1: return Multiply;
        case 2: return SCREEN;
        case 3: return OVERLY;
        default: return null;
      }
    }

    private final int value;

    private LayerBlendMode(int value) {
      this.value = value;
    }
  }

  public enum ClipMaskType implements com.google.protobuf.Internal.EnumLite {
    MASK_NONE(0),
    MASK_TOP(1),
    MASK_MIDDLE(2),
    MASK_BOTTOM(3),
    UNRECOGNIZED(-1),
    ;

    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
      }
      return value;
    }

    public static ClipMaskType forNumber(int value) {
      switch (value) {
        case 0: return MASK_NONE;
        case 1: return MASK_TOP;
        case 2: return MASK_MIDDLE;
        case 3: return MASK_BOTTOM;
        default: return null;
      }
    }

    private final int value;

    private ClipMaskType(int value) {
      this.value = value;
    }
  }

  public enum LayerFlipType implements com.google.protobuf.Internal.EnumLite {
    FLIP_HORIZONTAL(0),
    FLIP_VERTICAL(1),
    UNRECOGNIZED(-1),
    ;

    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
      }
      return value;
    }

    public static LayerFlipType forNumber(int value) {
      switch (value) {
        case 0: return FLIP_HORIZONTAL;
        case 1: return FLIP_VERTICAL;
        default: return null;
      }
    }

    private final int value;

    private LayerFlipType(int value) {
      this.value = value;
    }
  }

  public interface ClipMaskLayerInfoOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    String getLayerId();
    ClipMaskType getClipMaskType();
  }

  public static final class ClipMaskLayerInfo extends
      com.google.protobuf.GeneratedMessageLite<ClipMaskLayerInfo, ClipMaskLayerInfo.Builder> implements ClipMaskLayerInfoOrBuilder {
    private ClipMaskLayerInfo() {
      layerId_ = "";
    }
    public static final int LAYER_ID_FIELD_NUMBER = 1;
    private String layerId_;
    public static final int CLIP_MASK_TYPE_FIELD_NUMBER = 2;
    private int clipMaskType_;
    @Override
    public String getLayerId() {
      return layerId_;
    }
    private void setLayerId(String value) {
      value.getClass();
      layerId_ = value;
    }
    @Override
    public ClipMaskType getClipMaskType() {
      ClipMaskType result = ClipMaskType.forNumber(clipMaskType_);
      return result == null ? ClipMaskType.UNRECOGNIZED : result;
    }
    private void setClipMaskType(ClipMaskType value) {
      clipMaskType_ = value.getNumber();
    }
    public static ClipMaskLayerInfo parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ClipMaskLayerInfo parseFrom(java.io.InputStream input) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ClipMaskLayerInfo prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static ClipMaskLayerInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<ClipMaskLayerInfo, Builder> implements ClipMaskLayerInfoOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      @Override
      public String getLayerId() {
        return instance.getLayerId();
      }
      public Builder setLayerId(String value) {
        copyOnWrite();
        instance.setLayerId(value);
        return this;
      }
      @Override
      public ClipMaskType getClipMaskType() {
        return instance.getClipMaskType();
      }
      public Builder setClipMaskType(ClipMaskType value) {
        copyOnWrite();
        instance.setClipMaskType(value);
        return this;
      }
    }

    @Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new ClipMaskLayerInfo();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {"layerId_", "clipMaskType_"};
          String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u000c";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          com.google.protobuf.Parser<ClipMaskLayerInfo> parser = PARSER;
          if (parser == null) {
            synchronized (ClipMaskLayerInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<ClipMaskLayerInfo>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED:
          return (byte) 1;
        case SET_MEMOIZED_IS_INITIALIZED:
          return null;
      }
      throw new UnsupportedOperationException();
    }

    private static final ClipMaskLayerInfo DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new ClipMaskLayerInfo();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(ClipMaskLayerInfo.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<ClipMaskLayerInfo> PARSER;
  }

  public interface ClearSelectRegionActionOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }

  public static final class ClearSelectRegionAction extends
      com.google.protobuf.GeneratedMessageLite<ClearSelectRegionAction, ClearSelectRegionAction.Builder> implements ClearSelectRegionActionOrBuilder {
    private ClearSelectRegionAction() {
    }
    public static ClearSelectRegionAction parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ClearSelectRegionAction parseFrom(java.io.InputStream input) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ClearSelectRegionAction prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static ClearSelectRegionAction getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<ClearSelectRegionAction, Builder> implements ClearSelectRegionActionOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
    }

    @Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new ClearSelectRegionAction();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = null;
          String info = "\u0000\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          com.google.protobuf.Parser<ClearSelectRegionAction> parser = PARSER;
          if (parser == null) {
            synchronized (ClearSelectRegionAction.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<ClearSelectRegionAction>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED:
          return (byte) 1;
        case SET_MEMOIZED_IS_INITIALIZED:
          return null;
      }
      throw new UnsupportedOperationException();
    }

    private static final ClearSelectRegionAction DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new ClearSelectRegionAction();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(ClearSelectRegionAction.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<ClearSelectRegionAction> PARSER;
  }

  public interface CloseSelectRegionActionOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
  }

  public static final class CloseSelectRegionAction extends
      com.google.protobuf.GeneratedMessageLite<CloseSelectRegionAction, CloseSelectRegionAction.Builder> implements CloseSelectRegionActionOrBuilder {
    private CloseSelectRegionAction() {
    }
    public static CloseSelectRegionAction parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static CloseSelectRegionAction parseFrom(java.io.InputStream input) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(CloseSelectRegionAction prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static CloseSelectRegionAction getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<CloseSelectRegionAction, Builder> implements CloseSelectRegionActionOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
    }

    @Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new CloseSelectRegionAction();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = null;
          String info = "\u0000\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          com.google.protobuf.Parser<CloseSelectRegionAction> parser = PARSER;
          if (parser == null) {
            synchronized (CloseSelectRegionAction.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<CloseSelectRegionAction>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED:
          return (byte) 1;
        case SET_MEMOIZED_IS_INITIALIZED:
          return null;
      }
      throw new UnsupportedOperationException();
    }

    private static final CloseSelectRegionAction DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new CloseSelectRegionAction();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(CloseSelectRegionAction.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<CloseSelectRegionAction> PARSER;
  }

  public interface ClipSelectRegionActionOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    String getLayerId();
  }

  public static final class ClipSelectRegionAction extends
      com.google.protobuf.GeneratedMessageLite<ClipSelectRegionAction, ClipSelectRegionAction.Builder> implements ClipSelectRegionActionOrBuilder {
    private ClipSelectRegionAction() {
      layerId_ = "";
    }
    public static final int LAYER_ID_FIELD_NUMBER = 1;
    private String layerId_;
    @Override
    public String getLayerId() {
      return layerId_;
    }
    private void setLayerId(String value) {
      value.getClass();
      layerId_ = value;
    }
    public static ClipSelectRegionAction parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ClipSelectRegionAction parseFrom(java.io.InputStream input) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ClipSelectRegionAction prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static ClipSelectRegionAction getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<ClipSelectRegionAction, Builder> implements ClipSelectRegionActionOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      @Override
      public String getLayerId() {
        return instance.getLayerId();
      }
      public Builder setLayerId(String value) {
        copyOnWrite();
        instance.setLayerId(value);
        return this;
      }
    }

    @Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new ClipSelectRegionAction();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {"layerId_"};
          String info = "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          com.google.protobuf.Parser<ClipSelectRegionAction> parser = PARSER;
          if (parser == null) {
            synchronized (ClipSelectRegionAction.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<ClipSelectRegionAction>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED:
          return (byte) 1;
        case SET_MEMOIZED_IS_INITIALIZED:
          return null;
      }
      throw new UnsupportedOperationException();
    }

    private static final ClipSelectRegionAction DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new ClipSelectRegionAction();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(ClipSelectRegionAction.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<ClipSelectRegionAction> PARSER;
  }

  public interface CopySelectRegionActionOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    String getLayerId();
  }

  public static final class CopySelectRegionAction extends
      com.google.protobuf.GeneratedMessageLite<CopySelectRegionAction, CopySelectRegionAction.Builder> implements CopySelectRegionActionOrBuilder {
    private CopySelectRegionAction() {
      layerId_ = "";
    }
    public static final int LAYER_ID_FIELD_NUMBER = 1;
    private String layerId_;
    @Override
    public String getLayerId() {
      return layerId_;
    }
    private void setLayerId(String value) {
      value.getClass();
      layerId_ = value;
    }
    public static CopySelectRegionAction parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static CopySelectRegionAction parseFrom(java.io.InputStream input) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(CopySelectRegionAction prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static CopySelectRegionAction getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<CopySelectRegionAction, Builder> implements CopySelectRegionActionOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      @Override
      public String getLayerId() {
        return instance.getLayerId();
      }
      public Builder setLayerId(String value) {
        copyOnWrite();
        instance.setLayerId(value);
        return this;
      }
    }

    @Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new CopySelectRegionAction();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {"layerId_"};
          String info = "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          com.google.protobuf.Parser<CopySelectRegionAction> parser = PARSER;
          if (parser == null) {
            synchronized (CopySelectRegionAction.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<CopySelectRegionAction>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED:
          return (byte) 1;
        case SET_MEMOIZED_IS_INITIALIZED:
          return null;
      }
      throw new UnsupportedOperationException();
    }

    private static final CopySelectRegionAction DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new CopySelectRegionAction();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(CopySelectRegionAction.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<CopySelectRegionAction> PARSER;
  }

  public interface CopyLayerActionOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    String getLayerId();
    String getCopyLayerId();
  }

  public static final class CopyLayerAction extends
      com.google.protobuf.GeneratedMessageLite<CopyLayerAction, CopyLayerAction.Builder> implements CopyLayerActionOrBuilder {
    private CopyLayerAction() {
      layerId_ = "";
      copyLayerId_ = "";
    }
    public static final int LAYER_ID_FIELD_NUMBER = 1;
    private String layerId_;
    public static final int COPY_LAYER_ID_FIELD_NUMBER = 2;
    private String copyLayerId_;
    @Override
    public String getLayerId() {
      return layerId_;
    }
    private void setLayerId(String value) {
      value.getClass();
      layerId_ = value;
    }
    @Override
    public String getCopyLayerId() {
      return copyLayerId_;
    }
    private void setCopyLayerId(String value) {
      value.getClass();
      copyLayerId_ = value;
    }
    public static CopyLayerAction parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static CopyLayerAction parseFrom(java.io.InputStream input) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(CopyLayerAction prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static CopyLayerAction getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<CopyLayerAction, Builder> implements CopyLayerActionOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      @Override
      public String getLayerId() {
        return instance.getLayerId();
      }
      public Builder setLayerId(String value) {
        copyOnWrite();
        instance.setLayerId(value);
        return this;
      }
      @Override
      public String getCopyLayerId() {
        return instance.getCopyLayerId();
      }
      public Builder setCopyLayerId(String value) {
        copyOnWrite();
        instance.setCopyLayerId(value);
        return this;
      }
    }

    @Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new CopyLayerAction();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {"layerId_", "copyLayerId_"};
          String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          com.google.protobuf.Parser<CopyLayerAction> parser = PARSER;
          if (parser == null) {
            synchronized (CopyLayerAction.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<CopyLayerAction>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED:
          return (byte) 1;
        case SET_MEMOIZED_IS_INITIALIZED:
          return null;
      }
      throw new UnsupportedOperationException();
    }

    private static final CopyLayerAction DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new CopyLayerAction();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(CopyLayerAction.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<CopyLayerAction> PARSER;
  }

  public interface DeleteLayerActionOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    String getLayerId();
  }

  public static final class DeleteLayerAction extends
      com.google.protobuf.GeneratedMessageLite<DeleteLayerAction, DeleteLayerAction.Builder> implements DeleteLayerActionOrBuilder {
    private DeleteLayerAction() {
      layerId_ = "";
    }
    public static final int LAYER_ID_FIELD_NUMBER = 1;
    private String layerId_;
    @Override
    public String getLayerId() {
      return layerId_;
    }
    private void setLayerId(String value) {
      value.getClass();
      layerId_ = value;
    }
    public static DeleteLayerAction parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DeleteLayerAction parseFrom(java.io.InputStream input) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(DeleteLayerAction prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static DeleteLayerAction getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<DeleteLayerAction, Builder> implements DeleteLayerActionOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      @Override
      public String getLayerId() {
        return instance.getLayerId();
      }
      public Builder setLayerId(String value) {
        copyOnWrite();
        instance.setLayerId(value);
        return this;
      }
    }

    @Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new DeleteLayerAction();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {"layerId_"};
          String info = "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          com.google.protobuf.Parser<DeleteLayerAction> parser = PARSER;
          if (parser == null) {
            synchronized (DeleteLayerAction.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<DeleteLayerAction>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED:
          return (byte) 1;
        case SET_MEMOIZED_IS_INITIALIZED:
          return null;
      }
      throw new UnsupportedOperationException();
    }

    private static final DeleteLayerAction DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new DeleteLayerAction();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(DeleteLayerAction.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<DeleteLayerAction> PARSER;
  }

  public interface FlipLayerActionOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    String getLayerId();
    LayerFlipType getFlipType();
  }

  public static final class FlipLayerAction extends
      com.google.protobuf.GeneratedMessageLite<FlipLayerAction, FlipLayerAction.Builder> implements FlipLayerActionOrBuilder {
    private FlipLayerAction() {
      layerId_ = "";
    }
    public static final int LAYER_ID_FIELD_NUMBER = 1;
    private String layerId_;
    public static final int FLIP_TYPE_FIELD_NUMBER = 2;
    private int flipType_;
    @Override
    public String getLayerId() {
      return layerId_;
    }
    private void setLayerId(String value) {
      value.getClass();
      layerId_ = value;
    }
    @Override
    public LayerFlipType getFlipType() {
      LayerFlipType result = LayerFlipType.forNumber(flipType_);
      return result == null ? LayerFlipType.UNRECOGNIZED : result;
    }
    private void setFlipType(LayerFlipType value) {
      flipType_ = value.getNumber();
    }
    public static FlipLayerAction parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static FlipLayerAction parseFrom(java.io.InputStream input) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(FlipLayerAction prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static FlipLayerAction getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<FlipLayerAction, Builder> implements FlipLayerActionOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      @Override
      public String getLayerId() {
        return instance.getLayerId();
      }
      public Builder setLayerId(String value) {
        copyOnWrite();
        instance.setLayerId(value);
        return this;
      }
      @Override
      public LayerFlipType getFlipType() {
        return instance.getFlipType();
      }
      public Builder setFlipType(LayerFlipType value) {
        copyOnWrite();
        instance.setFlipType(value);
        return this;
      }
    }

    @Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new FlipLayerAction();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {"layerId_", "flipType_"};
          String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u000c";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          com.google.protobuf.Parser<FlipLayerAction> parser = PARSER;
          if (parser == null) {
            synchronized (FlipLayerAction.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<FlipLayerAction>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED:
          return (byte) 1;
        case SET_MEMOIZED_IS_INITIALIZED:
          return null;
      }
      throw new UnsupportedOperationException();
    }

    private static final FlipLayerAction DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new FlipLayerAction();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(FlipLayerAction.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<FlipLayerAction> PARSER;
  }

  public interface MergeLayerActionOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    String getNewLayerId();
    String getDeleteLayerId();
  }

  public static final class MergeLayerAction extends
      com.google.protobuf.GeneratedMessageLite<MergeLayerAction, MergeLayerAction.Builder> implements MergeLayerActionOrBuilder {
    private MergeLayerAction() {
      newLayerId_ = "";
      deleteLayerId_ = "";
    }
    public static final int NEW_LAYER_ID_FIELD_NUMBER = 1;
    private String newLayerId_;
    public static final int DELETE_LAYER_ID_FIELD_NUMBER = 2;
    private String deleteLayerId_;
    @Override
    public String getNewLayerId() {
      return newLayerId_;
    }
    private void setNewLayerId(String value) {
      value.getClass();
      newLayerId_ = value;
    }
    @Override
    public String getDeleteLayerId() {
      return deleteLayerId_;
    }
    private void setDeleteLayerId(String value) {
      value.getClass();
      deleteLayerId_ = value;
    }
    public static MergeLayerAction parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MergeLayerAction parseFrom(java.io.InputStream input) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(MergeLayerAction prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static MergeLayerAction getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<MergeLayerAction, Builder> implements MergeLayerActionOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      @Override
      public String getNewLayerId() {
        return instance.getNewLayerId();
      }
      public Builder setNewLayerId(String value) {
        copyOnWrite();
        instance.setNewLayerId(value);
        return this;
      }
      @Override
      public String getDeleteLayerId() {
        return instance.getDeleteLayerId();
      }
      public Builder setDeleteLayerId(String value) {
        copyOnWrite();
        instance.setDeleteLayerId(value);
        return this;
      }
    }

    @Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new MergeLayerAction();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {"newLayerId_", "deleteLayerId_"};
          String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          com.google.protobuf.Parser<MergeLayerAction> parser = PARSER;
          if (parser == null) {
            synchronized (MergeLayerAction.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<MergeLayerAction>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED:
          return (byte) 1;
        case SET_MEMOIZED_IS_INITIALIZED:
          return null;
      }
      throw new UnsupportedOperationException();
    }

    private static final MergeLayerAction DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new MergeLayerAction();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(MergeLayerAction.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<MergeLayerAction> PARSER;
  }

  public interface MoveLayerActionOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    int getFromIndex();
    int getToIndex();
  }

  public static final class MoveLayerAction extends
      com.google.protobuf.GeneratedMessageLite<MoveLayerAction, MoveLayerAction.Builder> implements MoveLayerActionOrBuilder {
    private MoveLayerAction() {
    }
    public static final int FROM_INDEX_FIELD_NUMBER = 1;
    private int fromIndex_;
    public static final int TO_INDEX_FIELD_NUMBER = 2;
    private int toIndex_;
    @Override
    public int getFromIndex() {
      return fromIndex_;
    }
    private void setFromIndex(int value) {
      fromIndex_ = value;
    }
    @Override
    public int getToIndex() {
      return toIndex_;
    }
    private void setToIndex(int value) {
      toIndex_ = value;
    }
    public static MoveLayerAction parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MoveLayerAction parseFrom(java.io.InputStream input) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(MoveLayerAction prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static MoveLayerAction getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<MoveLayerAction, Builder> implements MoveLayerActionOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      @Override
      public int getFromIndex() {
        return instance.getFromIndex();
      }
      public Builder setFromIndex(int value) {
        copyOnWrite();
        instance.setFromIndex(value);
        return this;
      }
      @Override
      public int getToIndex() {
        return instance.getToIndex();
      }
      public Builder setToIndex(int value) {
        copyOnWrite();
        instance.setToIndex(value);
        return this;
      }
    }

    @Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new MoveLayerAction();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {"fromIndex_", "toIndex_"};
          String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          com.google.protobuf.Parser<MoveLayerAction> parser = PARSER;
          if (parser == null) {
            synchronized (MoveLayerAction.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<MoveLayerAction>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED:
          return (byte) 1;
        case SET_MEMOIZED_IS_INITIALIZED:
          return null;
      }
      throw new UnsupportedOperationException();
    }

    private static final MoveLayerAction DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new MoveLayerAction();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(MoveLayerAction.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<MoveLayerAction> PARSER;
  }

  public interface PasteTransformActionOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    String getLayerId();
    float getMoveX();
    float getMoveY();
    float getScale();
    float getRotation();
  }

  public static final class PasteTransformAction extends
      com.google.protobuf.GeneratedMessageLite<PasteTransformAction, PasteTransformAction.Builder> implements PasteTransformActionOrBuilder {
    private PasteTransformAction() {
      layerId_ = "";
    }
    public static final int LAYER_ID_FIELD_NUMBER = 1;
    private String layerId_;
    public static final int MOVE_X_FIELD_NUMBER = 2;
    private float moveX_;
    public static final int MOVE_Y_FIELD_NUMBER = 3;
    private float moveY_;
    public static final int SCALE_FIELD_NUMBER = 4;
    private float scale_;
    public static final int ROTATION_FIELD_NUMBER = 5;
    private float rotation_;
    @Override
    public String getLayerId() {
      return layerId_;
    }
    private void setLayerId(String value) {
      value.getClass();
      layerId_ = value;
    }
    @Override
    public float getMoveX() {
      return moveX_;
    }
    private void setMoveX(float value) {
      moveX_ = value;
    }
    @Override
    public float getMoveY() {
      return moveY_;
    }
    private void setMoveY(float value) {
      moveY_ = value;
    }
    @Override
    public float getScale() {
      return scale_;
    }
    private void setScale(float value) {
      scale_ = value;
    }
    @Override
    public float getRotation() {
      return rotation_;
    }
    private void setRotation(float value) {
      rotation_ = value;
    }
    public static PasteTransformAction parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static PasteTransformAction parseFrom(java.io.InputStream input) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(PasteTransformAction prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static PasteTransformAction getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<PasteTransformAction, Builder> implements PasteTransformActionOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      @Override
      public String getLayerId() {
        return instance.getLayerId();
      }
      public Builder setLayerId(String value) {
        copyOnWrite();
        instance.setLayerId(value);
        return this;
      }
      @Override
      public float getMoveX() {
        return instance.getMoveX();
      }
      public Builder setMoveX(float value) {
        copyOnWrite();
        instance.setMoveX(value);
        return this;
      }
      @Override
      public float getMoveY() {
        return instance.getMoveY();
      }
      public Builder setMoveY(float value) {
        copyOnWrite();
        instance.setMoveY(value);
        return this;
      }
      @Override
      public float getScale() {
        return instance.getScale();
      }
      public Builder setScale(float value) {
        copyOnWrite();
        instance.setScale(value);
        return this;
      }
      @Override
      public float getRotation() {
        return instance.getRotation();
      }
      public Builder setRotation(float value) {
        copyOnWrite();
        instance.setRotation(value);
        return this;
      }
    }

    @Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new PasteTransformAction();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {"layerId_", "moveX_", "moveY_", "scale_", "rotation_"};
          String info = "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002\u0001\u0003\u0001\u0004\u0001\u0005\u0001";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          com.google.protobuf.Parser<PasteTransformAction> parser = PARSER;
          if (parser == null) {
            synchronized (PasteTransformAction.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<PasteTransformAction>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED:
          return (byte) 1;
        case SET_MEMOIZED_IS_INITIALIZED:
          return null;
      }
      throw new UnsupportedOperationException();
    }

    private static final PasteTransformAction DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new PasteTransformAction();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(PasteTransformAction.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<PasteTransformAction> PARSER;
  }

  public interface UndoRedoActionOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    boolean getIsUndo();
  }

  public static final class UndoRedoAction extends
      com.google.protobuf.GeneratedMessageLite<UndoRedoAction, UndoRedoAction.Builder> implements UndoRedoActionOrBuilder {
    private UndoRedoAction() {
    }
    public static final int IS_UNDO_FIELD_NUMBER = 1;
    private boolean isUndo_;
    @Override
    public boolean getIsUndo() {
      return isUndo_;
    }
    private void setIsUndo(boolean value) {
      isUndo_ = value;
    }
    public static UndoRedoAction parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static UndoRedoAction parseFrom(java.io.InputStream input) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(UndoRedoAction prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static UndoRedoAction getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<UndoRedoAction, Builder> implements UndoRedoActionOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      @Override
      public boolean getIsUndo() {
        return instance.getIsUndo();
      }
      public Builder setIsUndo(boolean value) {
        copyOnWrite();
        instance.setIsUndo(value);
        return this;
      }
    }

    @Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new UndoRedoAction();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {"isUndo_"};
          String info = "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0007";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          com.google.protobuf.Parser<UndoRedoAction> parser = PARSER;
          if (parser == null) {
            synchronized (UndoRedoAction.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<UndoRedoAction>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED:
          return (byte) 1;
        case SET_MEMOIZED_IS_INITIALIZED:
          return null;
      }
      throw new UnsupportedOperationException();
    }

    private static final UndoRedoAction DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new UndoRedoAction();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(UndoRedoAction.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<UndoRedoAction> PARSER;
  }

}
