/*
 * Extends the message-and-content pair with a list of keyword match positions.
 */
package search

import com.netease.nimlib.sdk.msg.model.IMMessage

data class SearchMessageResult(
    val message: IMMessage,
    val content: String,
    val keywordPositions: List<SearchKeywordPosition>,
)
