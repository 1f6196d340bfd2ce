package com.netease.huajia.draw.proto.model;

/**
 * The draft's info file ("info" in a draft's folder, read by draft2.DraftStorage). No file of the tree holds
 * this protobuf (lite) message; written in the generated form with only the member its callers read: the
 * draft's name.
 */
public final class InfoModel {
  private InfoModel() {}

  public interface InfoOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
    String getName();
  }

  public static final class Info extends
      com.google.protobuf.GeneratedMessageLite<Info, Info.Builder> implements InfoOrBuilder {
    private Info() {
      name_ = "";
    }
    public static final int NAME_FIELD_NUMBER = 1;
    private String name_;

    @Override
    public String getName() {
      return name_;
    }

    public static Info parseFrom(java.io.InputStream input) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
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
          Object[] objects = new Object[] {"name_"};
          String info = "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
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
}
