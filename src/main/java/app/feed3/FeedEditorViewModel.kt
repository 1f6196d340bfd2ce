package app.feed3

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.feed.editor.FeedPostApi
import app.feed.submit.FeedSubmitParams
import app.loadable.LoadState
import app.media2.LocalMedia
import app.media2.MediaSelection
import app.media2.UploadScene
import app.mention.MentionEditor
import app.message.types.MessageSourceType
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import app.repository2.LoginManager
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.draw_base.model.DrawDraft
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.route.FeedEditorRouter
import com.netease.huajia.route.model.FeedContentEntity
import com.netease.huajia.route.model.FeedLinkedOrder
import com.netease.huajia.route.model.FeedLinkedProduct
import draft2.DraftStorage
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import media.download.FileUploadUtil
import upload.UploadParams

/**
 * The post editor's state and its publish and edit (written from its callers, the editor activity and page, as
 * no file holds it): text with mentions and topics, images, the group, the linked order, product and character
 * cards, sent through [FeedPostApi].
 */
class FeedEditorViewModel : ViewModel() {

    sealed interface UiEvent {
        data class SendToast(val msg: String) : UiEvent

        data class SendToastRes(val resId: Int, val formatArgs: List<Any> = emptyList()) : UiEvent

        object OpenFriendPicker : UiEvent

        /** [editorResults] is what the editor returns to its caller: the new post, or that an edit was saved. */
        data class SubmitSuccess(val editorResults: FeedEditorRouter.EditorResult?) : UiEvent
    }

    private val _events = MutableSharedFlow<UiEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<UiEvent> = _events

    // Typing "@" asks the screen for the friend picker, whose choice comes back through insertMention.
    val state = FeedEditorState(
        MentionEditor(maxLength = MAX_TEXT_LENGTH, onAtTriggered = { _events.tryEmit(UiEvent.OpenFriendPicker) }),
    )

    private var campaignId: String? = null

    /** Topics, purchase channels and the default group for the chosen group or campaign. */
    fun loadFeedParams() {
        state.loadState = LoadState.LOADING
        viewModelScope.launch {
            when (val r = FeedPostApi.fetchPostParams(state.selectedGroupId, campaignId)) {
                is OkResponse -> {
                    val params = r.data
                    state.purchaseChannels = params.purchasingChannels.orEmpty()
                    state.topics = params.topics.orEmpty()
                    // A campaign's group comes first; a group the caller chose stays over the default one.
                    state.selectedGroup = params.campaign?.group ?: state.selectedGroup ?: params.defaultGroup
                    state.loadState = LoadState.LOADED
                }
                is ApiResponse2 -> state.loadState = LoadState.LOADED
                is FailureResult -> {
                    state.loadState = LoadState.ERROR_CAN_BE_RETRIED
                    _events.emit(UiEvent.SendToast(r.message))
                }
            }
        }
    }

    /** A new post, with what its opener passed. */
    fun applyDefaultValues(
        campaignId: String?,
        defaultGroup: FeedEditorRouter.AlteVan?,
        defaultTopic: String?,
        localMedia: LocalMedia?,
        drawDraftProcessMedia: LocalMedia?,
    ) {
        this.campaignId = campaignId
        state.mode = EditorMode.Normal
        state.selectedGroup = defaultGroup
        if (defaultTopic != null) {
            state.textInputState.setText("#$defaultTopic# ")
        }
        localMedia?.let { state.selectedImages.add(MediaSelection(null, it)) }
        if (drawDraftProcessMedia != null) {
            state.drawMode = MessageSourceType.DRAW_DRAFT_PROCESS
            state.selectedImages.add(MediaSelection(null, drawDraftProcessMedia))
        }
        loadFeedParams()
    }

    /** An existing post to edit; what it holds now is the baseline a change is measured against. */
    fun loadEditorParams(
        feedId: String,
        text: String,
        entities: List<FeedContentEntity>?,
        group: FeedEditorRouter.AlteVan?,
        images: List<Media>,
        linkedOrder: FeedLinkedOrder?,
        linkedSettings: List<CharacterCard>?,
        feedType: MessageSourceType?,
        relatedProduct: FeedLinkedProduct?,
    ) {
        state.mode = EditorMode.Edit(feedId)
        state.textInputState.setText(text)
        state.selectedGroup = group
        state.selectedImages.clear()
        state.selectedImages.addAll(images.map { MediaSelection(it) })
        state.linkedOrder = linkedOrder
        state.relatedSettingCards.clear()
        state.relatedSettingCards.addAll(linkedSettings.orEmpty())
        state.drawMode = feedType
        state.linkedProduct = relatedProduct
        state.takeSnapshot(
            FeedEditSnapshot(
                text = text,
                imageUrls = images.map { it.url },
                groupId = group?.id,
                linkedOrderId = linkedOrder?.orderId,
                relatedProductId = relatedProduct?.id,
                linkedSettingIds = linkedSettings.orEmpty().map { it.id }.toSet(),
                drawDraft = state.drawDraft,
            ),
        )
        loadFeedParams()
    }

    /** The picker's choice, added after the images already there, up to the page's count. */
    fun replaceImages(selected: List<MediaSelection>) {
        state.selectedImages.addAll(selected.take(state.pageType - state.selectedImages.size))
    }

    fun insertMention(userName: String, userId: String) {
        state.textInputState.addAtMention(userName, userId)
    }

    fun setCharacterCards(cards: List<CharacterCard>) {
        state.relatedSettingCards.clear()
        state.relatedSettingCards.addAll(cards)
    }

    fun setAlteVan(group: FeedEditorRouter.AlteVan?) {
        state.selectedGroup = group
    }

    /** A draw draft chosen as the post's cover, with or without its watermark. */
    fun processDrawDraftCover(context: Context, drawDraft: DrawDraft, addWatermark: Boolean) {
        state.drawDraft = FeedDrawDraftState(
            coverImagePath = drawDraft.resolvePath(context),
            drawDraftFilePath = DraftStorage(context, drawDraft.id).draftDir?.absolutePath,
            addWatermark = addWatermark,
        )
    }

    fun onDrawDraftRemoved() {
        state.drawDraft = state.drawDraft.clearDraft()
    }

    fun onImageRemoved(index: Int) {
        if (index in state.selectedImages.indices) {
            state.selectedImages.removeAt(index)
        }
    }

    fun onImagesMoved(fromIndex: Int, toIndex: Int) {
        if (fromIndex !in state.selectedImages.indices || toIndex !in state.selectedImages.indices) return
        state.selectedImages.add(toIndex, state.selectedImages.removeAt(fromIndex))
    }

    fun onTopicInserted(topic: FeedEditorRouter.TalreTix) {
        state.textInputState.addTopic("#${topic.name}#")
    }

    /** The quick action starts a topic at the cursor. */
    fun onTopicQuickAction() {
        state.textInputState.addTopic("#")
    }

    fun setLinkedOrder(order: FeedLinkedOrder) {
        state.linkedOrder = order
    }

    fun clearLinkedOrder() {
        state.linkedOrder = null
    }

    fun setRelatedProduct(product: FeedLinkedProduct?) {
        state.linkedProduct = product
    }

    fun clearRelatedProduct() {
        state.linkedProduct = null
    }

    /**
     * Uploads the picked images, then publishes the post (or saves the edit). Nothing is sent while a submit
     * runs or while there is nothing to send. The post goes into a group: the params' default group is
     * there when the caller chose none.
     */
    fun onSubmit() {
        if (state.isPublishing || !state.canSubmit) return
        val group = state.selectedGroup ?: return
        state.isPublishing = true
        viewModelScope.launch {
            try {
                submit(group)
            } finally {
                state.isPublishing = false
            }
        }
    }

    private suspend fun submit(group: FeedEditorRouter.AlteVan) {
        val images = try {
            state.selectedImages.mapNotNull { item ->
                item.media ?: item.localMedia?.let { FileUploadUtil.uploadFile(it, defaultParams()) }
            }
        } catch (e: UploadException) {
            _events.emit(UiEvent.SendToast(e.message.orEmpty()))
            return
        }
        val text = state.textInputState.text
        val params = FeedSubmitParams(
            groupId = group.id,
            content = text,
            images = images,
            linkedOrder = state.linkedOrder,
            linkedSettingIds = state.settingCardIds,
            goodsId = state.linkedProduct?.id,
            campaignId = campaignId,
        )
        when (val mode = state.mode) {
            EditorMode.Normal -> when (val r = FeedPostApi.publishPost(params)) {
                is OkResponse -> {
                    val session = LoginManager.session
                    val published = FeedEditorRouter.FeedItem(
                        uniqueId = null,
                        id = r.data.feedId,
                        userInfo = session?.let { BasicUser(it.user.uid, it.user.name, it.user.avatar.orEmpty()) },
                        content = FeedEditorRouter.FeedItem.Content(text),
                        images = images,
                        group = FeedEditorRouter.FeedItem.Group(group.id, group.name),
                        likeCountText = null,
                        liked = false,
                        modelType = null,
                    )
                    _events.emit(UiEvent.SubmitSuccess(FeedEditorRouter.EditorPublishResults(published)))
                }
                // An info answer (201) publishes nothing: its message is shown and the editor stays.
                is ApiResponse2 -> _events.emit(UiEvent.SendToast(r.message))
                is FailureResult -> _events.emit(UiEvent.SendToast(r.message))
            }

            is EditorMode.Edit -> when (val r = FeedPostApi.editPost(mode.feedId, params)) {
                is ApiResponse2 -> _events.emit(UiEvent.SubmitSuccess(FeedEditorRouter.EditorEditResults(true)))
                is FailureResult -> _events.emit(UiEvent.SendToast(r.message))
            }
        }
    }

    companion object {
        /** No file names the post's length limit. */
        private const val MAX_TEXT_LENGTH = 1000

        /** The upload scene of a post's images. */
        fun defaultParams(): UploadParams = UploadParams(isPrivate = false, isImage = true, scene = UploadScene.POST)
    }
}
