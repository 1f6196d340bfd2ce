/*
 * Shows a bottom sheet where the user browses order files in a pager with one tab per file type,
 * previews the chosen files in an editable image viewer, and returns the selection to the caller.
 * OrderFileSelectorViewModel holds all shared state: the tabs, the selected file type, the
 * selected pages in artworkPages, and initialLoading, which controls whether the sheet is visible.
 * A tab click becomes a ViewModel event that scrolls the pager, and every page change writes the
 * selected file type back. When the sheet closes, the activity finishes and attaches a result only
 * if the ViewModel reports a pending refresh.
 */
package com.netease.huajia.artworks.ui

import app.alert.AlertActivity
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import appbar.AppTopBar
import app.button2.AppUpIcon
import dialog.BaseBottomSheetDialog
import app.dialog.DialogDimens
import app.artwork.viewer.OrderFileSelectorViewModel
import app.artwork.viewer.OrderFileSelectorViewModel.TabAction
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import app.layout.Tab as HomeTab
import app.layout.mainPagerTabs
import app.nav.ActivityNavigator
import orderfile.OrderFileType
import app.artworks.ui.OrderFileSelectorBottomBar
import app.artworks.ui.OrderFileSelectorPage
import res.ColorRes
import app.route.ArtworkNavigator.OrderFileSelectorArgs
import app.route.ArtworkNavigator.OrderFileSelectorResult
import app.route.ImageViewerLauncher.EditableImageData
import app.route.ImageViewerLauncher.EditableImageViewerActivityBase
import app.route.ImageViewerLauncher.EditableImageViewerArgs
import app.route.ImageViewerLauncher.EditableImageViewerResult
import app.route.ImageViewerLauncher.ImageData
import app.theme.AppTheme

class OrderFileSelectorActivity : AlertActivity() {

    private val viewModel: OrderFileSelectorViewModel by viewModels()

    /**
     * Reads the arguments lazily from the launch intent; the non-null cast throws if the intent
     * carries no OrderFileSelectorArgs.
     */
    private val viewerArgs: OrderFileSelectorArgs by lazy {
        ActivityNavigator.getArgs<OrderFileSelectorArgs>(this.intent) as OrderFileSelectorArgs
    }

    /**
     * Assigned in onCreate, so openImageViewer depends on onCreate having run first.
     */
    private lateinit var imageViewerLauncher: ActivityResultLauncher<EditableImageViewerArgs>
    private val resultContract2 by lazy { object : EditableImageViewerActivityBase() {

        override fun onActivityResult(result: EditableImageViewerResult?) {
            // A null result, such as when the viewer closes without a result, leaves the selection
            // untouched.
            if (result == null) {
                return
            }
            // Collects the non-null URLs of the images the viewer sent back.
            val deletedImageUrls = result.imageList.map { it.imageData.url }.filterNotNull().toSet()
            // Drops every page whose URL is not in the returned set, so the selection keeps only
            // the returned images; for pages A, B and C with A and C returned, B is removed.
            viewModel.artworkPages.removeAll {
                it.orderFileWithOrderInfo.fileUrl !in deletedImageUrls
            }
        }
    } }

    @Composable
    private fun renderRoot() {
        AppTheme {
            renderSheet()
        }
    }

    @Composable
    private fun renderSheet() {
        // The sheet stays shown while initialLoading is true, and closing it goes through
        // finishWithSelection.
        BaseBottomSheetDialog(
            visibleProvider = viewModel.initialLoading,
            cancelOnTouchOutside = false,
            onClose = ::finishWithSelection,
        ) {
            renderSheetContent()
        }
    }

    @Composable
    private fun renderSheetContent() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = DialogDimens.maxDialogWidth),
        ) {
            AppTopBar(
                title = { renderTabBar() },
                navigationIcon = { renderBackButton() },
                containerColor = Color.Transparent,
                elevation = 0.dp,
                contentPadding = PaddingValues(horizontal = 0.dp),
            )
            val tabs = viewModel.fileTypeTabs
            // The page count is a lambda, so it is read again from the tab list and follows any
            // change to it.
            val pagerState = rememberPagerState(pageCount = { tabs.value.size })
            // Runs whenever the current page changes, whether from a swipe or from an animated
            // scroll, and keeps selectedFileType in step with the visible page.
            LaunchedEffect(pagerState.currentPage) {
                viewModel.selectedFileType.value = tabs.value[pagerState.currentPage]
            }
            // Keyed on Unit, so one collector lives as long as this composition; collectLatest
            // cancels an unfinished scroll when a newer switch arrives.
            LaunchedEffect(Unit) {
                viewModel.switchTabEvents
                    .filterIsInstance<TabAction.SwitchTab>()
                    .collectLatest {
                        val index = tabs.value.indexOfFirst { tab -> tab.id == it.tab.id }
                        // A tab id that is missing from the current tab list is ignored.
                        if (index != -1) {
                            pagerState.animateScrollToPage(index)
                        }
                    }
            }
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxWidth().weight(1f),
                beyondViewportPageCount = 1,
            ) {
                renderPage(it)
            }
            OrderFileSelectorBottomBar(
                onPreviewClicked = ::openImageViewer
            )
        }
    }

    @Composable
    private fun renderTabBar() {
        mainPagerTabs(
            tabs = viewModel.fileTypeTabs.value,
            selectedTab = viewModel.selectedFileType.value,
            containerColor = Color.Transparent,
            onTabChanged = { clickedTab -> onTabClicked(clickedTab) }
        )
    }

    @Composable
    private fun renderBackButton() {
        AppUpIcon(
            onClick = { dispatchBack() },
        )
    }

    @Composable
    private fun renderPage(page: Int) {
        val fileTab = viewModel.fileTypeTabs.value[page]
        // Matches the tab to an OrderFileType by id; the !! throws if no enum value has that id.
        val fileType = OrderFileType.values().firstOrNull { it.id == fileTab.id }!!
        OrderFileSelectorPage(Modifier.fillMaxSize(), fileType, viewModel)
    }

    private fun onTabClicked(clickedTab: HomeTab) {
        viewModel.switchTab(clickedTab)
    }

    private fun dispatchBack() {
        // The top-bar back icon takes the same path as a system back press.
        onBackPressed()
    }

    private fun openImageViewer() {
        val images = viewModel.artworkPages
        // With nothing selected, no viewer opens.
        if (images.isEmpty()) {
            return
        }
        imageViewerLauncher.launch(
            EditableImageViewerArgs(
                initialPosition = 0,
                imageList = viewModel.artworkPages.map {
                    EditableImageData(
                        imageData = ImageData(
                            url = it.file.fileUrl,
                        ),
                    )
                },
            )
        )
    }

    private fun finishWithSelection() {
        // Without a pending refresh, the activity finishes and no result is set here.
        if (viewModel.hasPendingRefresh) {
            setResult(
                RESULT_OK,
                Intent().apply {
                    ActivityNavigator.putResult(
                        intent = this,
                        result = OrderFileSelectorResult(
                            selectedOrderFiles = viewModel.artworkPages.map { it.orderFileWithOrderInfo },
                            isWatermarkSelected = viewModel.filterTabsVisible.value
                        )
                    )
                }
            )
        }
        finish()
    }

    // Hides the sheet instead of finishing the activity directly.
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Clearing the flag hides the sheet.
        viewModel.initialLoading.value = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialises the ViewModel before setContent so the first composition sees its state.
        viewModel.initialize(this, viewerArgs)
        window.statusBarColor = getColor(ColorRes.statusBar)
        // Registered in onCreate, which meets the Activity Result API rule that registration
        // happens before the activity is started.
        imageViewerLauncher = registerForActivityResult(resultContract2, resultContract2)
        setContent { renderRoot() }
    }

}
