/*
 * Lists the outcomes of sending a meme, each with a stable numeric id.
 */
package im.emoji

import app.build.Identifiable2

enum class MemeSendResult(override val id: Int) : Identifiable2<Int> {
    SUCCESS(1), LIMIT_REACHED(2), VIP_EXCLUSIVE(3), VIP_REQUIRED(4)
}
