/*
 * Lists a user's order files in tabs and lets them view or save them. Clicking an item turns the
 * tab's files into image data and opens the image viewer through a result launcher. A true result
 * from the viewer reloads the current tab. Saving runs in steps: the view model emits a save-path
 * event, the activity stores the chosen file in the view model and opens a save picker, and the
 * picker's result starts the download and clears the stored file. Both launchers are registered in
 * onCreate, before any click or event can use them.
 */
package com.netease.huajia.artworks.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.artwork.viewer.OrderFilesViewModel
import app.artwork.viewer.OrderFilesViewModel.OrderFilesEvent
import app.artworks.ui.OrderFilesPage
import app.media.picker.AppMediaPicker
import app.route.ArtworkNavigator.ImageViewerArgs as ArtworkDetailArgs
import app.route.ArtworkNavigator.ImageViewerArgs.ImageData
import app.route.ArtworkNavigator.ArtworkImageViewerActivityRoute
import app.route.ArtworkNavigator.ArtworksArgs
import app.route.ImageViewerLauncher.ImageViewerArgs
import orderfile.OrderFileItem
import orderfile.OrderFileType
import app.nav.ActivityNavigator
import app.nav.BinderArgs
import app.nav.BooleanResult
import app.theme.AppTheme
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

class OrderFilesActivity : AlertActivity() {

    private val viewModel: OrderFilesViewModel by viewModels()

    private lateinit var imageViewLauncher: ActivityResultLauncher<BinderArgs>

    /**
     * Lazy, so it is built on first use in onCreate. The callback does nothing unless a file was
     * stored by the save-path event, so a picker result with nothing pending is dropped.
     */
    private val mediaPicker by lazy {
        AppMediaPicker(context = this, onPickSavePathResult = { uri ->
            val target = viewModel.selectedFile
            if (target != null) {
                coroutineScope.launch {
                    viewModel.downloadFile(target, uri, this@OrderFilesActivity)
                }
                // The running coroutine already holds target, so clearing here does not stop the
                // download, and a later picker result cannot reuse the same file.
                viewModel.selectedFile = null
            }
        })
    }

    /**
     * The double-bang throws if the intent has no ArtworksArgs, so the activity cannot run without
     * them.
     */
    private val args by lazy { ActivityNavigator.getArgs<ArtworksArgs>(intent)!! }

    // Reloads the selected tab when the image viewer reports a change
    private val pickerCallback = object : ArtworkImageViewerActivityRoute() {
        override fun onResult(result: BooleanResult?) {
            // With no selected tab, the result is ignored even when it is true.
            val currentTab = viewModel.selectedTabState.value ?: return
            if (result?.value == true) {
                viewModel.refresh(currentTab)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same object is both the contract and the result callback. AndroidX requires this
        // registration before the activity reaches STARTED, which is why it happens in onCreate.
        imageViewLauncher = registerForActivityResult(pickerCallback, pickerCallback)
        mediaPicker.registerLaunchers(this)
        // Tabs are built before setContent, so the page's first composition sees them.
        viewModel.buildTabs(args.shouldShowSoldArtworks)
        setContent {
            AppTheme {
                OrderFilesPage(
                    onBack = { finish() },
                    onItemClicked = { index, artworks ->
                        val images = artworks.mapNotNull { artwork ->
                            artwork?.orderFileWithOrderInfo?.let {
                                ImageData(
                                    url = it.fileUrl,
                                    id = it.id,
                                    canPreview = it.isPreviewable,
                                    orderId = it.orderId,
                                    targetId = it.targetId,
                                    orderType = it.orderType,
                                    fileSize = it.fileSize,
                                    createTimeSeconds = it.createTimeSeconds,
                                    mimeType = it.fileType,
                                    fileName = it.fileName
                                )
                            }
                        }
                        val viewerArgs = ImageViewerArgs(
                            initialPosition = index,
                            imageList = images,
                            showBottomIndicator = false,
                            exitIfSingleClick = true,
                            user = null
                        )
                        imageViewLauncher.launch(
                            BinderArgs(
                                ArtworkDetailArgs(
                                    // true while the bought-files tab is selected
                                    viewModel.selectedTabState.value?.id == OrderFileType.ORDER_FILE_BOUGHT.id,
                                    viewerArgs
                                )
                            )
                        )
                    }
                )
            }

            // The Unit key starts this collector once when the content first composes, and it is
            // cancelled when the content leaves composition.
            LaunchedEffect(Unit) {
                viewModel.events.filterIsInstance<OrderFilesEvent>()
                    .collect {
                        when (it) {
                            is OrderFilesEvent.PickingSavePathEvent -> {
                                // The file is stored before the picker opens, so the save-path
                                // callback can find it.
                                viewModel.selectedFile = it.artworkBought
                                mediaPicker.launchSavePicker(
                                    fileName = it.artworkBought.fileName,
                                    mimeType = it.artworkBought.fileType
                                )
                            }

                            else -> {}
                        }
                    }
            }
        }
    }

}
