/*
 * Baseline copy of editable feed fields that FeedEditorState compares against to detect unsaved
 * edits.
 */
package app.feed3

data class FeedEditSnapshot(
    val text: String,
    val imageUrls: List<String>,
    val groupId: String?,
    val linkedOrderId: String?,
    val relatedProductId: String?,
    val linkedSettingIds: Set<String>,
    val drawDraft: FeedDrawDraftState,
)
