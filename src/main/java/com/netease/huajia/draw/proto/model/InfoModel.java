package com.netease.huajia.draw.proto.model;

/**
 * The draft's info file ("info" in a draft's folder, read by draft2.DraftStorage). No file of the tree holds
 * this protobuf (lite) message; written in the generated form with only the members its callers use: the
 * draft's name, its creation time and the paste transform that draft.PaintDraft keeps pending.
 */
public final class InfoModel {
  private InfoModel() {}

  public interface InfoOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    String getName();
    long getCreateTimeMills();
    boolean hasPendingPasteTransformInfo();
    PasteTransformInfo getPendingPasteTransformInfo();
  }

  public static final class Info extends
      com.google.protobuf.GeneratedMessageLite<Info, Info.Builder> implements InfoOrBuilder {
    private Info() {
      name_ = "";
    }
    public static final int NAME_FIELD_NUMBER = 1;
    private String name_;
    public static final int CREATE_TIME_MILLS_FIELD_NUMBER = 2;
    private long createTimeMills_;
    public static final int PENDING_PASTE_TRANSFORM_INFO_FIELD_NUMBER = 3;
    private PasteTransformInfo pendingPasteTransformInfo_;
    @Override
    public String getName() {
      return name_;
    }
    private void setName(String value) {
      value.getClass();
      name_ = value;
    }
    @Override
    public long getCreateTimeMills() {
      return createTimeMills_;
    }
    private void setCreateTimeMills(long value) {
      createTimeMills_ = value;
    }
    @Override
    public boolean hasPendingPasteTransformInfo() {
      return pendingPasteTransformInfo_ != null;
    }
    @Override
    public PasteTransformInfo getPendingPasteTransformInfo() {
      return pendingPasteTransformInfo_ == null ? PasteTransformInfo.getDefaultInstance() : pendingPasteTransformInfo_;
    }
    private void setPendingPasteTransformInfo(PasteTransformInfo value) {
      value.getClass();
      pendingPasteTransformInfo_ = value;
    }
    private void clearPendingPasteTransformInfo() {
      pendingPasteTransformInfo_ = null;
    }
    public static Info parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Info parseFrom(java.io.InputStream input) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Info prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static Info getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<Info, Builder> implements InfoOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      @Override
      public String getName() {
        return instance.getName();
      }
      public Builder setName(String value) {
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      @Override
      public long getCreateTimeMills() {
        return instance.getCreateTimeMills();
      }
      public Builder setCreateTimeMills(long value) {
        copyOnWrite();
        instance.setCreateTimeMills(value);
        return this;
      }
      @Override
      public boolean hasPendingPasteTransformInfo() {
        return instance.hasPendingPasteTransformInfo();
      }
      @Override
      public PasteTransformInfo getPendingPasteTransformInfo() {
        return instance.getPendingPasteTransformInfo();
      }
      public Builder setPendingPasteTransformInfo(PasteTransformInfo value) {
        copyOnWrite();
        instance.setPendingPasteTransformInfo(value);
        return this;
      }
      public Builder clearPendingPasteTransformInfo() {
        copyOnWrite();
        instance.clearPendingPasteTransformInfo();
        return this;
      }
    }

    @Override
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new Info();
        case NEW_BUILDER:
          return new Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {"name_", "createTimeMills_", "pendingPasteTransformInfo_"};
          String info = "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002\u0002\u0003\u0009";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          com.google.protobuf.Parser<Info> parser = PARSER;
          if (parser == null) {
            synchronized (Info.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<Info>(DEFAULT_INSTANCE);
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

    private static final Info DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Info();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(Info.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<Info> PARSER;
  }

  public interface PasteTransformInfoOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    String getLayerId();
    float getMoveX();
    float getMoveY();
    float getScale();
    float getRotation();
  }

  public static final class PasteTransformInfo extends
      com.google.protobuf.GeneratedMessageLite<PasteTransformInfo, PasteTransformInfo.Builder> implements PasteTransformInfoOrBuilder {
    private PasteTransformInfo() {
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
    public static PasteTransformInfo parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static PasteTransformInfo parseFrom(java.io.InputStream input) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(PasteTransformInfo prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static PasteTransformInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<PasteTransformInfo, Builder> implements PasteTransformInfoOrBuilder {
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
          return new PasteTransformInfo();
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
          com.google.protobuf.Parser<PasteTransformInfo> parser = PARSER;
          if (parser == null) {
            synchronized (PasteTransformInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<PasteTransformInfo>(DEFAULT_INSTANCE);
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

    private static final PasteTransformInfo DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new PasteTransformInfo();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(PasteTransformInfo.class, DEFAULT_INSTANCE);
    }

    private static volatile com.google.protobuf.Parser<PasteTransformInfo> PARSER;
  }

}
