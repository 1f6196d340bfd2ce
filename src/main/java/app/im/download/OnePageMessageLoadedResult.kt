/*
 * Holds one loaded page together with the anchor for the next request, taken from the end of the
 * page that effectiveAscending selects.
 */
package app.im.download

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum

internal class OnePageMessageLoadedResult(
    val messages: List<IMMessage>,
    val nextAnchor: IMMessage?
) {
    companion object {
        fun create(
            loadedMessages: List<IMMessage>,
            direction: QueryDirectionEnum,
            asc: Boolean,
        ): OnePageMessageLoadedResult {
            return OnePageMessageLoadedResult(
                messages = loadedMessages,
                nextAnchor = if (effectiveAscending(direction, asc)) {
                    // Ascending order continues from the last message, otherwise from the first.
                    // An empty page yields a null anchor, which stops getFilteredMessages.
                    loadedMessages.lastOrNull()
                } else {
                    loadedMessages.firstOrNull()
                }
            )
        }
    }

    /**
     * Equality and hashCode compare the message list and the anchor by their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OnePageMessageLoadedResult) return false

        if (messages != other.messages) return false
        if (nextAnchor != other.nextAnchor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = messages.hashCode()
        result = 31 * result + (nextAnchor?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OnePageMessageLoadedResult(messages=$messages, nextAnchor=$nextAnchor)"
    }
}
