/*
 * Provides the shared regex that upsertReply uses to collapse line-break runs.
 */
package chat.emoji.reply

private val whitespacePatternHolder = lazy { Regex("\\s*(\n\\s*)+") }
val whitespacePattern: Regex
    get() {
        return whitespacePatternHolder.value
    }
