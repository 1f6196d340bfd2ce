/*
 * Holds the feed editor's state in Compose snapshot state, so composables reading any field
 * recompose when it changes. Submission rules split by mode: a new post needs any content, while
 * an edit needs a difference from the baseline passed to takeSnapshot. Callers must record that
 * baseline when an edit loads; otherwise hasUnsavedChanges stays false and canSubmit never turns
 * true in Edit mode.
 */
package app.feed3

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.loadable.LoadState
import app.media2.MediaSelection
import app.message.types.MessageSourceType
import app.mention.MentionEditor
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.closet_base_ui.model.PurchaseChannelOption
import com.netease.huajia.route.FeedEditorRouter
import com.netease.huajia.route.model.FeedLinkedOrder
import com.netease.huajia.route.model.FeedLinkedProduct

class FeedEditorState(
    val textInputState: MentionEditor,
) {

    /**
     * The empty companion lets extensions be declared on FeedEditorState.Companion.
     */
    companion object

    // ── 可变状态 ──────────────────────────────────────────────────────────────
    var mode by mutableStateOf<EditorMode>(EditorMode.Normal)
    val selectedImages = mutableStateListOf<MediaSelection>()
    var selectedGroup by mutableStateOf<FeedEditorRouter.AlteVan?>(null)
    var linkedOrder by mutableStateOf<FeedLinkedOrder?>(null)
    var pendingLinkedOrder by mutableStateOf<FeedLinkedOrder?>(null)
    var linkedProduct by mutableStateOf<FeedLinkedProduct?>(null)
    val relatedSettingCards = mutableStateListOf<CharacterCard>()
    var isPublishing by mutableStateOf(false)
    var isLoadingTopics by mutableStateOf(false)
    var isLoadingSettingCards by mutableStateOf(false)
    var isLoadingGroups by mutableStateOf(false)
    var isEditing by mutableStateOf(false)
    var isSyncing by mutableStateOf(false)
    var drawMode by mutableStateOf<MessageSourceType?>(null)
    var caption by mutableStateOf<String?>(null)
    var loadState by mutableStateOf(LoadState.LOADING)
    var tagInput by mutableStateOf("")
    var purchaseChannels by mutableStateOf(emptyList<PurchaseChannelOption>())
    var topics by mutableStateOf(emptyList<FeedEditorRouter.TalreTix>())
    var drawDraft by mutableStateOf(FeedDrawDraftState())

    /**
     * Only whether caption is non-null matters, so an empty caption string still gives 1.
     */
    val pageType: Int get() = if (hasCaption) 1 else 9

    val isDrawDraftProcess: Boolean get() = drawMode == MessageSourceType.DRAW_DRAFT_PROCESS

    val hasCaption get() = caption != null

    private var snapshot: FeedEditSnapshot? = null

    val selectedGroupId: String? get() = selectedGroup?.id

    val settingCardIds: List<String>
        get() = relatedSettingCards.map { it.id }

    /**
     * Whitespace-only text does not count, nor does a draw draft that holds only a cover.
     */
    val hasContent: Boolean
        get() = selectedImages.isNotEmpty() || textInputState.text.isNotBlank()
                || drawDraft.hasDraft()

    val canSubmit: Boolean
        get() = when (mode) {
            EditorMode.Normal -> hasContent
            is EditorMode.Edit   -> hasUnsavedChanges
        }

    /**
     * Replaces any earlier baseline, so later edits are measured against this one.
     */
    fun takeSnapshot(snapshot: FeedEditSnapshot) {
        this.snapshot = snapshot
    }

    private val hasUnsavedChanges: Boolean
        get() {
            // With no baseline, nothing counts as changed.
            val snap = snapshot ?: return false
            return textInputState.text != snap.text
                    || selectedImages.map { it.media?.url } != snap.imageUrls
                    || selectedGroupId != snap.groupId
                    || (linkedOrder?.orderId) != snap.linkedOrderId
                    || (linkedProduct?.id) != snap.relatedProductId
                    || settingCardIds.toSet() != snap.linkedSettingIds
                    || drawDraft != snap.drawDraft
        }
}
