package size

/** A [SizeResolver] that returns a fixed [Size2]. */
class FixedSizeResolver(private val size: Size2) : SizeResolver {

  override suspend fun resolveSize() = size

  /**
   * Equality follows the held Size2, so resolvers with equal sizes match.
   */
  override fun equals(other: Any?) = this === other || (other is FixedSizeResolver && size == other.size)

  override fun hashCode() = size.hashCode()
}
