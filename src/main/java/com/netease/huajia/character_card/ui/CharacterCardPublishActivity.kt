/*
 * Hosts a Compose screen for creating a new character card or updating an existing one, with all
 * form state kept in CharacterCardPublishViewModel. onCreate registers the media picker and two
 * activity-result launchers before the content is set, loads an existing card when the "_arg"
 * extra carries one, and starts fetching the supported upload file types. Dialogs open and close
 * through view-model flags that the small handler methods flip. Cover images reach
 * viewModel.coverImages from the photo picker, the bought-artwork selector and edits made in the
 * image viewer. One-shot events from viewModel.events open the viewer or picker, or finish the
 * activity with an OK result.
 */
package com.netease.huajia.character_card.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.route.ArtworkNavigator
import app.route.CharacterCardNavigator
import app.route.ImageViewerLauncher
import app.route.ImageViewerLauncher.applyResult
import com.netease.huajia.character_card.model.CharacterCardVisibilityOption
import java.io.File
import kotlinx.coroutines.launch
import album.CharacterCardPublishEvent
import album.CharacterCardPublishViewModel
import album.CharacterCardUploadConfig
import album.EditMode
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.config2.UserPermissions
import app.alert.AlertActivity
import appbar.NavigationIcon
import app.button2.AppButton
import character.card.ui.AddTagDialog
import character.card.ui.CharacterCardPublishPageContent
import character.card.ui.CharacterCardVisibilitySelector
import character.card.ui.MonthDayPickerDialog
import media.download.FileUploadUtil
import app.media2.MediaManagement as MediaSelection
import app.media.picker.AppMediaPicker
import media.cover.UploadArtworkTypeSelectDialog
import app.layout.AppScaffold
import app.layout.AppLoadable
import dialog.LoadingDialog as AppLoadingDialog
import character.BirthdayUtils
import character.BirthdayUtils.Companion.normalize
import appbar.AppCommonTopAppBar as AppTopBar
import app.watermark.PickImageWatermarkSettings
import app.characterCard.CoverImage
import app.theme.AppTheme
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import com.netease.huajia.R as lcR

class CharacterCardPublishActivity : AlertActivity() {

    /**
     * Activity-scoped through viewModels, so the same instance survives configuration changes and
     * outlives the composables that read it.
     */
    private val viewModel by viewModels<CharacterCardPublishViewModel>()

    /**
     * Both launchers are assigned in onCreate; any launch before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var coverImageViewerLauncher: ActivityResultLauncher<ImageViewerLauncher.EditableImageViewerArgs>
    private lateinit var artworkBoughtSelectorLauncher: ActivityResultLauncher<ArtworkNavigator.OrderFileSelectorArgs>
    private val publishArgs:
        CharacterCardNavigator.CharacterCardDetailArgs by lazy {
            // Read lazily on first access in onCreate; the !! throws if the intent was started
            // without the "_arg" extra.
            intent.getParcelableExtra("_arg")!!
        }

    /**
     * Lazy so the picker is built with this activity on first use, which is the registerLaunchers
     * call in onCreate.
     */
    private val mediaSelector: AppMediaPicker by lazy { createMediaSelector() }

    /**
     * Each callback object is passed to registerForActivityResult as both the contract and the
     * result callback.
     */
    private val coverImageViewerCallback: CoverImageViewerCallback by lazy {
        CoverImageViewerCallback()
    }

    private val artworkBoughtCallback: ArtworkBoughtCallback by lazy { ArtworkBoughtCallback() }

    @Composable
    private fun CharacterCardPublishPage() {
        AppTheme {
            pageContent()
        }
    }

    @Composable
    private fun pageContent() {
        // The page content is composed only once AppLoadable's load succeeds; performLoad runs
        // loadParamConfig, and the retry path writes the new state back through updateState.
        AppScaffold(
            topBar = { topBarNavigation() },
            bottomBar = { BottomBar() },
        ) { paddingValues ->
            AppLoadable(
                state = viewModel.loadState,
                errorWithRetryText = viewModel.errorMessage,
                updateState = { viewModel.loadState = it },
                performLoad = { viewModel.loadParamConfig() },
            ) {
                CharacterCardPublishPageContent(paddingValues, viewModel)
            }
        }
        AppLoadingDialog(viewModel.progressShown.value)
        val showConfirmDialogState = viewModel.coverPickerVisible.value
        // The camera option defers to the view model, while the album option opens the
        // bought-artwork selector directly from this activity.
        UploadArtworkTypeSelectDialog(
            visible = showConfirmDialogState,
            onCancel = { dismissConfirmDialog() },
            onPickFromCamera = { viewModel.routePickCoverImages() },
            onPickFromAlbum = { launchArtworkPicker() },
        )
        // The visibility selector is only in the composition while viewModel.isSavingFlag is true;
        // dismissing clears that flag.
        if (viewModel.isSavingFlag) {
            CharacterCardVisibilitySelector(
                option = viewModel.selectedVisibility,
                visibilityOptions = viewModel.visibilityOptions,
                onSelected = { onVisibilityChanged(it) },
                setShowToFalse = { dismissVisibilityPicker() },
            )
        }
        // The stored birthday text is normalized and parsed; a null result leaves the dialog
        // without a preselected month and day.
        val birthdayText = viewModel.intro.normalize()
        val monthDay = birthdayText?.let { it.parse() }
        MonthDayPickerDialog(
            visible = viewModel.hasChanges,
            selectedMonth = monthDay?.month1To12,
            selectedDay = monthDay?.dayOfMonthFrom1,
            onConfirm = { month, day -> onDateSelected(month, day) },
            onBack = { clearDate() },
            onDismiss = { viewModel.hasChanges = false },
        )
        val context = LocalContext.current
        // HiddenMode shows no dialog, AddingMode opens it with empty fields, and EditingMode
        // pre-fills it from the tag at its index; getOrNull turns an out-of-range index into empty
        // fields instead of a crash.
        when (val editMode = viewModel.event) {
            EditMode.HiddenMode -> {}
            is EditMode.AddingMode, is EditMode.EditingMode -> {
                val isEditing = editMode is EditMode.EditingMode
                val editingTag =
                    (editMode as? EditMode.EditingMode)?.let { viewModel.tags.getOrNull(it.index) }
                AddTagDialog(
                    show = true,
                    suggestedTags = viewModel.labels,
                    existingTagNames = viewModel.tags.map { it.name }.toSet(),
                    initialTagName = editingTag?.name ?: "",
                    initialTagValue = editingTag?.description ?: "",
                    isEditing = isEditing,
                    maxTagNameLength = viewModel.settingConfig.tagNameMax,
                    maxTagValueLength = viewModel.settingConfig.tagDescMax,
                    onConfirm = { name, description ->
                        saveNameAndDescription(
                            editMode = editMode,
                            context = context,
                            name = name,
                            description = description,
                        )
                    },
                    onDismiss = { submitChanges() },
                )
            }
        }
        // Must stay in the composition, otherwise nothing collects viewModel.events and navigation
        // events are never handled.
        EventHandle()
    }

    @Composable
    private fun topBarNavigation() {
        AppTopBar(
            title =
                stringResource(
                    if (viewModel.hasEditingDetail()) lcR.string.character_card_edit_title
                    else lcR.string.character_card_publish_title
                ),
            navigationIcon = NavigationIcon.BACK,
            onNavigationClick = { closeActivity() },
        )
    }

    private fun closeActivity() {
        finish()
    }

    @Composable
    private fun BottomBar() {
        Box(
            modifier =
                Modifier.fillMaxWidth()
                    .background(MaterialTheme.colorScheme.background)
                    .navigationBarsPadding().padding(12.dp),
        ) {
            AppButtonLarge(
                text = if (viewModel.hasEditingDetail()) {
                    stringResource(lcR.string.character_card_update)
                } else {
                    stringResource(lcR.string.character_card_publish)
                },
                onClick = {
                    coroutineScope.launch {
                        viewModel.submitCharacterCard(this@CharacterCardPublishActivity)
                    }
                },
            )
        }
    }

    /**
     * Editing applies the rename and the new value to the same index in that order; adding goes
     * through addTag. Every branch ends with requestClose, so the dialog closes after a confirm.
     */
    private fun saveNameAndDescription(
        editMode: EditMode,
        context: Context,
        name: String,
        description: String,
    ) {
        when (editMode) {
            is EditMode.AddingMode -> viewModel.addTag(context, name, description)
            is EditMode.EditingMode -> {
                viewModel.renameTag(index = editMode.index, name = name)
                viewModel.setTagValue(index = editMode.index, value = description)
            }
            EditMode.HiddenMode -> {}
        }
        viewModel.requestClose()
    }

    /**
     * Dismissing closes the tag dialog without saving anything typed.
     */
    private fun submitChanges() {
        viewModel.requestClose()
    }

    private fun dismissConfirmDialog() {
        viewModel.coverPickerVisible.value = false
    }

    private fun launchArtworkPicker() {
        // Only one cover is allowed, so the picker gets the remaining slots
        if (UserPermissions.addWatermark.get() == true) {
            // With no cover yet, maxSelectCount is 1 - 0 = 1; with one cover it is 0. The
            // watermark branch is taken only when addWatermark is exactly true, so a null value
            // behaves like false, and the checkbox starts from the last saved watermark choice.
            artworkBoughtSelectorLauncher.launch(
                ArtworkNavigator.OrderFileSelectorArgs(
                    maxSelectCount = 1 - viewModel.coverImages.size,
                    showTabs = listOf(ArtworkNavigator.ArtworkTradeType.ARTWORK_BOUGHT),
                    showWatermarkCheckBox = true,
                    isWatermarkSelected = PickImageWatermarkSettings.createCharacterCardPickImageWatermark,
                )
            )
        } else {
            artworkBoughtSelectorLauncher.launch(
                ArtworkNavigator.OrderFileSelectorArgs(
                    maxSelectCount = 1 - viewModel.coverImages.size,
                    showTabs = listOf(ArtworkNavigator.ArtworkTradeType.ARTWORK_BOUGHT),
                )
            )
        }
    }

    private fun onVisibilityChanged(option: CharacterCardVisibilityOption) {
        viewModel.selectedVisibility = option
    }

    private fun dismissVisibilityPicker() {
        viewModel.isSavingFlag = false
    }

    /**
     * The picked month and day are stored as BirthdayUtils' formatted raw text, and clearing
     * hasChanges closes the dialog.
     */
    private fun onDateSelected(month: Int, day: Int) {
        viewModel.intro = BirthdayUtils.format(month, day).raw
        viewModel.hasChanges = false
    }

    /**
     * Stores null so the birthday is removed rather than set to an empty value.
     */
    private fun clearDate() {
        viewModel.intro = null
        viewModel.hasChanges = false
    }

    @Composable
    private fun EventHandle() {
        // Keyed on Unit, so collection starts once when this enters the composition and is
        // cancelled only when it leaves.
        LaunchedEffect(Unit) { viewModel.events.collect { event -> handleEvent(event) } }
    }

    /**
     * Events are matched by type and then by a fixed key string; an event whose key matches
     * neither string is ignored.
     */
    private suspend fun handleEvent(event: CharacterCardPublishEvent) {
        when (event) {
            is CharacterCardPublishEvent.OpenImageViewer -> {
                if (event.key == "event_page_image_viewer_cover") {
                    // Opens the viewer at the tapped index over the current covers converted to
                    // editable items; edits come back through CoverImageViewerCallback.
                    coverImageViewerLauncher.launch(
                        ImageViewerLauncher.EditableImageViewerArgs(
                            event.index,
                            buildMediaItems(viewModel.coverImages.map { it.media }),
                        )
                    )
                }
            }

            is CharacterCardPublishEvent.OpenPicker -> {
                if (event.key == "event_page_picker_cover_image_from_album") {
                    // Runs in its own coroutine so the event collector can resume without waiting
                    // on the picker.
                    coroutineScope.launch {
                        // Same watermark rule as the artwork selector: the extra checkboxes appear
                        // only when addWatermark is true. Results arrive in onMediaSelected.
                        if (UserPermissions.addWatermark.get() == true) {
                            mediaSelector.launchPhotoPicker(
                                supportedFileTypeList =
                                    FileUploadUtil.getSupportedFileTypes(
                                        CharacterCardUploadConfig.uploadScene.scene
                                    ),
                                maxSelectableCount = 1 - viewModel.coverImages.size,
                                // 20 MB
                                singlePhotoSizeMax = 20971520L,
                                showOriginPhotoCheckbox = true,
                                showWatermarkCheckbox = true,
                                initialSelectedWatermark = PickImageWatermarkSettings.createCharacterCardPickImageWatermark,
                            )
                        } else {
                            mediaSelector.launchPhotoPicker(
                                supportedFileTypeList =
                                    FileUploadUtil.getSupportedFileTypes(
                                        CharacterCardUploadConfig.uploadScene.scene
                                    ),
                                maxSelectableCount = 1 - viewModel.coverImages.size,
                                // 20 MB
                                singlePhotoSizeMax = 20971520L,
                                showOriginPhotoCheckbox = true,
                            )
                        }
                    }
                }
            }

            is CharacterCardPublishEvent.Finish -> {
                // The detail page is opened only when the event carries a card id, and it is
                // started before this activity sets RESULT_OK with BooleanResult(true) and
                // finishes.
                event.characterCardId?.let {
                    CharacterCardNavigator.openDetail(this, it)
                }
                val intent = Intent()
                ActivityNavigator.putResult(intent, BooleanResult(true))
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * A local file takes precedence over a remote URL; an item with neither localMedia nor media
     * throws on media!!.
     */
    private fun buildMediaItems(
        mediaManagements: List<MediaSelection>
    ): List<ImageViewerLauncher.EditableImageData> =
        mediaManagements.map { management ->
            val imageData = if (management.localMedia != null) {
                ImageViewerLauncher.ImageData(
                    file = File(management.localMedia!!.filePath),
                    mimeType = management.localMedia?.fileType?.mimeType,
                )
            } else {
                ImageViewerLauncher.ImageData(
                    url = management.media!!.url,
                    mimeType = management.media?.mimeType,
                )
            }

            ImageViewerLauncher.EditableImageData(
                imageData = imageData,
                isOriginSelected = management.isOriginSelected,
                isWatermarkSelected = management.isWatermarkSelected,
            )
        }

    private fun createMediaSelector(): AppMediaPicker {
        return AppMediaPicker(context = this, onPickResult = { onMediaSelected(it) })
    }

    /**
     * The first item's watermark choice, when present, is saved as the default for the next
     * picker; a null choice keeps the saved value. New covers are appended with a null second
     * argument, unlike covers from the artwork selector. An empty list appends nothing.
     */
    private fun onMediaSelected(it: List<MediaSelection>) {
        if (it.isNotEmpty()) {
            it[0].isWatermarkSelected?.let { isWatermarkSelected ->
                PickImageWatermarkSettings.createCharacterCardPickImageWatermark = isWatermarkSelected
            }
        }
        val mediaList = viewModel.coverImages
        mediaList.addAll(it.map { media -> CoverImage(media, null) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration has to happen here, before the activity is started, as
        // registerForActivityResult requires.
        mediaSelector.registerLaunchers(this)
        coverImageViewerLauncher =
            registerForActivityResult(coverImageViewerCallback, coverImageViewerCallback)
        artworkBoughtSelectorLauncher =
            registerForActivityResult(artworkBoughtCallback, artworkBoughtCallback)
        // A non-null detail puts the screen into edit mode by loading that card into the view
        // model.
        publishArgs.characterCardDetail?.let {
            viewModel.loadDetail(it)
        }
        // Launched without waiting for it, so the screen is shown while the file types are still
        // being fetched.
        coroutineScope.launch { FileUploadUtil.fetchSupportFileTypes(CharacterCardUploadConfig.uploadScene) }

        setContent { CharacterCardPublishPage() }
    }

    /**
     * Each selected order file becomes a cover built from info.toMedia(), with the single
     * watermark flag of the result applied to every file, and the order file kept as the second
     * argument. A null result or null file list appends nothing.
     */
    inner class ArtworkBoughtCallback : ArtworkNavigator.OrderFileSelectorActivityRoute() {
        override fun onActivityResult(result: ArtworkNavigator.OrderFileSelectorResult?) {
            val orderFiles = result?.selectedOrderFiles
            val newTag =
                if (result != null && orderFiles != null) {
                    orderFiles.map { info ->
                        CoverImage(
                            MediaSelection(
                                media = info.toMedia(),
                                isWatermarkSelected = result.isWatermarkSelected,
                            ),
                            info,
                        )
                    }
                } else {
                    emptyList()
                }
            viewModel.coverImages.addAll(newTag)
        }
    }

    /**
     * A null result, for example when the viewer closes without one, leaves the covers unchanged.
     */
    inner class CoverImageViewerCallback : ImageViewerLauncher.EditableImageViewerActivityBase() {
        override fun onActivityResult(result: ImageViewerLauncher.EditableImageViewerResult?) {
            if (result == null) return
            val updatedCovers =
                viewModel.coverImages.mapNotNull { cover ->
                    cover.media.applyResult(result.imageList)?.let {
                        cover.media = it
                        cover
                    }
                }
            // The list is cleared and refilled rather than reassigned, so observers of the same
            // coverImages instance see the change.
            viewModel.coverImages.clear()
            viewModel.coverImages.addAll(updatedCovers)
        }
    }
}
