package size

/** Describes how closely the size of the decoded image must match the requested size. */
public enum class Precision {
  /** The size of the image in memory must be exactly equal (within one pixel) to the requested size. */
  EXACT,

  /**
   * The size of the image in memory must be larger or equal (within one pixel) than the requested
   * size.
   */
  INEXACT,

  /** Choose between [Precision.EXACT] and [Precision.INEXACT] automatically. */
  AUTOMATIC,
}
