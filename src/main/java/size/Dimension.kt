package size

/**
 * Represents a size in pixels or an undefined size.
 *
 * Implementations:
 * - [Pixels]: Specifies the exact size as an [Int] value.
 * - [Undefined]: Specifies the size as being undefined.
 */
public sealed class Dimension {

  /**
   * Specifies the exact size in [px] as an [Int] value.
   *
   * To create a [Pixels] instance, use the function [pixels].
   */
  public class Pixels internal constructor(@JvmField public val px: Int) : Dimension() {
    /**
     * Rejects zero and negative values, so every Pixels holds a positive size.
     */
    init {
      require(px > 0) { "px must be > 0." }
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      return other is Pixels && px == other.px
    }

    /**
     * Equal px values give equal hashes, matching equals.
     */
    override fun hashCode() = px

    override fun toString() = "$px"
  }

  /** Specifies the size as being undefined. */
  public object Undefined : Dimension() {
    override fun toString() = "Dimension.Undefined"
  }
}
