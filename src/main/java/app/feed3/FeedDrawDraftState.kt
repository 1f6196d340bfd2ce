/*
 * Immutable draw-draft state for a post; clearing drops the cover, file and URL but keeps the
 * watermark flag.
 */
package app.feed3

data class FeedDrawDraftState(
    val coverImagePath: String? = null,
    val drawDraftFilePath: String? = null,
    val drawDraftUrl: String? = null,
    val addWatermark: Boolean = true,
) {
    // 清空草稿内容，保留水印设置
    fun clearDraft(): FeedDrawDraftState = copy(
        coverImagePath = null,
        drawDraftFilePath = null,
        drawDraftUrl = null,
    )

    /**
     * A cover path alone is not a draft.
     */
    fun hasDraft(): Boolean = drawDraftFilePath != null || drawDraftUrl != null
}
