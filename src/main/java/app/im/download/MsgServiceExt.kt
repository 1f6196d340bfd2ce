/*
 * Loads message history from the NIM MsgService page by page until enough visible messages are
 * gathered. Control and pinned messages are dropped along the way, so the pages returned are not
 * continuous with the stored history. Each public extension wraps one SDK query in a page loader
 * and hands it to getFilteredMessages. That function keeps calling the loader with the anchor
 * built by OnePageMessageLoadedResult.create. effectiveAscending decides where each page is added,
 * which anchor comes next and which end gets trimmed, so all three agree.
 */
package app.im.download

import app.ext2.awaitDefault
import app.im.nim.await
import app.im.nim.awaitDb
import app.im.nim.awaitQuery
import com.netease.huajia.im.services.IMApiException
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum

/**
 * Merges direction and the reverse flag into one ordering: QUERY_NEW keeps asc and QUERY_OLD
 * inverts it, so QUERY_OLD with asc=false gives true.
 */
internal fun effectiveAscending(direction: QueryDirectionEnum, asc: Boolean): Boolean {
    return when (direction) {
        QueryDirectionEnum.QUERY_NEW -> asc
        QueryDirectionEnum.QUERY_OLD -> !asc
    }
}

/**
 * according to whether have custom msg, message page is not continuous.
 */
private suspend fun getFilteredMessages(
    initAnchor: IMMessage,
    getOnePageMessages: suspend (IMMessage) -> OnePageMessageLoadedResult,
    expectedCount: Int?,
    asc: Boolean,
    direction: QueryDirectionEnum,
    shouldFilterAndDeletePinMsgHistory: Boolean
): List<IMMessage> {
    val resultList = mutableListOf<IMMessage>()
    var anchor = initAnchor
    while (true) {
        // reach expect count
        if (expectedCount != null && resultList.size >= expectedCount) {
            break
        }
        val onePageResult = getOnePageMessages(anchor)
        val messages = onePageResult.messages
        val nextAnchor = onePageResult.nextAnchor
        // An empty page ends loading, and create gives a null anchor only for an empty page.
        if (messages.isEmpty() || nextAnchor == null) {
            break
        }

        // The anchor came from the raw page, so a page whose messages are all filtered out still
        // advances paging.
        val visibleMessages = messages.filter { !it.isControlMessage() }
        val messageList = if (shouldFilterAndDeletePinMsgHistory) {
            visibleMessages.removePinnedMessages()
        } else {
            visibleMessages.filter { !it.isPinnedMessage() }
        }
        // Ascending results are appended; otherwise each page is prepended, so earlier-loaded
        // pages end up at the back.
        if (effectiveAscending(direction, asc)) {
            resultList.addAll(messageList)
        } else {
            resultList.addAll(0, messageList)
        }
        // without an expected count only a single page is loaded
        if (expectedCount == null) {
            break
        }
        // Advancing the anchor is what stops the same page from being fetched again on every
        // round.
        anchor = nextAnchor
    }
    val messageList = resultList

    if (expectedCount == null) {
        return messageList
    }

    // Pages can overshoot. With expectedCount 20 and 15 visible messages per page, two rounds give
    // 30, trimmed to 20 from the first-loaded side.
    if (messageList.size > expectedCount) {
        return if (effectiveAscending(direction, asc)) {
            messageList.take(expectedCount)
        } else {
            messageList.takeLast(expectedCount)
        }
    }

    return messageList
}

@Throws(IMApiException::class)
suspend fun MsgService.pullMessageHistoryHuajia(
    anchor: IMMessage,
    expectedCount: Int,
    pageSize: Int,
    reverse: Boolean
): List<IMMessage> = awaitDefault {
    // With asc=false, QUERY_OLD makes effectiveAscending true, so pages are appended and each
    // page's last message becomes the next anchor.
    val defaultDirection = QueryDirectionEnum.QUERY_OLD

    getFilteredMessages(
        initAnchor = anchor,
        getOnePageMessages = { anchor ->
            OnePageMessageLoadedResult.create(
                loadedMessages = pullMessageHistory(anchor, pageSize, reverse).await()!!,
                direction = defaultDirection,
                asc = false
            )
        },
        expectedCount = expectedCount,
        asc = false,
        direction = defaultDirection,
        shouldFilterAndDeletePinMsgHistory = false
    )
}

@Throws(IMApiException::class)
suspend fun MsgService.queryMessageListByTypesHuajia(
    types: List<MsgTypeEnum>,
    anchor: IMMessage,
    direction: QueryDirectionEnum,
    expectedCount: Int?,
    reverse: Boolean
): List<IMMessage> = awaitDefault {
    getFilteredMessages(
        initAnchor = anchor,
        getOnePageMessages = { anchor ->
            OnePageMessageLoadedResult.create(
                loadedMessages = queryMessageListByTypes(
                    types,
                    anchor,
                    0,
                    direction,
                    expectedCount ?: -1,
                    reverse
                ).awaitDb(if (expectedCount == null) {
                    10 * 1000L
                } else {
                    1 * 1000L
                }),
                direction = direction,
                asc = reverse
            )
        },
        expectedCount = expectedCount,
        asc = reverse,
        direction = direction,
        shouldFilterAndDeletePinMsgHistory = true
    )
}

@Throws(IMApiException::class)
suspend fun MsgService.queryMessageListExHuajia(
    anchor: IMMessage,
    direction: QueryDirectionEnum,
    expectedCount: Int,
    reverse: Boolean
): List<IMMessage> = awaitDefault {
    getFilteredMessages(
        initAnchor = anchor,
        getOnePageMessages = { anchor ->
            OnePageMessageLoadedResult.create(
                loadedMessages = queryMessageListEx(
                    anchor,
                    direction,
                    expectedCount,
                    reverse
                ).awaitQuery()!!,
                direction = direction,
                asc = reverse
            )
        },
        expectedCount = expectedCount,
        asc = reverse,
        direction = direction,
        shouldFilterAndDeletePinMsgHistory = true
    )
}
