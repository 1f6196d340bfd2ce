/*
 * Backs the character card album detail screen by holding the album and its card's detail payload
 * as Compose state, and reloading that payload from CharacterCardApi after each edit to the title,
 * description, theme color or images. Each edit follows the same path: it sets the shared loading
 * flag, calls the API, reloads the detail on OkResponse or emits a toast message on AlertResult,
 * and then clears the flag. initialize must run before loadCharacterCardDetail or
 * addImagesFromBoughtArtworks, because both read the lateinit launchArgs. DialogState holds the
 * dialog flags and a paged picker of other character cards. LocalImageUploadState uploads chosen
 * local files concurrently, adds them to the album, and tracks a percentage.
 */
package album

import app.repository2.LoginManager
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import app.character.album.CharacterCardApi
import wc.CharacterCardsSource
import character.CharacterCardSource
import character.CharacterCardType
import com.netease.huajia.R
import com.netease.huajia.character_card.model.CharacterCardColorParam
import com.netease.huajia.character_card.model.CharacterCardDetailPayload
import com.netease.huajia.character_card.model.CharacterCardImageUpload
import com.netease.huajia.character_card.ui.album.AlbumImageBaseOperationState
import com.netease.huajia.character_card.ui.album.CharacterCardAlbumDetailActivity
import com.netease.huajia.character_card_base.model.AlbumColorId
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.character_card_base.model.CharacterCardAlbum
import com.netease.huajia.character_card_base.model.isCharacterAlbum
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.media_manager.model.UploadImageInfoWithPrivatePublic
import com.netease.huajia.media_manager.network.UploadException
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import app.common.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.math.roundToInt
import app.loadable.LoadState
import app.media2.MediaManagement
import app.media2.WatermarkMode
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.FailureResult
import app.network.OkResponse
import ordertype.ProjectKind
import app.paging.PagingConfigs
import media.download.FileUploadUtil

class CharacterCardAlbumDetailViewModel : ViewModel() {

    lateinit var launchArgs: CharacterCardAlbumDetailActivity.AlbumDetailArgs

    companion object {
        /**
         * The number of CharacterCardType entries; it serves both as the slot cap of a character
         * album and as the value getThemeColorCount returns.
         */
        private val imageLabelCount = CharacterCardType.entries.size
        fun getThemeColorCount() = imageLabelCount
    }

    val remainingImageSlots: Int
        get() {
            // A character album is capped at the CharacterCardType count; any other album uses the
            // payload's albumImagesCountMax, or 10 when the payload or that field is null, because
            // takeIf turns false into null and falls through to the elvis chain.
            val max =
                this.album.isCharacterAlbum()
                    .takeIf { it }
                    ?.let { imageLabelCount }
                    ?: this.detailPayload?.albumImagesCountMax ?: 10
            // A null album or image list counts as 0 used slots; the result is clamped, so a cap
            // of 10 with 12 valid images gives 0, not -2.
            return (max - (this.album?.validReferenceImages?.size ?: 0)).coerceAtLeast(0)
        }

    var loadState by mutableStateOf(LoadState.LOADING)

    var errorMessage by mutableStateOf("")

    /**
     * Has no replay, so a message emitted while no collector is subscribed is dropped.
     */
    val toastChannel = MutableSharedFlow<String>()

    /**
     * The loading indicator shares the dialogState.isPickerOpen flag, so showing or hiding loading
     * also changes that flag.
     */
    private fun showLoading(shouldShow: Boolean) {
        dialogState.isPickerOpen = shouldShow
    }

    /**
     * Launches in viewModelScope so that non-suspending callers can post a message without waiting
     * for collectors.
     */
    private fun showToast(text: String) {
        viewModelScope.launch {
            toastChannel.emit(text)
        }
    }

    /**
     * Receives a function reference, so the picker filter reads the card id at filter time and
     * sees any later change to detailPayload.
     */
    val dialogState = DialogState(viewModelScope, ::getCharacterCardId)

    val localUploadState = LocalImageUploadState()

    var isLoadingDetail by mutableStateOf(false)

    var detailPayload by mutableStateOf<CharacterCardDetailPayload?>(null)

    var album by mutableStateOf<CharacterCardAlbum?>(null)

    /**
     * Returns true when any valid reference image has converting == true, false when none does,
     * and null when the album or its image list is null.
     */
    fun areAllImagesSelected(): Boolean? {
        return this.album?.validReferenceImages?.any { it.converting == true }
    }

    val maxAddableImages: Int
        get() = this.album.isCharacterAlbum().takeIf { it }?.let { 1 }
            ?: remainingImageSlots

    /**
     * Clears the loading flag on both branches; it returns the color list, or null after posting
     * the alert message.
     */
    suspend fun getThemeColorConfigs(): List<CharacterCardColorParam>? {
        showLoading(true)
        when (val result = CharacterCardApi.getCharacterParams()) {
            is OkResponse -> {
                showLoading(false)
                return result.data?.colors
            }

            is AlertResult -> {
                showToast(result.message)
                showLoading(false)
                return null
            }
        }
    }

    private fun getCharacterCardId(): String? {
        return this.detailPayload?.detail?.id
    }

    /**
     * Runs only once per ViewModel; later calls return early, so the album and payload are not
     * reset and the add-image dialog does not reopen.
     */
    fun initialize(launchArgs: CharacterCardAlbumDetailActivity.AlbumDetailArgs) {
        if (this::launchArgs.isInitialized) {
            return
        }

        this.launchArgs = launchArgs
        this.detailPayload = launchArgs.characterCardDetailPayload
        this.album = launchArgs.album

        if (launchArgs.toAddImage) {
            // The dialog opens preset to the label carried in the launch arguments, and
            // uploadLocalImages and addImagesFromBoughtArtworks later read that label.
            this.dialogState.showAddImageMethodDialog(launchArgs.characterAlbumImageLabelToAdd)
        }

        this.albumWatcher =
            CharacterDetailPollingState(launchArgs.characterCardDetailPayload.detail.id) { payload ->
                // Rebinds the album and payload; true only while the album exists and its media are not all checked
                val matchedAlbum = payload.albums?.find { it.id == launchArgs.album.id }
                // When the payload no longer contains this album, album and detailPayload keep
                // their previous values.
                if (matchedAlbum != null) {
                    album = matchedAlbum
                    detailPayload = payload
                    matchedAlbum.allMediaChecked() != true
                } else {
                    false
                }
            }
    }

    /**
     * hasData selects the mode. A first load toggles isLoadingDetail and reports errors as a
     * toast. A refresh of existing data sets loadState to LOADED, or to ERROR_CAN_BE_RETRIED with
     * errorMessage.
     */
    suspend fun loadCharacterCardDetail() {
        val hasData = album != null && detailPayload != null
        if (!hasData) {
            isLoadingDetail = true
        }

        when (val result =
            CharacterCardApi.getCharacterDetail(launchArgs.characterCardDetailPayload.detail.id)) {
            is OkResponse -> {
                // Success requires non-null data because of the !! operator.
                result.data!!.also { payload ->
                    detailPayload = payload
                    // Matches by the launch album id, so album becomes null if the server no
                    // longer lists this album.
                    album =
                        payload.albums?.find { it.id == launchArgs.album.id }
                }

                // On a first load, loadState is left unchanged.
                if (hasData) {
                    loadState = LoadState.LOADED
                }
            }

            is AlertResult -> {
                if (hasData) {
                    errorMessage = result.message
                    loadState = LoadState.ERROR_CAN_BE_RETRIED
                } else {
                    showToast(result.message)
                }
            }

        }

        // Clears the flag only in the mode that set it.
        if (!hasData) {
            isLoadingDetail = false
        }
    }

    /**
     *获取角色卡详情
     */
    suspend fun getCharacterCardDetail(characterCardId: String): CharacterCardDetailPayload? {
        showLoading(true)
        when (val result = CharacterCardApi.getCharacterDetail(characterCardId)) {
            is OkResponse -> {
                showLoading(false)
                return result.data
            }

            is AlertResult -> {
                showToast(result.message)
                showLoading(false)
                return null
            }
        }
    }

    /**
     * 修改相册名称
     */
    fun updateAlbumName(name: String) {
        // Without an album, returns before setting the loading flag or sending a request.
        val albumId = this.album?.id ?: return
        showLoading(true)
        viewModelScope.launch {
            when (val result = CharacterCardApi.editAlbumTitle(albumId, name)) {
                is OkResponse -> {
                    dialogState.isImageSourceActive = false
                    // The reload runs before showLoading(false), so the loading flag stays set
                    // until the refreshed detail has been applied.
                    loadCharacterCardDetail()

                }

                is AlertResult -> {
                    showToast(result.message)
                }
            }
            showLoading(false)
        }
    }

    /**
     * 修改相册描述
     */
    fun updateAlbumDescription(description: String) {
        val albumId = this.album?.id ?: return
        showLoading(true)
        viewModelScope.launch {
            when (val result = CharacterCardApi.editAlbumDescription(albumId, description)) {
                is OkResponse -> {
                    // On success, isCardSubmitting is cleared before the reload.
                    dialogState.isCardSubmitting = false
                    loadCharacterCardDetail()
                }

                is AlertResult -> {
                    showToast(result.message)
                }
            }
            showLoading(false)
        }
    }

    /**
     * 修改相册主题色
     */
    fun updateAlbumThemeColor(colorId: AlbumColorId) {
        // Follows the same guard, reload and unload order as the name and description edits.
        val albumId = this.album?.id ?: return
        showLoading(true)
        viewModelScope.launch {
            when (val result = CharacterCardApi.editAlbumColor(albumId, colorId)) {
                is OkResponse -> {
                    loadCharacterCardDetail()
                }

                is AlertResult -> {
                    showToast(result.message)
                }
            }
            showLoading(false)
        }

    }

    fun uploadLocalImages(context: Context) {
        val albumId = album?.id ?: return
        // Reads the dialog's label at call time; the reload runs as the upload's onSuccess, and
        // only when no selected image is left over.
        localUploadState.startUpload(
            context = context,
            scope = viewModelScope,
            albumId = albumId,
            imageLabel = dialogState.addImageMethodState.albumImageLabel
        ) { loadCharacterCardDetail() }
    }

    fun addImagesFromBoughtArtworks(
        artworks: List<OrderFileWithOrderInfo>,
        watermarkSelected: Boolean
    ) {
        showLoading(true)
        viewModelScope.launch {
            val images =
                artworks.map {
                    CharacterCardImageUpload(
                        orderType = it.orderType.let { o -> ProjectKind.values().find { p -> p.id == o } },
                        orderArtworkId = it.id,
                        albumImageIdForImporting = null,
                        file = UploadImageInfoWithPrivatePublic.fromMedia(
                            it.toMedia(),
                            true,
                            if (watermarkSelected) WatermarkMode.FULL_SCREEN_WATERMARK else WatermarkMode.NO_WATERMARK
                        ),
                        imageLabel = dialogState.addImageMethodState.albumImageLabel
                    )
                }
            // Posts to launchArgs.album.id rather than the current album, so this call still runs
            // when album has become null.
            when (val result = CharacterCardApi.editAlbumImages(launchArgs.album.id, images)) {
                is OkResponse -> {
                    loadCharacterCardDetail()

                }

                is AlertResult -> {
                    showToast(result.message)
                }
            }
            showLoading(false)
        }
    }

    /**
     * Returns true on success, but does not reload the detail; the caller decides what to refresh.
     */
    suspend fun addImagesFromOtherAlbum(
        images: List<Media>,
        watermarkSelected: Boolean
    ): Boolean {
        val albumId = album?.id ?: return false
        showLoading(true)

        val list = images.map { art ->
            CharacterCardImageUpload(
                orderType = null,
                orderArtworkId = null,
                albumImageIdForImporting = art.id,
                file = UploadImageInfoWithPrivatePublic.fromMedia(
                    art,
                    false,
                    if (watermarkSelected) WatermarkMode.FULL_SCREEN_WATERMARK else WatermarkMode.NO_WATERMARK
                ),
                imageLabel = null
            )
        }
        return when (val result = CharacterCardApi.editAlbumImages(albumId, list)) {
            is OkResponse -> {
                showLoading(false)
                true
            }

            is AlertResult -> {
                showToast(result.message)
                showLoading(false)
                false
            }
        }
    }

    fun canManageAlbum(previewMode: Boolean): Boolean {
        if (previewMode) {
            return true
        } else {
            // Outside preview mode, only the account whose uid matches the card owner can manage
            // the album; the uid is null when detailPayload or its fields are missing.
            return LoginManager.matchesAccount(
                uid = detailPayload?.detail?.user?.uid
            )
        }
    }

    fun deleteAlbum() {
        val albumId = album?.id ?: return
        showLoading(true)
        viewModelScope.launch {
            when (val result = CharacterCardApi.deleteAlbums(listOf(albumId))) {
                is OkResponse -> {
                    // Removes the album from a copy of the local payload instead of reloading;
                    // album itself keeps its old value, and isAlbumDeleted signals the deletion to
                    // the screen.
                    detailPayload?.let { payload ->
                        detailPayload = payload.copy(
                            albums = payload.albums?.filterNot { it.id == albumId }
                        )
                    }
                    isAlbumDeleted = true
                }

                is AlertResult -> {
                    showToast(result.message)
                }
            }
            showLoading(false)
        }
    }

    val imageMethodController =
        AlbumImageBaseOperationState(::showLoading)

    /**
     * Stays null until initialize creates it.
     */
    var albumWatcher: CharacterDetailPollingState? = null
        private set

    var isAlbumDeleted by mutableStateOf(false)

    class DialogState(
        private val scope: CoroutineScope,
        private val getCurrentCharacterCardId: () -> String?
    ) {
        companion object {
            /**
             * Passed as the size argument to PagingConfigs.createConfig for the picker pager.
             */
            private const val GRID_SPAN_COUNT = 8
        }

        var isPickerOpen by mutableStateOf(false)
        var addImageMethodState by mutableStateOf(
            AddImageMethodDialogState(
                shouldShow = false,
                albumImageLabel = null
            )
        )
            private set

        var isPickerLoading by mutableStateOf(false)
        var isImageSourceActive by mutableStateOf(false)

        var isCardSubmitting by mutableStateOf(false)
        var isCardsRefreshing by mutableStateOf(false)
        var isCardCountVisible by mutableStateOf(false)
        var isCardSelectionActive by mutableStateOf(false)
        var payload by mutableStateOf<CharacterCardDetailPayload?>(null)

        // Built on first access. cachedIn comes before map, so the cache keeps unfiltered pages,
        // and the current card is filtered out again on each emission.
        val characterCardsForPicker: Flow<PagingData<CharacterCard>> by lazy {
            Pager(PagingConfigs.createConfig(GRID_SPAN_COUNT)) {
                CharacterCardsSource(CharacterCardSource.OTHERS_CHARACTER_CARD)
            }.flow.cachedIn(scope).map {
                it.filter { card ->
                    card.id != getCurrentCharacterCardId()
                }
            }
        }


        // Replaces the whole state, so the label is reset to the given one, even null.
        fun showAddImageMethodDialog(imageLabel: CharacterCardType?) {
            addImageMethodState =
                AddImageMethodDialogState(shouldShow = true, albumImageLabel = imageLabel)
        }

        // Keeps the label and only hides the dialog.
        fun hideAddImageMethodDialog() {
            addImageMethodState = addImageMethodState.copy(
                shouldShow = false
            )
        }

        data class AddImageMethodDialogState(
            val shouldShow: Boolean,
            val albumImageLabel: CharacterCardType?
        )
    }

    /**
     * Each MediaManagement in selectedImages is pending while localMedia is set, and uploaded once
     * media is set. Only items that fail to upload or fail to be added remain in the list after a
     * run.
     */
    class LocalImageUploadState {
        var isSubmitting by mutableStateOf(false)
            private set

        /**
         * 用于显示，内部进度信息用selectedImages
         */
        var progressCounter by mutableIntStateOf(0)
            private set
        var isUploading by mutableStateOf(false)
            private set
        var isProgressVisible by mutableStateOf(false)
            private set
        var selectedImages by mutableStateOf<List<MediaManagement>>(emptyList())

        private var uploadJob: Job? = null
        /**
         * Serializes the counter increments and progress updates made by the concurrent uploads.
         */
        private var uploadMutex = Mutex()

        fun reset() {
            // Cancels any running upload before the list and flags are cleared.
            uploadJob?.cancel()
            selectedImages = emptyList()
            isSubmitting = false
            isUploading = false
            progressCounter = 0
            isProgressVisible = false
        }

        private fun updateProgress(totalCount: Int, successCount: Int) {
            // Computes a percentage; with 3 images, 1 of them already uploaded, totalCount is 4
            // and the result is 1*100/4 = 25. totalCount includes the extra step, so it is never
            // zero.
            progressCounter = (successCount.toFloat() * 100 / totalCount).roundToInt()
        }

        fun startUpload(
            context: Context,
            scope: CoroutineScope,
            albumId: String,
            imageLabel: CharacterCardType?,
            onSuccess: suspend () -> Unit,
        ) {
            isProgressVisible = false
            progressCounter = 0
            isSubmitting = true
            isUploading = true

            // Items uploaded in an earlier run count as done, so a retry resumes from its earlier
            // progress.
            var alreadyUploadCount = selectedImages.count { it.media != null }
            // One extra step accounts for adding the uploaded images to the album
            val totalCount = selectedImages.size.plus(1)
            updateProgress(
                totalCount, alreadyUploadCount
            )

            suspend fun uploadImage(selectedImage: MediaManagement) {
                // Requires a pending item; the launch below passes only items with localMedia set.
                val localMedia = selectedImage.localMedia!!
                val bytesWithSize = try {
                    // An UploadException leaves the item pending and uncounted, so it survives for
                    // a retry; other exceptions are not caught here.
                    FileUploadUtil.uploadFile(
                        localMedia,
                        CharacterCardConfigHolder.config
                    )
                } catch (e: UploadException) {
                    e.printStackTrace()
                    null
                } ?: return
                // Swapping localMedia for media moves the item from pending to uploaded.
                selectedImage.media = bytesWithSize
                selectedImage.localMedia = null

                uploadMutex.withLock {
                    alreadyUploadCount += 1
                    updateProgress(totalCount, alreadyUploadCount)
                }
            }

            uploadJob = scope.launch {
                // Uploads every pending item concurrently in the launched coroutine and waits for
                // all of them before the album call.
                val uploadJobs = selectedImages.filter { it.localMedia != null }.mapIndexed { _, image ->
                    async {
                        uploadImage(image)
                    }
                }
                uploadJobs.awaitAll()
                isUploading = false

                // Also includes items uploaded earlier whose add to the album failed, because
                // successful adds are removed from the list.
                val actuallyUploadedImages = selectedImages.filter { it.media != null }
                if (actuallyUploadedImages.isNotEmpty()) {
                    val list = actuallyUploadedImages.map {
                        CharacterCardImageUpload(
                            orderType = null,
                            orderArtworkId = null,
                            albumImageIdForImporting = null,
                            file = UploadImageInfoWithPrivatePublic.fromMedia(
                                it.media!!,
                                false,
                                it.watermarkMode
                            ),
                            imageLabel = imageLabel
                        )
                    }
                    when (val result =
                        CharacterCardApi.editAlbumImages(albumId, list)) {
                        is OkResponse -> {
                            context.showToast(context.getString(R.string.artwork_upload_success))

                            // Keeps only the items that failed to upload; if the album call fails
                            // instead, every item stays in the list.
                            selectedImages = selectedImages.filter { it.localMedia != null }
                        }

                        is AlertResult -> {
                            context.showToast(result.message)
                        }
                    }
                }

                // Any item left over means a partial failure. The progress is shown, submitting
                // ends, and onSuccess is skipped. For example, if one of three uploads fails, one
                // item remains and the detail is not reloaded.
                if (selectedImages.isNotEmpty()) {
                    isProgressVisible = true
                    isSubmitting = false
                    return@launch
                } else {
                    // Reaching this line means every item was uploaded and added, or nothing was
                    // selected; the progress is set to 100 before onSuccess runs.
                    updateProgress(totalCount, totalCount)
                }
                isSubmitting = false

                onSuccess()
            }
        }
    }
}
