package size

/** Create a [Size2] using [Dimension.Pixels] from the [Int] values of [width] and [height]. */
public fun size(width: Int, height: Int): Size2 {
  // Both values must be > 0, or creation throws before any Size2 exists.
  return Size2(pixels(width), pixels(height))
}

public val Size2.isOriginal: Boolean
  inline get() = this == Size2.ORIGINAL
