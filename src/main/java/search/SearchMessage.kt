/*
 * Pairs a NIM SDK message with a separately supplied content string.
 */
package search

import com.netease.nimlib.sdk.msg.model.IMMessage

data class SearchMessage(
    val message: IMMessage,
    val content: String,
)
