/*
 * Renders an order's image, three-dimensional and uncategorized files as a two-column grid of
 * cards, or an empty view when none match, and wires each card's download, share and open actions.
 * Whether the viewer may upload files decides, through getDownloadImageUrl, whether downloads use
 * the original URL or a resized one, and the share action makes the same choice. Download progress
 * lives in the view model's downloadProgress map, keyed by file id: the local download function
 * writes it from listener callbacks, and each card reads it back on recomposition. Files that need
 * confirmation go through pendingSaveFile and saveFileState, which open SaveFileDialog, and the
 * dialog's confirm, preview and dismiss callbacks finish or clear that pending state.
 */
package product_order_detail.ui

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.core.model.android_config.ImageViewerConfig
import coreui.CoreActivity
import com.netease.huajia.orders_base.model.OrderFile
import kotlinx.coroutines.launch
import analytics.DownloadSource
import app.util2.AppContext
import com.netease.huajia.R as CommonR
import app.repository2.ConfigRepository as ConfigManager
import media.download.FileDownloadUtil as FileDownloader
import app.image2.FitMode as ImageScaleMode
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene as ImageUsage
import app.order.file.MediaType
import com.netease.huajia.R
import app.crash.SentinelLogger as DownloadReporter
import app.route.ImageViewerLauncher
import router.ShareRouter
import router.WebRouter
import filesaver.SaveResult as SaveFileResult
import track.Tracker
import coroutines.launchCatching as safeLaunch
import app.order.detail.OrderDetailViewModel
import widget.OrderFileCard
import widget.SaveFileDialog

/**
 * Returns the stored fileUrl unchanged when originals are allowed. Otherwise it asks
 * ImageUrlBuilder for a 672 by 672 variant in fit mode, tagged as a product download thumbnail.
 */
private fun getDownloadImageUrl(orderFile: OrderFile, canDownloadOriginal: Boolean): String {
    if (canDownloadOriginal) {
        return orderFile.fileUrl
    } else {
        return ImageUrlBuilder.buildUrl(
            orderFile.fileUrl,
            672,
            672,
            ImageUsage.PRODUCT_DOWNLOAD_THUMBNAIL,
            fitMode = ImageScaleMode.FIT,
        )
    }
}

/**
 * Emits nothing until orderDetail has a value, so callers see no layout while it loads. The
 * optional content goes above the files: inside the scrolling column when there are no files, or
 * as a full-width first grid item otherwise.
 */
@Composable
fun ProductImageOrderFileContent(
    viewModel: OrderDetailViewModel = viewModel(),
    content: (@Composable () -> Unit)? = null,
) {
    val orderDetail = viewModel.orderDetail.observeAsState().value
    if (orderDetail == null) {
        return
    }
    val context = LocalContext.current
    // The cast throws if the composition's context is not a CoreActivity. The activity is passed
    // to the downloader and to downloadFileToSavePath.
    val activity = context as CoreActivity
    val coroutineScope = rememberCoroutineScope()
    // Keeps files whose category is image-or-file, three-dimensional or null. Any other category
    // is dropped, so an order holding only such files shows the empty view.
    val files = orderDetail.orderFiles.filter {
        it.category == MediaType.IMAGE_OR_FILE || it.category == MediaType.THREE_DIMENSIONAL || it.category == null
    }
    // remember keeps the same map reference across recompositions, so values the listener writes
    // are read by the card code below through it.
    val downLoadProgress = remember { viewModel.downloadProgress }
    // Computed each composition and captured by download, the share action and the dialog. It
    // selects original versus thumbnail URLs and which success toast appears.
    val canUploadFiles = viewModel.canUploadFile(orderDetail)

    // Downloads the original or a thumbnail, tracking progress and reporting the result.
    suspend fun download(file: OrderFile) {
        val url = getDownloadImageUrl(file, canUploadFiles)
        FileDownloader.download(
            activity = activity,
            url = url,
            saveUri = null,
            fileNameToSave = file.fileName,
            mimeTypeHint = file.fileType,
            downloadListener = object : FileDownloader.DefaultDownloadListener() {
                override suspend fun onProgress(downloadedBytes: Long, totalBytes: Long, progress: Float) {
                    // Stores the fraction as a Double per file id. Any value other than exactly
                    // 1.0 makes onDownload treat the file as still downloading.
                    downLoadProgress[file.id] = progress.toDouble()
                }

                override fun onCancelled() {
                    // Removing the entry lets the user start the same file again, because
                    // onDownload only blocks while an entry exists and is not 1.0.
                    viewModel.downloadProgress.remove(file.id)
                }

                override fun onSuccess(saveFileResult: SaveFileResult) {
                    // Setting 1.0 instead of removing the entry keeps the finished progress on the
                    // card while still allowing a new download.
                    downLoadProgress[file.id] = 1.0
                    // onSuccess is not a suspend function, so tracking and the toast are launched
                    // in the composition's scope.
                    coroutineScope.launch {
                        // Success is tracked only when the image viewer config enables it. A null
                        // androidConfig is passed straight into that check.
                        if (ImageViewerConfig.isReportDownloadSuccessEnabled(ConfigManager.androidConfig?.imageViewer)) {
                            Tracker.trackImageDownload(
                                DownloadSource.PRODUCT,
                                canUploadFiles,
                                url,
                                orderDetail.id,
                                file.fileType,
                                file.fileSize,
                                file.fileName,
                                saveFileResult.toString(),
                                null
                            )
                        }
                        // The toast reports a full save when originals are allowed and a thumbnail
                        // save otherwise, matching the URL that getDownloadImageUrl chose.
                        if (canUploadFiles) {
                            viewModel.showToast(context.getString(CommonR.string.save_success))
                        } else {
                            viewModel.showToast(context.getString(R.string.thumbnail_saved))
                        }
                    }
                }

                override fun onError(cause: Throwable) {
                    // Every failure is logged with the stored fileUrl, not the possibly resized
                    // url that was downloaded, before the optional tracking.
                    DownloadReporter.logProductOrderFileDownloadFailure(
                        file.fileUrl,
                        orderDetail.id,
                        file.fileType,
                        file.fileSize,
                        file.fileName,
                        cause
                    )
                    if (ImageViewerConfig.isReportDownloadFailureEnabled(ConfigManager.androidConfig?.imageViewer)) {
                        Tracker.trackImageDownload(
                            DownloadSource.PRODUCT,
                            canUploadFiles,
                            url,
                            orderDetail.id,
                            file.fileType,
                            file.fileSize,
                            file.fileName,
                            null,
                            cause
                        )
                    }
                    viewModel.downloadProgress.remove(file.id)
                    coroutineScope.launch {
                        viewModel.showToast(context.getString(CommonR.string.save_failed))
                    }
                }
            }
        )
    }

    Column(
            modifier = Modifier.fillMaxWidth()
    ) {
        // With no matching files, a plain scrollable column holds the header and the empty view
        // instead of a lazy grid.
        if (files.isEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                content?.invoke()
                OrderFileEmptyContent()
            }
        } else {
            // Uses two fixed columns. The header and spacer items span the full line, so the files
            // start at index 0 in the left column.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2)
            ) {
                if (content != null) {
                    item(
                        span = { GridItemSpan(maxLineSpan) },
                        contentType = "grid_header_content_dm"
                    ) {
                        content()
                    }
                }
                // The header, the spacer and the file cards each get their own content type, so
                // the grid reuses compositions only between items of the same kind.
                item(
                    span = { GridItemSpan(maxLineSpan) },
                    contentType = 2
                ) {
                    Spacer(modifier = Modifier.height(8.dp))
                }
                // Keying by id keeps per-item state, including the saved progress, attached to its
                // file if the list changes order.
                itemsIndexed(
                    files,
                    key = { _, orderFile -> orderFile.id },
                    contentType = { _, _ -> 1 }
                ) { index, file ->
                    var progress by rememberSaveable { mutableStateOf<Double?>(null) }
                    // Copies the shared map value into saveable local state only while an entry
                    // exists. After a cancel or error removes the entry, the card keeps its last
                    // progress value.
                    if (downLoadProgress.containsKey(file.id)) {
                        progress = downLoadProgress[file.id]
                    }
                    // Each card collects pickedSavePaths for as long as it stays composed. It acts
                    // only on events for its own file id and starts the save in the outer scope.
                    LaunchedEffect(Unit) {
                        viewModel.pickedSavePaths.collect { event ->
                            if (event.orderFile.id == file.id) {
                                coroutineScope.launch {
                                    viewModel.downloadFileToSavePath(event.orderFile, event.saveUri, activity)
                                }
                            }
                        }
                    }
                    // Even indexes sit in the left column, with 16 dp on the outer side and 4 dp
                    // on the inner side. Odd indexes mirror this: index 3 gets start 4 dp and end
                    // 16 dp, leaving an 8 dp gap between the columns.
                    OrderFileCard(
                        contentPadding = PaddingValues(
                            start = if (index % 2 == 0) 16.dp else 4.dp,
                            top = 12.dp,
                            end = if (index % 2 == 0) 4.dp else 16.dp,
                            bottom = 12.dp,
                        ),
                        file = file,
                        progress = progress,
                        selected = viewModel.isFileSelected(orderDetail, file),
                        selectable = viewModel.isFileSelectable(orderDetail, file),
                        isNew = file.isNew,
                        isMarked = file.isMarked,
                        downloading = viewModel.isDownloading(file),
                        onClick = {
                            viewModel.fileSelection.current.value = file
                        },
                        onDownload = {
                            if (!canUploadFiles && !file.thumbnailDownloadable) {
                                // Checked first: without upload rights, a file must allow
                                // thumbnail downloads at all.
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.download_thumbnail_not_allowed),
                                    Toast.LENGTH_LONG
                                ).show()
                            } else if (downLoadProgress.containsKey(file.id) && downLoadProgress[file.id] != 1.0) {
                                // An entry below 1.0 means a download is running. A finished entry
                                // at 1.0 lets the file be downloaded again.
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.file_downloading),
                                    Toast.LENGTH_LONG
                                ).show()
                            } else if (!file.isReady) {
                                // For a file that is not ready, viewers without upload rights get
                                // a toast, and all other viewers get a FileUnavailable event on
                                // the view model's events flow.
                                if (!canUploadFiles) {
                                    Toast.makeText(context, context.getString(R.string.file_not_ready), Toast.LENGTH_LONG).show()
                                } else {
                                    coroutineScope.launch {
                                        viewModel.events.emit(OrderDetailViewModel.UiEvent.FileUnavailable(file))
                                    }
                                }
                            } else if (viewModel.needsSaveConfirm(orderDetail) && file.isPreviewable) {
                                // pendingSaveFile is set before saveFileState opens the dialog, so
                                // the next composition captures this file for the dialog's
                                // callbacks.
                                viewModel.pendingSaveFile.value = file
                                viewModel.saveFileState.value = true
                            } else {
                                // Reached only when none of the checks above stopped the download.
                                coroutineScope.safeLaunch {
                                    download(file)
                                }
                            }
                        },
                        onShare = {
                            val canDownloadOriginal = viewModel.canUploadFile(orderDetail)
                            ShareRouter.shareImage(
                                context,
                                if (canDownloadOriginal) {
                                    file.fileUrl
                                } else {
                                    // Same thumbnail request as getDownloadImageUrl, with quality
                                    // 90 added.
                                    ImageUrlBuilder.buildUrl(
                                        file.fileUrl,
                                        672,
                                        672,
                                        ImageUsage.PRODUCT_DOWNLOAD_THUMBNAIL,
                                        quality = 90,
                                        fitMode = ImageScaleMode.FIT,
                                    )
                                },
                                orderDetail.productOriginalSnapshot.name ?: "",
                                ShareRouter.Source.PRODUCT
                            )
                        },
                        onOpen = {
                            val link = file.link
                            if (!link.isNullOrBlank()) {
                                // A non-blank link opens as a full-screen web page instead of in
                                // the file viewer.
                                WebRouter.open(context, file.link, fullScreen = true)
                            } else {
                                // Passes the whole filtered list, so the viewer has all of the
                                // grid's files, not only the one tapped.
                                viewModel.openFile(file, files, null)
                            }
                        },
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
    // Read at composition time. The three dialog callbacks close over this value, so they act on
    // the file that was pending when the dialog was last composed.
    val pendingSaveFile = viewModel.pendingSaveFile.value

    SaveFileDialog(
        viewModel.saveFileState,
        {
            // Confirming runs the same download path as the card, whose checks have already
            // passed.
            coroutineScope.safeLaunch {
                if (pendingSaveFile != null) {
                    download(pendingSaveFile)
                }
            }
        },
        {
            if (pendingSaveFile != null) {
                // Preview opens the URL the download would use, so a viewer without upload rights
                // sees the thumbnail.
                ImageViewerLauncher.openSingleImage(
                    context,
                    ImageViewerLauncher.ImageData(getDownloadImageUrl(pendingSaveFile, canUploadFiles))
                )
            }
        },
        {
            // Dismissing clears the pending file as well as closing the dialog, so a later opening
            // cannot act on a stale file.
            viewModel.pendingSaveFile.value = null
            viewModel.saveFileState.value = false
        }
    )
}
