/*
 * Reads two Ints from one Long: low is the bottom 32 bits, and high is the top 32 bits, with the
 * sign kept.
 */
package app.linespacing

@JvmInline
@Suppress("NOTHING_TO_INLINE")
internal value class PackedIntPair(
    val packedValue: Long
) {
    inline val low: Int
        get() = packedValue.and(0xFFFF_FFFF).toInt()

    inline val high: Int
        get() = packedValue.shr(32).toInt()
}
