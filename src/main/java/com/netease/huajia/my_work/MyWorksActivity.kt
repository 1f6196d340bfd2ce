/*
 * Shows the signed-in user's artworks as a paged Compose list. From it the user can upload new
 * images or enter a management mode for batch watermark, delete or add-tag actions on selected
 * artworks. Shared screen state lives in viewModel.uiState: composables read it, and click
 * handlers and activity results write it. onCreate must register the picker and the four result
 * launchers, prepare the paging flow and create the upload request before setContent. Results from
 * the sort, detail, tag editor and supplement screens feed back as list refreshes or selection
 * changes, as do toast events and EventBus CommonEvents of types 1 and 19.
 */
package com.netease.huajia.my_work

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.my_work.ui.MyArtworksSortActivity
import appbar.AppTopBar
import appbar.AppTopBarDefaultTitle as AppTopBarTitle
import app.media2.MediaManagement
import ui.bubble.AppBubble
import ui.bubble.ArrowDirection as BubbleDirection
import app.button2.AppActionButton
import app.button2.AppBackButton
import app.button2.AppButtonLarge as AppButton
import app.button2.AppCheckBoxIcon as AppCheckBox
import app.button2.AppIconButton
import app.button2.AppTextButton
import app.collection.type.ListEntryType
import app.event.CommonEvent
import app.layout.AppScaffold
import app.interaction.clickableHuajia as appClickable
import app.mywork.ui.MyWorkPage
import app.mywork.ui.MyWorkDialogUI as showMyWorkDialogUI
import app.nav.BinderArgs
import app.nav.BooleanResult
import app.nav.UnitArg
import app.repository2.LoginManager
import common.CommonStrings
import app.res.icons.IconResIds
import app.res.theme.ThemeResIds
import app.route.ArtworkNavigator.AddArtworkTagArgs
import app.route.ArtworkNavigator.ArtworkDetailActivityRoute
import app.route.ArtworkNavigator.ArtworkDetailArgs
import app.route.ArtworkNavigator.ArtworkDetailResult
import app.route.ArtworkNavigator.ArtworkTagEditorActivityRoute
import app.route.ArtworkNavigator.ArtworkTagEditorResult
import app.route.ArtworkNavigator.OrderFileSelectorResult as OrderFilesUploadState
import app.route.ArtworkNavigator.SupplementArtworkInfoActivityRoute
import app.route.ArtworkNavigator.SupplementArtworkInfoArgs
import app.route.ArtworkNavigator.SupplementArtworkInfoResult
import app.route.ArtworkNavigator.ArtworkArgsBase as TagEditorArgs
import app.route.TagSelectorScene
import app.category.ListPage as ArtworkDetailSource
import app.theme.AppTheme
import compose.withAlpha
import media.download.ImageTransformPollingBlock as ImagePollTransformBlock
import artwork.filter.tabs.ArtworkUploadPhotoPicker
import lanvatro.ArtworkSelectionViewModel.ManagementMode
import lanvatro.MyWorksViewModel
import lanvatro.UiEvent
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import uibase.LoadingBaseActivity

class MyWorksActivity : LoadingBaseActivity() {

    companion object

    private val viewModel: MyWorksViewModel by viewModels()

    /**
     * Resolved on first access and then cached for this activity instance. It is null when there
     * is no session or no user.
     */
    private val userId: String? by lazy {
        LoginManager.session?.user?.uid
    }

    override val eventBusEnabled: Boolean = true

    /**
     * Built lazily on its first access, which is the register(this) call in onCreate. Picked media
     * go to onMediaSelected, and updated order-file selections go to onMediaUpdated.
     */
    private val mediaManager by lazy {
        ArtworkUploadPhotoPicker(
            activity = getSelfActivity(),
            onMediaSelected = { onMediaSelected(it) },
            onMediaUpdated = { onMediaUpdated(it) },
        )
    }
    /**
     * One object serves as both the contract and the callback for registerForActivityResult. The
     * list is refreshed only when the sort screen returns true; a null or false result leaves it
     * unchanged.
     */
    private val sortCallback by lazy {
        object : MyArtworksSortActivity.Companion.SortResultContract() {
            override fun onResult(result: BooleanResult?) {
                if (result?.value == true) viewModel.refreshPage(true, false)
            }
        }
    }
    /**
     * Assigned in onCreate, so calling launchSort before onCreate runs would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var sortLauncher: ActivityResultLauncher<UnitArg>

    /**
     * Handles the artwork detail screen's result by collecting the ids of artworks flagged as
     * deleted and passing them to selectArtworks. For example, changedArtworkInfo of [a deleted, b
     * not deleted] yields [a]. A null result returns early without touching the selection.
     */
    private val tagSelectCallback by lazy {
        object : ArtworkDetailActivityRoute() {
            override fun onResult(output: ArtworkDetailResult?) {
                val result = output ?: return
                val deletedWorkIds = result.changedArtworkInfo
                    .mapNotNull { it.artworkId.takeIf { _ -> it.isDeleted } }
                viewModel.selectArtworks(deletedWorkIds)
            }
        }
    }
    private lateinit var artworkDetailLauncher: ActivityResultLauncher<BinderArgs>

    /**
     * Handles the tag editor's result, reacting only when hasUpdated is true. In that case it
     * leaves management mode first and then refreshes the page.
     */
    private val deleteCallback by lazy {
        object : ArtworkTagEditorActivityRoute() {
            override fun onResult(result: ArtworkTagEditorResult?) {
                if (result?.hasUpdated != true) return
                viewModel.uiState.setManagementMode(null)
                viewModel.refreshPage(false, true)
            }
        }
    }


    private lateinit var tagEditorLauncher: ActivityResultLauncher<TagEditorArgs>

    /**
     * Refreshes with the same arguments as the tag editor path, but does not change the management
     * mode.
     */
    private val confirmCallback by lazy {
        object : SupplementArtworkInfoActivityRoute() {
            override fun onResult(result: SupplementArtworkInfoResult?) {
                if (result?.hasUpdated == true) {
                    viewModel.refreshPage(false, true)
                }
            }
        }
    }
    private lateinit var supplementInfoLauncher: ActivityResultLauncher<SupplementArtworkInfoArgs>

    /**
     * Runs in lifecycleScope, so the pick is cancelled when the activity is destroyed. The boolean
     * passed back by the precheck is written straight into loadingDialogShown.
     */
    private fun launchAgreementCheck() = lifecycleScope.launch {
        mediaManager.pickMediaWithPrecheck(supportFragmentManager) { granted ->
            updateAgreementFlag(granted)
        }
    }

    private fun updateAgreementFlag(value: Boolean) {
        viewModel.uiState.loadingDialogShown.value = value
    }

    /**
     * Does nothing without tag-edit permission. The cover is built from the uploaded artwork's
     * file URL and dimensions, and the screen opens with no tags and no linked product.
     */
    private fun launchSupplementInfo(uploadedArtwork: Artwork) {
        if (!viewModel.uiState.hasEditTagPermission.value) return
        supplementInfoLauncher.launch(
            SupplementArtworkInfoArgs(
                artworkId = uploadedArtwork.id,
                artworkCover = Media(
                    url = uploadedArtwork.fileUrl,
                    imageWidth = uploadedArtwork.imageWidth,
                    imageHeight = uploadedArtwork.imageHeight,
                ),
                artworkTags = emptyList(),
                linkedProduct = null,
                fromScene = TagSelectorScene.SINGLE_ARTWORK_TAG_EDIT,
            )
        )
    }

    /**
     * Outside management mode it renders only the upload button. Inside it, it renders nothing if
     * the mode or the paging flow is null.
     */
    @Composable
    private fun BottomBar() {
        val state = viewModel.uiState

        if (!state.isInManagementMode()) {
            AppButton(
                text = stringResource(ThemeResIds.uploadArtwork),
                modifier = Modifier
                    .background(MaterialTheme.colors.background)
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                onClick = { launchAgreementCheck() },
            )
            return
        }

        val mode = state.getManagementMode() ?: return
        val mediaManagements = viewModel.pagingFlow?.collectAsLazyPagingItems() ?: return

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tapping this row toggles the selection of every currently loaded item, through
            // applyArtworkSelection.
            Row(
                modifier = Modifier
                    .appClickable("", onClick = { applyArtworkSelection(mediaManagements) })
                    .padding(horizontal = 0.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AppCheckBox(
                    checked = state.isSelectAllOfCurrentTab(),
                    modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                    iconSize = 14.dp,
                )
                // Shows the size of the whole selectedWorkIds set, which can be larger than the
                // number of loaded items.
                Text(
                    stringResource(ThemeResIds.selectedCount, state.selectedWorkIds.value.size),
                    color = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    style = MaterialTheme.typography.body2,
                )
            }

            Row(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The when expression must be exhaustive, so any new ManagementMode value needs a
                // label here and a branch in onBottomAction.
                AppActionButton(
                    text = when (mode) {
                        ManagementMode.WATERMARK -> stringResource(ThemeResIds.addWatermark)
                        ManagementMode.DELETE -> stringResource(CommonStrings.delete)
                        ManagementMode.ADD_TAG -> stringResource(ThemeResIds.addTag)
                    },
                    subText = stringResource(ThemeResIds.addWatermark),
                    onClick = { onBottomAction(mode) },
                )
            }
        }
    }

    /**
     * Works only on itemSnapshotList.items, which holds the loaded, non-null items, so artworks on
     * pages not yet loaded are never added or removed. If select-all is on, the loaded ids are
     * removed; otherwise they are added with the max-count check enabled. checkAllSelectedEvent
     * then recomputes the select-all state.
     */
    private fun applyArtworkSelection(
        mediaManagements: LazyPagingItems<Artwork>,
    ) {
        if (viewModel.uiState.isSelectAllOfCurrentTab()) {
            viewModel.uiState.removeSelectedWorks(mediaManagements.itemSnapshotList.items.map { it.id })
        } else {
            viewModel.uiState.addSelectedWorks(
                this,
                mediaManagements.itemSnapshotList.items.map { it.id },
                shouldCheckIfOverMaxCount = true
            )
        }
        viewModel.checkAllSelectedEvent()
    }

    /**
     * Ignored when nothing is selected. Watermark and delete only raise confirm-dialog flags,
     * which the dialogs in showMyWorkDialogUI then handle.
     */
    private fun onBottomAction(mode: ManagementMode) {
        if (!viewModel.hasSelection()) return

        when (mode) {
            ManagementMode.WATERMARK -> {
                viewModel.uiState.addWatermarkConfirmDialogShown.value = true
            }
            ManagementMode.DELETE -> {
                viewModel.uiState.deleteConfirmDialogShown.value = true
            }
            ManagementMode.ADD_TAG -> {
                // For example, with max 50, selecting 51 shows the exceeded toast, while selecting
                // exactly 50 opens the tag editor with the selection copied into a list.
                val max = viewModel.uiState.batchAddTagArtworkCountMax.value
                if (viewModel.uiState.selectedWorkIds.value.size > max) {
                    showToastOrEmpty(getString(ThemeResIds.addTagCountExceeded, max))
                } else {
                    tagEditorLauncher.launch(
                        AddArtworkTagArgs(
                            artworkIds = viewModel.uiState.selectedWorkIds.value.toList(),
                            fromScene = TagSelectorScene.MULTIPLE_ADD_ARTWORK_TAG,
                        )
                    )
                }
            }
        }
    }

    @Composable
    private fun TopBar() {
        AppTopBar(
            title = { TopBarTitle() },
            actions = { TopBarActions() },
            navigationIcon = { TopBarNavIcon() },
        )
    }

    @Composable
    private fun TopBarTitle() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            AppTopBarTitle(stringResource(ThemeResIds.myWorks))
            // The tip bubble and its icon are composed only for a non-blank tip, so a null or
            // blank tip hides them both.
            val tip = viewModel.uiState.tipInTopBar.value
            if (!tip.isNullOrBlank()) {
                // Remembered for as long as the bubble stays in composition. It starts closed, and
                // tapping the tip icon sets it to true.
                val opened = remember { mutableStateOf(false) }
                AppBubble(
                    tip,
                    opened,
                    BubbleDirection.BOTTOM_R2L,
                    6.dp,
                    0.dp,
                    Dp.Unspecified,
                ) {
                    TopBarNoticeContent(opened)
                }
            }
        }
    }

    @Composable
    private fun TopBarNoticeContent(opened: MutableState<Boolean>) {
        AppIconButton(
            icon = IconResIds.tip,
            padding = PaddingValues(
                start = 3.5.dp,
                top = 8.dp,
                bottom = 8.dp,
            ),
            color = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            onClick = { opened.value = true },
        )
    }

    @Composable
    private fun TopBarNavIcon() {
        AppBackButton(onClick = { finish() })
    }

    /**
     * Shows Cancel in management mode and a manage label otherwise. Both call onManageToggleClick,
     * which decides what happens from the current mode.
     */
    @Composable
    private fun TopBarActions() {
        val onManageClick = { onManageToggleClick() }
        if (viewModel.uiState.isInManagementMode()) {
            AppTextButton(
                text = stringResource(CommonStrings.cancel),
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
                onClick = onManageClick,
            )
        } else {
            val manageText = stringResource(ThemeResIds.manage)
            Text(
                text = manageText,
                modifier = Modifier
                    .appClickable(manageText + "", onClick = onManageClick)
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                style = AppTheme.text.caption,
            )
        }
    }

    /**
     * Select-all is cleared in both branches. Leaving management mode sets the mode to null, while
     * entering it only opens the management dialog and leaves setting the mode to that dialog.
     */
    private fun onManageToggleClick() {
        viewModel.uiState.setSelectAllOfCurrentTab(false)
        if (viewModel.uiState.isInManagementMode()) {
            viewModel.uiState.setManagementMode(null)
        } else {
            viewModel.uiState.showManagementDialog.value = true
        }
    }

    /**
     * Uploads the picked images as NORMAL entries. On completion the list is refreshed, and the
     * supplement-info screen opens only when exactly one artwork was uploaded, so batch uploads
     * skip it.
     */
    private fun onMediaSelected(
        mediaManagements: List<MediaManagement>,
    ) {
        viewModel.updateArtworkTags.startUpload(
            context = getSelfActivity(),
            images = mediaManagements,
            uploadArtworkType = ListEntryType.NORMAL,
            updateWatermarkPreference = true,
        ) { uploaded ->
            viewModel.refreshPage(true, false)
            if (uploaded.size == 1) launchSupplementInfo(uploaded[0])
        }
    }

    /**
     * A null update does nothing. So does a null uploadRequest, because of the safe call; onCreate
     * creates the request before any media can be picked.
     */
    private fun onMediaUpdated(mediaManagementsUpdateInfo: OrderFilesUploadState?) {
        if (mediaManagementsUpdateInfo == null) return
        viewModel.updateArtworkTags.uploadRequest?.startUploadDisallowConcurrency(
            context = getSelfActivity(),
            artworks = mediaManagementsUpdateInfo.selectedOrderFiles,
            isWatermarkSelected = mediaManagementsUpdateInfo.isWatermarkSelected,
        ) {
            viewModel.refreshPage(true, false)
            if (it.size == 1) launchSupplementInfo(it[0])
        }
    }

    /**
     * The collection lives in lifecycleScope until the activity is destroyed and keeps running
     * while the activity is stopped. Only toast events cause any action; every other event type is
     * received and ignored.
     */
    private fun observeUiEvents() {
        lifecycleScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    is UiEvent.ToastEvent -> showToastOrEmpty(event.message)
                    is UiEvent.Dismissed -> {}
                    UiEvent.ProgressListener -> {}
                    is UiEvent.ScrollToIndex -> {}
                    UiEvent.RefreshTags -> {}
                }
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread. Event types 1 and 19 refresh the list,
     * and all other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        when (event.type) {
            1, 19 -> viewModel.refreshPage(true, false)
        }
    }

    /**
     * Renders nothing if pagingFlow is null. onCreate calls ensurePagingFlow before setContent so
     * that the first composition already has a flow.
     */
    @Composable
    private fun ScreenContent() {
        val listData = viewModel.pagingFlow?.collectAsLazyPagingItems() ?: return
        val loadState = listData.loadState
        // Keyed on the refresh load state, so the effect runs again whenever refresh changes. The
        // select-all state is rechecked once loading has finished, which keeps it correct after a
        // refresh replaces the items.
        LaunchedEffect(loadState.refresh) {
            if (listData.loadState.refresh is LoadState.NotLoading) viewModel.checkAllSelectedEvent()
        }

        AppScaffold(
            topBar = { TopBarContent() },
            content = { ListContent(listData, it) },
        )
        // The dialogs are composed outside the scaffold, and the sort option in them opens the
        // sort screen through launchSort.
        showMyWorkDialogUI({ launchSort() }, viewModel)
        // Receives null whenever there is no upload request.
        ImagePollTransformBlock(viewModel.updateArtworkTags.uploadRequest?.imageTransformPollingState)
    }

    @Composable
    private fun TopBarContent() {
        TopBar()
    }

    @Composable
    private fun ListContent(listData: LazyPagingItems<Artwork>, paddingValues: PaddingValues) {
        MyWorkPage(
            viewModel = viewModel,
            onItemClick = { openArtworkDetail(listData, it) },
            bottomBar = { ContentBody() },
            modifier = Modifier.padding(paddingValues)
        )
    }

    @Composable
    private fun ContentBody() {
        BottomBar()
    }

    @Composable
    private fun ActivityContent() {
        AppTheme {
            ScreenContent()
        }
    }

    /**
     * Passes the ids of the loaded items together with the tapped index, so the detail screen can
     * page through the same list. Its result comes back through tagSelectCallback.
     */
    private fun openArtworkDetail(
        mediaManagements: LazyPagingItems<Artwork>,
        index: Int,
    ) {
        val refs = mediaManagements.itemSnapshotList.items.map { it.id }
        val args = ArtworkDetailArgs(
            artworkIds = refs,
            initialIndex = index,
            pageReferer = ArtworkDetailSource.MY_ARTWORKS,
            authorCanTopArtwork = true,
        )
        artworkDetailLauncher.launch(BinderArgs(args))
    }

    private fun launchSort() {
        sortLauncher.launch(UnitArg)
    }

    /**
     * registerForActivityResult has to be called before the activity reaches STARTED, which is why
     * every launcher is registered here, ahead of setContent and any click that launches one. The
     * upload request is created before content is set so that the polling block and onMediaUpdated
     * can find it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mediaManager.register(this)
        artworkDetailLauncher = registerForActivityResult(
            tagSelectCallback, tagSelectCallback
        )
        sortLauncher = registerForActivityResult(sortCallback, sortCallback)
        tagEditorLauncher = registerForActivityResult(deleteCallback, deleteCallback)
        supplementInfoLauncher = registerForActivityResult(confirmCallback, confirmCallback)
        viewModel.ensurePagingFlow(getSelfActivity())
        viewModel.updateArtworkTags.createUploadRequest(ListEntryType.NORMAL, null)
        setContent { ActivityContent() }
        observeUiEvents()
    }

}
