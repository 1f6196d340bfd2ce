package size

/** Create a [SizeResolver] that always returns [size]. */
fun SizeResolver(size: Size2): SizeResolver {
  // Equal sizes give equal resolvers, since FixedSizeResolver compares by size.
  return FixedSizeResolver(size)
}
