package com.netease.huajia.draw.proto.model;

/**
 * The layer actions' protobuf (lite) enums that PaintModel.LayerInfo stores. No file of the tree holds this
 * class; written in the generated form with only the two enums PaintModel names, their values as the
 * layer adapters list them.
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
}
