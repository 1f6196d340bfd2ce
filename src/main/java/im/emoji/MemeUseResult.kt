/*
 * Lists the outcomes of using a meme, each with a stable numeric id.
 */
package im.emoji

import app.build.Identifiable2

/**
 * 表情/表情包使用结果
 */
enum class MemeUseResult(override val id: Int) : Identifiable2<Int> {
    SUCCESS(1),
    VIP_REQUIRED(2),
    LIMIT_REACHED(3),
}
