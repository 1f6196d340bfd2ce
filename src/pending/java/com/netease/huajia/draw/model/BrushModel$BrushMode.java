/*
 * Maps the brush mode wire numbers 0 and 1 to DRAW and ERASE for protobuf lite. forNumber is the
 * single lookup that valueOf, the value map and the verifier all delegate to, so a new constant
 * needs a new case there as well. getNumber rejects UNRECOGNIZED, because its -1 is not a real
 * wire value.
 */
package com.netease.huajia.draw.model;

import com.google.protobuf.Internal;

/**
 * Protobuf enum {@code BrushMode}
 */
public enum BrushModel$BrushMode
    implements Internal.EnumLite {
  /**
   * <code>DRAW = 0;</code>
   */
  DRAW(0),
  /**
   * <code>ERASE = 1;</code>
   */
  ERASE(1),
  /**
   * The Brush message getter returns this when the stored number has no case in forNumber.
   */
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
   * @param value The number of the enum to look for.
   * @return The enum associated with the given number.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static BrushModel$BrushMode valueOf(int value) {
    return forNumber(value);
  }

  public static BrushModel$BrushMode forNumber(int value) {
    switch (value) {
      case 0: return DRAW;
      case 1: return ERASE;
      // Unknown numbers give null, not UNRECOGNIZED, so forNumber(2) is null and callers must
      // check for it.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<BrushModel$BrushMode>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final Internal.EnumLiteMap<
      BrushModel$BrushMode> internalValueMap =
        new Internal.EnumLiteMap<BrushModel$BrushMode>() {
          @Override
          public BrushModel$BrushMode findValueByNumber(int number) {
            return BrushModel$BrushMode.forNumber(number);
          }
        };

  public static Internal.EnumVerifier internalGetVerifier() {
    return BrushModeVerifier.INSTANCE;
  }

  private static final class BrushModeVerifier implements 
       Internal.EnumVerifier {
    static final Internal.EnumVerifier           INSTANCE = new BrushModeVerifier();
    @Override
    public boolean isInRange(int number) {
      // True only for 0 and 1, which lets the parser tell known numbers from unknown ones.
      return BrushModel$BrushMode.forNumber(number) != null;
    }
  };

  private final int value;

  private BrushModel$BrushMode(int value) {
    this.value = value;
  }
}
