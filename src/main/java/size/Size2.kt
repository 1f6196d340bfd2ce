package size

/**
 * Compared by value, so any Size2 built from two Undefined dimensions equals ORIGINAL and counts
 * as isOriginal.
 */
class Size2(val width: Dimension, val height: Dimension) {

  /** Return the [Dimension] for the height of the [Size2]. */
  fun getHeightCopy(): Dimension = height

  /** Return the [Dimension] for the width of the [Size2]. */
  fun getWidthCopy(): Dimension = width

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Size2) return false

    if (width != other.width) return false
    if (height != other.height) return false

    return true
  }

  override fun hashCode(): Int {
    var result = width.hashCode()
    result = 31 * result + height.hashCode()
    return result
  }

  override fun toString(): String {
    return "Size(width=$width, height=$height)"
  }

  companion object {
    /** A [Size2] whose width and height are both [Dimension.Undefined]. */
    @JvmField
    val ORIGINAL = Size2(Dimension.Undefined, Dimension.Undefined)
  }
}
