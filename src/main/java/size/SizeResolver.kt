package size

/**
 * Resolves a [Size2].
 *
 * Implementations:
 * - [ViewSizeResolver]: Resolves the size of its view.
 * - [FixedSizeResolver]: Resolves to a fixed size.
 * - [ContextSizeResolver]: Resolves to the screen's larger dimension.
 */
interface SizeResolver {

  /** Return the resolved [Size2]. */
  suspend fun resolveSize(): Size2
}
