/*
 * Formats a size in 1024-based steps with two decimals, so 1536.0 becomes "1.50KB".
 */
package ui.util

import java.text.DecimalFormat

object SizeFormatter {
    fun formatSize(kSize: Double): String {
        val format = DecimalFormat("#.00")
        val gb = kSize / (1 shl 30).toDouble()
        if (gb >= 1) {
            return format.format(gb) + "GB"
        }
        val mb = kSize / (1 shl 20).toDouble()
        if (mb >= 1) {
            return format.format(mb) + "MB"
        }
        val kb = kSize / (1 shl 10).toDouble()
        if (kb >= 1) {
            return format.format(kb) + "KB"
        }
        // Below 1024 the raw double is shown, so 512.0 gives "512.0B".
        return kSize.toString() + "B"
    }
}
