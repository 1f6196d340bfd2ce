/*
 * Gives the two watermark modes the integer ids 1 and 3 through Identifiable2.
 */
package app.media2

import app.build.Identifiable2

enum class WatermarkMode(override val id: Int) : Identifiable2<Int> {
    // 不添加
    NO_WATERMARK(1),

    // 全面水印
    FULL_SCREEN_WATERMARK(3)
}
