/*
 * Lets the user pick files of a product order in a bottom sheet and returns them to the caller.
 * The launch args from the intent go to the view model in onCreate before the Compose content is
 * set. The sheet stays shown while viewModel.loading is true, and the close icon and the back key
 * clear that flag. The selection can be previewed in an editable image viewer, whose result prunes
 * the selection. submit is wired as the sheet's onClose and, in multi-select mode, packs the
 * selected files as Media into the result intent before finishing.
 */
package com.netease.huajia.product_order_detail

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.alert.AlertActivity
import dialog.BaseBottomSheetDialog
import app.dialog.DialogDimens
import app.nav.ActivityNavigator
import app.order.detail.ProductOrderFilesSelectorViewModel
import app.route.ImageViewerLauncher
import app.route.OrderNavigator2
import app.theme.AppTheme
import app.util2.InsetsUtils
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import com.netease.huajia.R
import com.netease.huajia.media_manager.model.Media
import product_order_detail.ui.PreviewFilesButton
import product_order_detail.ui.ProductOrderFilesSelectorPage
import systembars.EdgeToEdgeHelper

internal class ProductOrderFilesSelectorActivity : AlertActivity() {
    private val viewModel: ProductOrderFilesSelectorViewModel by viewModels()

    /**
     * Read once, on first use; the !! makes a missing or unreadable launch argument throw, so the
     * activity must be started with these args.
     */
    private val launcherIn: OrderNavigator2.ProductOrderFilesSelectorLaunchArgs by lazy {
        ActivityNavigator.getArgs<OrderNavigator2.ProductOrderFilesSelectorLaunchArgs>(intent)!!
    }

    // One instance serves as both the contract and the callback of the image viewer launcher.
    private val imageViewerCallback by lazy {
        ImageViewerResultCallback(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.let {
            InsetsUtils.setStatusBarColor(it, getColor(R.color.page_primary_bg))
            EdgeToEdgeHelper.setEdgeToEdge(it, isDark = false)
        }
        // Applied before setContent so that the first composition of the page already sees the
        // launch state.
        viewModel.applyLauncherArgs(launcherIn)
        // Registered in onCreate because result launchers must be registered before the activity
        // reaches STARTED; the lateinit launcher below is only used from click handlers, after
        // this has run.
        imageViewerLauncher = registerForActivityResult(imageViewerCallback, imageViewerCallback)
        setContent { dialog() }
    }

    /**
     * Super is not called, so the back key never finishes the activity directly; it only hides the
     * sheet by clearing the visibility flag.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        viewModel.loading.value = false
    }

    @Composable
    private fun dialog() {
        AppTheme {
            BaseBottomSheetDialog(
                visibleProvider = viewModel.loading,
                cancelOnTouchOutside = true,
                onClose = ::submit,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(max = DialogDimens.maxDialogWidth),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    AppCommonTopAppBar(
                        title = stringResource(R.string.select_product_order_files_dialog_title),
                        navigationIcon = NavigationIcon.CLOSE,
                        onNavigationClick = { viewModel.loading.value = false },
                        containerColor = Color.Transparent,
                    )
                    ProductOrderFilesSelectorPage(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        viewModel = viewModel,
                    )
                    PreviewFilesButton(
                        onClick = {
                            if (viewModel.selectedFiles.isEmpty()) {
                                return@PreviewFilesButton
                            }
                            imageViewerLauncher.launch(
                                ImageViewerLauncher.EditableImageViewerArgs(
                                    initialPosition = 0,
                                    imageList = viewModel.selectedFiles.map { file ->
                                        ImageViewerLauncher.EditableImageData(
                                            imageData = ImageViewerLauncher.ImageData(
                                                url = file.fileUrl,
                                                canDownload = false,
                                            ),
                                        )
                                    },
                                ),
                            )
                        },
                    )
                }
            }
        }
    }

    /**
     * In single-select mode no result is set, so the caller gets the default RESULT_CANCELED; in
     * both modes the activity finishes.
     */
    private fun submit() {
        if (viewModel.isMultiSelect) {
            val intent = Intent()
            val medias = viewModel.selectedFiles.map { file ->
                file.let {
                    Media(
                        url = it.fileUrl,
                        createdTimeSec = it.createTimeSeconds,
                        name = it.fileName,
                        size = it.fileSize,
                        mimeType = it.fileType,
                        id = it.id,
                    )
                }
            }
            // The submitting flag is passed on as the watermark choice.
            ActivityNavigator.putResult(
                intent = intent,
                result = OrderNavigator2.ProductOrderFilesSelectorLaunchResult(
                    selectedOrderFiles = medias,
                    isWatermarkSelected = viewModel.submitting.value,
                ),
            )
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    private lateinit var imageViewerLauncher: ActivityResultLauncher<ImageViewerLauncher.EditableImageViewerArgs>

    private class ImageViewerResultCallback(
        private val activity: ProductOrderFilesSelectorActivity,
    ) : ImageViewerLauncher.EditableImageViewerActivityBase() {
        // A null result leaves the selection unchanged.
        override fun onResult(result: ImageViewerLauncher.EditableImageViewerResult?) {
            if (result == null) {
                return
            }
            // Any selected file whose URL is no longer in the viewer's list is deselected; for
            // example, previewing three files and deleting one in the viewer leaves two selected.
            // Entries with a null URL are dropped by mapNotNull, so they match no file.
            val visibleUrls = result.imageList.mapNotNull { it.imageData.url }.toSet()
            activity.viewModel.selectedFiles.removeAll { it.fileUrl !in visibleUrls }
        }
    }
}
