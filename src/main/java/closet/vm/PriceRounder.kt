/*
 * Truncates a cents amount toward zero to a multiple of 10; for example, 1234 becomes 1230.
 */
package closet.vm

object PriceRounder {
    fun roundDownPrice(priceCents: Long): Long {
        val power = 1.coerceAtLeast(0)
        val divisor = (0 until power).fold(1) { acc, _ -> acc * 10 }.toLong()
        return (priceCents / divisor) * divisor
    }
}
