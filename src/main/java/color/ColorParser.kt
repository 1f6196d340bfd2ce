package color

import android.graphics.Color

/**
 * 颜色解析工具，供需要安全解析 Hex 颜色值的地方复用。
 */
object ColorParser {

    /**
     * 尝试解析颜色字符串，失败时返回 `null` 以便调用方自行兜底。
     */
    fun parseColorOrNull(hex: String?): Int? {
        // Null, empty and whitespace-only input return null without calling the parser.
        if (hex.isNullOrBlank()) {
            return null
        }
        // Malformed values make parseColor throw IllegalArgumentException, which is mapped to
        // null. Other exceptions propagate.
        return try {
            Color.parseColor(hex)
        } catch (ex: IllegalArgumentException) {
            null
        }
    }

    /**
     * Like [parseColorOrNull], as a Compose colour.
     */
    fun parse(hex: String?): androidx.compose.ui.graphics.Color? =
        parseColorOrNull(hex)?.let { androidx.compose.ui.graphics.Color(it) }

    /** [parse] under the name the product and artwork models call it by. */
    fun parseColor(hex: String?): androidx.compose.ui.graphics.Color? = parse(hex)
}
