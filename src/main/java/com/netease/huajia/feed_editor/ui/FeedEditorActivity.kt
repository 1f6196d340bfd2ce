/*
 * Runs a Compose screen for writing or editing a feed post, with the text, images, group, linked
 * order and character cards all held in FeedEditorViewModel's state. onCreate registers the result
 * launchers, starts a fetch of the file types allowed for upload, seeds the view model from the
 * intent's edit or publish arguments, and only then sets the content. Page callbacks open pickers
 * through those launchers, and each picker's result is written back into the view model. One-off
 * events from the view model are collected in EventBlock to show toasts, open the friend picker,
 * or finish with a result. A back press first clears any pending loading flags and only leaves on
 * a later press.
 */
package com.netease.huajia.feed_editor.ui

import app.alert.AlertActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.lifecycleScope
import com.netease.huajia.draw_base.model.DrawDraft
import com.netease.huajia.feed_base.ui.AlteVanSelectorActivity
import com.netease.huajia.route.FeedEditorRouter
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.route.model.FeedLinkedOrder
import app.common.truncateDecimals
import app.feed3.EditorMode
import app.feed3.FeedEditorViewModel
import app.feed2.FeedType
import kotlinx.coroutines.launch
import app.layout.AppLoadablePassive
import dialog.LoadingDialog
import app.message.types.MessageSourceType
import app.route.CharacterCardNavigator
import app.route.ClosetRouter
import app.route.FollowListRoutes
import app.route.ImageViewerLauncher
import app.config2.UserPermissions
import app.media.picker.AppMediaPicker
import com.netease.huajia.R
import app.nav.ActivityNavigator
import app.nav.StringResult
import app.nav.UnitArg
import feed.editor.ui.FeedEditorPage
import app.media2.MediaManagement
import app.media2.MediaSelection
import composable.dialog.ComposeBottomDialogFragment
import composable.dialog.PhotoPickingMethodSelectorDialog
import app.theme.AppTheme
import media.download.FileUploadUtil
import app.common.showToast
import app.watermark.PickImageWatermarkSettings
import java.io.File

class FeedEditorActivity : AlertActivity() {

    /**
     * Scoped to this activity, so the editor state survives configuration changes and is shared by
     * every callback below.
     */
    private val viewModel: FeedEditorViewModel by viewModels()

    /**
     * Built during field initialization with this activity as owner; its own launchers are
     * registered later in onCreate, so it must not be used before then.
     */
    private val mediaSelector = AppMediaPicker(this, this::onMediaSelected)

    /**
     * All five launchers are assigned in onCreate before setContent, so no UI callback can reach
     * an unassigned lateinit.
     */
    private lateinit var followingSearchLauncher: ActivityResultLauncher<UnitArg>
    private lateinit var characterCardPickerLauncher: ActivityResultLauncher<CharacterCardNavigator.CharacterCardPickerArgs>
    private lateinit var orderPickerLauncher: ActivityResultLauncher<ClosetRouter.ClosetImportSelectorArgs>
    private lateinit var groupSelectorLauncher: ActivityResultLauncher<AlteVanSelectorActivity.Args>
    private lateinit var imageViewerLauncher: ActivityResultLauncher<ImageViewerLauncher.EditableImageViewerArgs>

    /**
     * Each lazy callback object is passed twice to registerForActivityResult, acting as both the
     * contract and the result callback.
     */
    private val followingSearchCallback by lazy {
        object : FollowListRoutes.FollowingSearchActivityRoute() {
            override fun onResult(result: StringResult?) {
                // A null result or a null value inserts nothing; the second argument is always an
                // empty string here.
                result?.value?.let { viewModel.insertMention(it, "") }
            }
        }
    }

    private val characterCardPickerCallback by lazy {
        object : CharacterCardNavigator.CharacterCardPickerActivityBinding() {
            override fun onResult(result: CharacterCardNavigator.CharacterCardPickerResult?) {
                // The picked cards replace the current set as a whole rather than being appended.
                result?.selectedCharacterCard?.let { cards ->
                    viewModel.setCharacterCards(cards)
                }
            }
        }
    }

    private val groupSelectorCallback by lazy {
        object : AlteVanSelectorActivity.AlteVanSelectorRoute() {
            override fun onResult(result: AlteVanSelectorActivity.Result?) {
                // Only the first selected group is kept; an empty selection passes null through
                // firstOrNull.
                result?.selectedGroups?.let { groups ->
                    viewModel.setAlteVan(groups.firstOrNull())
                }
            }
        }
    }

    private val closetImportCallback by lazy {
        object : ClosetRouter.OrderSelectorResultActivityBase() {
            override fun onResult(result: ClosetRouter.OrderPickResult?) {
                // A null result means the picker was left without a choice.
                val selected = result ?: return
                // A missing name becomes an empty string; a null price stays null instead of being
                // truncated.
                val linkedOrder = FeedLinkedOrder(
                    importFrom = selected.importFrom,
                    name = selected.name.orEmpty(),
                    orderId = selected.orderId,
                    priceCents = selected.priceCents?.truncateDecimals(1),
                    artistId = selected.artistId,
                    artistName = selected.artistName,
                )
                viewModel.setLinkedOrder(linkedOrder)
            }
        }
    }

    private val mediaViewerCallback by lazy {
        object : ImageViewerLauncher.EditableImageViewerActivityBase() {
            override fun onResult(result: ImageViewerLauncher.EditableImageViewerResult?) {
                val value = result ?: return
                // Images the user kept in the viewer are matched back to editor entries by both
                // URL and local file path, and entries with no match are dropped. For example, if
                // three images are selected and the viewer returns two, the third is removed while
                // the original order is preserved.
                val kept = value.imageList.map { it.imageData }
                val nextImages = state.selectedImages.filter { item ->
                    kept.any { it.url == item.media?.url && it.file?.path == item.localMedia?.filePath }
                }
                // The same list is cleared and refilled in place rather than reassigned, so
                // observers of state.selectedImages see the edit directly.
                state.selectedImages.clear()
                state.selectedImages.addAll(nextImages)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration must happen before the activity is started, which is why it sits at the top
        // of onCreate.
        followingSearchLauncher = registerForActivityResult(followingSearchCallback, followingSearchCallback)
        characterCardPickerLauncher = registerForActivityResult(characterCardPickerCallback, characterCardPickerCallback)
        orderPickerLauncher = registerForActivityResult(closetImportCallback, closetImportCallback)
        groupSelectorLauncher = registerForActivityResult(groupSelectorCallback, groupSelectorCallback)
        imageViewerLauncher = registerForActivityResult(mediaViewerCallback, mediaViewerCallback)
        mediaSelector.registerLaunchers(this)
        // The fetch runs in lifecycleScope, so it is cancelled if the activity is destroyed before
        // it completes.
        lifecycleScope.launch {
            FileUploadUtil.fetchSupportFileTypes(FeedEditorViewModel.defaultParams())
        }
        // Both initializers read the same intent arguments, and each one acts only when those
        // arguments are of its own type.
        initFromRouter()
        initFromDrawRouter()
        setContent {
            ComposeRoot()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Passes super.onBackPressed as the fallback, so the system back behaviour only runs when
        // no loading flag is set.
        onBackPressedAction { super.onBackPressed() }
    }

    @Composable
    private fun EventBlock() {
        // Keying the effect on Unit starts the collection once for as long as EventBlock stays in
        // the composition.
        LaunchedEffect(Unit) {
            viewModel.events.collect { event ->
                when (event) {
                    is FeedEditorViewModel.UiEvent.SendToast -> {
                        showToast(event.msg)
                    }

                    is FeedEditorViewModel.UiEvent.SendToastRes -> {
                        // The list of format arguments is spread into getString's varargs.
                        showToast(getString(event.resId, *event.formatArgs.toTypedArray()))
                    }

                    FeedEditorViewModel.UiEvent.OpenFriendPicker -> {
                        followingSearchLauncher.launch(UnitArg)
                    }

                    is FeedEditorViewModel.UiEvent.SubmitSuccess -> {
                        val results = event.editorResults
                        // When results are null, the activity finishes without calling setResult,
                        // so the caller gets the default result.
                        if (results != null) {
                            val data = Intent()
                            ActivityNavigator.putResult(data, results)
                            setResult(Activity.RESULT_OK, data)
                        }
                        finish()
                    }
                }
            }
        }
    }

    /**
     * While topics, setting cards or groups are loading, a back press clears all three flags
     * instead of leaving, and the next press runs onBack, which defaults to finish().
     */
    private fun onBackPressedAction(onBack: () -> Unit = { finish() }) {
        val state = viewModel.state
        if (state.isLoadingTopics || state.isLoadingSettingCards || state.isLoadingGroups) {
            state.isLoadingTopics = false
            state.isLoadingSettingCards = false
            state.isLoadingGroups = false
        } else {
            onBack()
        }
    }

    private fun initFromRouter() {
        val args = ActivityNavigator.getArgs<app.nav.ActivityArgs>(intent)
        if (args is FeedEditorRouter.EditorEditArgs) {
            // Edit arguments without a feed id leave the view model untouched; null text and
            // images become empty values.
            val feedId = args.feedId ?: return
            viewModel.loadEditorParams(
                feedId = feedId,
                text = args.text.orEmpty(),
                entities = args.entities,
                group = args.group,
                images = args.images.orEmpty(),
                linkedOrder = args.linkedOrder,
                linkedSettings = args.linkedSettings,
                feedType = args.feedType,
                relatedProduct = args.relatedProduct
            )
        }
    }

    private fun initFromDrawRouter() {
        val args = ActivityNavigator.getArgs<app.nav.ActivityArgs>(intent)
        if (args is FeedEditorRouter.EditorPublishArgs) {
            viewModel.applyDefaultValues(
                campaignId = args.campaignId,
                defaultGroup = args.defaultGroup,
                defaultTopic = args.defaultTopic,
                localMedia = args.localMedia,
                drawDraftProcessMedia = args.drawDraftProcessMedia
            )
        }
    }

    private fun onMediaSelected(selected: List<MediaManagement>) {
        // The watermark setting is taken from the first item only; an empty selection skips it but
        // still calls replaceImages with an empty list.
        selected.firstOrNull()?.isOriginSelected?.let {
            PickImageWatermarkSettings.imSendImagePickImageWatermark = it
        }
        viewModel.replaceImages(selected.map { MediaSelection(it.media, it.localMedia) })
    }

    private fun openPreviewFile() {
        // Does nothing when the draft has no cover path, and the preview is opened read-only.
        val path = viewModel.state.drawDraft.coverImagePath ?: return
        ImageViewerLauncher.openSingleImage(
            context = this,
            image = ImageViewerLauncher.ImageData(file = File(path), canEdit = false),
        )
    }

    /**
     * Images are shown read-only, and mediaViewerCallback then applies whatever the user removed
     * in the viewer.
     */
    private fun openImageViewer(initialPosition: Int) {
        val items = viewModel.state.selectedImages.map { item ->
            ImageViewerLauncher.EditableImageData(
                imageData = ImageViewerLauncher.ImageData(
                    url = item.media?.url,
                    file = item.localMedia?.filePath?.let(::File),
                    canEdit = false
                )
            )
        }
        imageViewerLauncher.launch(
            ImageViewerLauncher.EditableImageViewerArgs(
                initialPosition = initialPosition,
                imageList = items
            )
        )
    }

    private fun showActionSheet() {
        // pageType serves as the image limit here: with a pageType of 9 and 4 images selected, the
        // album may pick 5 more.
        val remainingFileCount = viewModel.state.pageType - viewModel.state.selectedImages.size
        // A null permission value counts as not allowed.
        val supportDrawDraft = UserPermissions.publishDrawDraftPost.get() == true

        val sourceType = viewModel.state.drawMode
        val isPublishing = viewModel.state.isPublishing

        // Which entries the sheet offers: camera, album, draw draft
        val (supportCamera, supportPhotos, supportDraft) = when (sourceType) {
            null -> when (viewModel.state.mode) {
                is EditorMode.Normal -> Triple(!isPublishing, true, supportDrawDraft && !isPublishing)
                is EditorMode.Edit -> Triple(!isPublishing, true, false)
            }

            MessageSourceType.DRAW_DRAFT_PROCESS -> Triple(false, false, supportDrawDraft)

            else -> Triple(!isPublishing, true, false)
        }
        // Entries that are turned off receive a null callback. The draft entry only sets
        // isLoadingGroups, which the next back press clears.
        val dialog: ComposeBottomDialogFragment = PhotoPickingMethodSelectorDialog(
            onCameraClicked = if (supportCamera) { { launchCameraFromSheet() } } else null,
            onAlbumClicked = if (supportPhotos) { { launchPhotoPickerFromSheet(remainingFileCount) } } else null,
            onDrawDraftClicked = if (supportDraft) { { viewModel.state.isLoadingGroups = true } } else null,
        )
        dialog.showIn(supportFragmentManager)
    }

    private fun launchCameraFromSheet() {
        mediaSelector.launchCamera(
            supportedFileTypeList = FileUploadUtil.getSupportedFileTypes(FeedEditorViewModel.defaultParams().scene)
        )
    }

    private fun launchPhotoPickerFromSheet(remainingFileCount: Int) {
        val fileTypes = FileUploadUtil.getSupportedFileTypes(FeedEditorViewModel.defaultParams().scene)
        mediaSelector.launchPhotoPicker(
            supportedFileTypeList = fileTypes,
            maxSelectableCount = remainingFileCount,
        )
    }

    @Composable
    private fun ComposeRoot() {
        AppTheme {
            ComposeScreen()
        }
    }

    @Composable
    private fun ComposeScreen() {
        EventBlock()
        // Stays visible for as long as state.isPublishing is true.
        LoadingDialog(visible = state.isPublishing)
        // The body is wrapped in a load state; retry reloads the feed parameters through the view
        // model.
        AppLoadablePassive(
            state = state.loadState,
            errorText = getString(R.string.feed_editor_load_failed),
            onRetryClicked = {
                viewModel.loadFeedParams()
            },
        ) {
            ComposeBody()
        }
    }

    /**
     * A getter, so each read goes through viewModel.state instead of holding a captured copy.
     */
    private val state get() = viewModel.state

    @Composable
    private fun ComposeBody() {
        FeedEditorPage(
            viewModel = viewModel,
            onBackClicked = ::requestBack,
            onConfirmLeave = ::finishScreen,
            onAddImageClicked = ::showActionSheet,
            onImageClicked = ::openImageViewer,
            onDrawDraftCoverClicked = ::openPreviewFile,
            onFriendQuickActionClicked = ::onOpenFollowingSearch,
            onGroupClicked = ::onOpenGroupSelector,
            onImportFromOrderClicked = ::onOpenOrderPicker,
            onAssociationClicked = ::onOpenCharacterPicker,
            onDrawDraftSelected = ::onDrawDraftSelected,
            onSellerClicked = ::openUserDetail
        )
    }

    private fun requestBack() {
        // Uses the default finish() rather than super.onBackPressed, but still clears loading
        // flags first.
        onBackPressedAction()
    }

    private fun finishScreen() {
        // Leaves immediately and skips the loading-flag check in onBackPressedAction.
        finish()
    }

    private fun onOpenFollowingSearch() {
        followingSearchLauncher.launch(UnitArg)
    }

    private fun onOpenGroupSelector() {
        // Once publishing has started and a group is already chosen, the group cannot be changed
        // and a toast explains why.
        if (state.isPublishing && state.selectedGroup != null) {
            showToast(getString(R.string.feed_editor_group_locked))
            return
        }
        // The current group is preselected; listOfNotNull passes an empty list when none is set.
        groupSelectorLauncher.launch(AlteVanSelectorActivity.Args(scene = FeedType.PUBLISH, preSelectedGroups = listOfNotNull(state.selectedGroup)))
    }

    private fun onOpenOrderPicker() {
        // Limited to one order, matching closetImportCallback, which handles a single result.
        orderPickerLauncher.launch(
            ClosetRouter.ClosetImportSelectorArgs(
                closetId = "",
                maxSelectCount = 1,
                scene = ClosetRouter.ImportScene.COMMUNITY_FEED
            )
        )
    }

    private fun onOpenCharacterPicker() {
        // A copy of the current cards is passed in, and at most three can be selected.
        characterCardPickerLauncher.launch(CharacterCardNavigator.CharacterCardPickerArgs(
            scene = CharacterCardNavigator.CharacterCardScene.COMMUNITY_POST_EDIT,
            selectedCharacterCard = state.relatedSettingCards.toList(),
            selectableCountMax = 3
        ))
    }

    private fun onDrawDraftSelected(drawDraft: DrawDraft, isProcess: Boolean) {
        // The activity is passed as the context for the cover processing.
        viewModel.processDrawDraftCover(this, drawDraft, isProcess)
    }

    private fun openUserDetail(userId: String) {
        UserDetailRouter.openUserDetail(
            context = this,
            fromPage = UserDetailRouter.FromPage.OTHER,
            uid = userId
        )
    }

    companion object
}
