package size

/** Describes which axis of the source image must match the requested size. */
public enum class Scale {
  /**
   * At least one axis (width or height) of the source image in memory must be equal (within one
   * pixel) to the corresponding axis of the requested size.
   */
  FILL,

  /**
   * Both axes (width and height) of the source image in memory must be less than or equal to
   * (within one pixel) the corresponding axis of the requested size.
   */
  FIT,
}
