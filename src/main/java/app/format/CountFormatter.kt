/*
 * Turns a count into a short label: plain digits below 1000, one rounded decimal with a K or W
 * suffix below 100000, and a fixed "10W+" cap above that.
 */
package app.format

object CountFormatter {
    fun formatCount(count: Long): String {
        if (count < 1000) {
            return count.toString()
        }
        // One rounded decimal; a decimal that rounds up to 10 carries into the whole part.
        if (count < 10000) {
            var wholePart = count / 1000
            // Adding 50 before dividing by 100 rounds the remainder half up to tenths, so 1250
            // gives 3 and prints "1.3K".
            var decimalPart = (count % 1000).let { (it + 50) / 100 }
            if (decimalPart == 10L) {
                wholePart++
                decimalPart = 0
            }
            return if (decimalPart == 0L) "${wholePart}K" else "$wholePart.${decimalPart}K"
        }
        if (count < 100000) {
            var wholePart = count / 10000
            // The same rounding on units of ten thousand: 99500 gives decimal 10, which carries to
            // "10W".
            var decimalPart = (count % 10000).let { (it + 500) / 1000 }
            if (decimalPart == 10L) {
                wholePart++
                decimalPart = 0
            }
            return if (decimalPart == 0L) "${wholePart}W" else "$wholePart.${decimalPart}W"
        }
        return "10W+"
    }
}
