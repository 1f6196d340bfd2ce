/*
 * Turns a possibly null message list into display states in the same order, giving every state the
 * same two flags; null yields an empty list.
 */
package com.netease.huajia.home_follow.model

suspend fun List<CommunityMessageListPayload.CommunityMessage>?.toMessageStates(
    shouldShowStickyTop: Boolean,
    shouldShowPostStatus: Boolean,
): List<CommunityMessageState> {
    return (this ?: emptyList()).map {
        CommunityMessageState(
            shouldShowPostStatus = shouldShowPostStatus,
            shouldShowStickyTop = shouldShowStickyTop,
            communityMessage = it
        )
    }
}
