/*
 * Pairs a page number with an optional since-id to form one paging key.
 */
package app.paging2

data class PageIndexCursorKey(
    val page: Int,
    val sinceId: String?,
)
