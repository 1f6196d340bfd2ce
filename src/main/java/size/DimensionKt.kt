package size

/** Create a [Dimension.Pixels] with the [Int] value of [px]. */
public fun pixels(px: Int): Dimension.Pixels {
  // Throws IllegalArgumentException for zero or negative px, from the Pixels init check.
  return Dimension.Pixels(px)
}
