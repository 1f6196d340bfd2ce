/*
 * Shows a bottom-sheet picker of order files and returns the chosen files to the launching screen
 * as an activity result. Launch arguments come from the intent and are handed to the view model
 * once in onCreate. The composed page and bottom bar then read and change the selection through
 * that view model. Closing the sheet runs submitSelection, which packs the selection into the
 * result intent and finishes. The back key and the top bar's close button both only set
 * loadingVisible to false, the state the sheet dialog is bound to.
 */
package com.netease.huajia.project_detail.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.core.view.WindowCompat
import app.alert.AlertActivity
import dialog.BaseBottomSheetDialog
import app.projectdetail.ui.ProjectOrderFilesSelectorBottomBar as OrderFilesSelectorBottomBar
import app.projectdetail.ui.ProjectOrderFilesSelectorPage
import app.projectdetail.vm.ProjectOrderFilesSelectorViewModel
import app.route.ImageViewerLauncher
import app.route.ProjectDetailRouter
import app.theme.AppTheme
import app.util2.InsetsUtils
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import app.nav.ActivityNavigator
import com.netease.huajia.R
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.OrderFile

class ProjectOrderFilesSelectorActivity : AlertActivity() {
    private val viewModel: ProjectOrderFilesSelectorViewModel by viewModels()
    private val filesState by lazy {
        // The !! makes a missing or unreadable argument throw on first access, which is the
        // applyLauncherArgs call in onCreate.
        ActivityNavigator.getArgs<ProjectDetailRouter.ProjectOrderFilesSelectorLaunchArgs>(intent)!!
    }

    private fun submitSelection() {
        // When selectionEnabled is false no result is set, so the caller receives the default
        // RESULT_CANCELED with no data; the activity finishes either way.
        if (viewModel.selectionEnabled) {
            val result = Intent()
            // Each OrderFile is converted to Media through toMedia, and isWatermarkSelected
            // carries the current value of sheetVisible.
            ActivityNavigator.putResult(
                result,
                ProjectDetailRouter.ProjectOrderFilesSelectorLaunchResult(
                    selectedOrderFiles = viewModel.selectedFiles.map { it.toMedia() },
                    isWatermarkSelected = viewModel.sheetVisible.value,
                ),
            )
            setResult(Activity.RESULT_OK, result)
        }
        finish()
    }

    // Only hides the sheet instead of finishing directly
    @Deprecated("Deprecated in Java")
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Because super is not called, back never finishes the activity by itself; it only clears
        // the state the sheet dialog observes.
        viewModel.loadingVisible.value = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.apply {
            InsetsUtils.setStatusBarColor(this, getColor(R.color.page_primary_bg))
        }
        // Turns off decor fitting so the composed content draws edge to edge under the system
        // bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Runs before setContent, so the view model already holds the launch arguments when the
        // page first composes.
        viewModel.applyLauncherArgs(filesState)
        setContent {
            AppTheme {
                BaseBottomSheetDialog(
                    viewModel.loadingVisible,
                    cancelOnTouchOutside = true,
                    onClose = { submitSelection() },
                ) {
                    // The sheet content takes 95% of the available height, and the page's
                    // weight(1f) below fills whatever the app bar and bottom bar leave.
                    Column(Modifier.fillMaxWidth().fillMaxHeight(0.95f)) {
                        // The close icon does the same as the back key: it clears loadingVisible
                        // rather than calling finish.
                        AppCommonTopAppBar(
                            title = stringResource(R.string.select_product_order_files_dialog_title),
                            navigationIcon = NavigationIcon.CLOSE,
                            onNavigationClick = { viewModel.loadingVisible.value = false },
                            containerColor = Color.Transparent,
                        )
                        ProjectOrderFilesSelectorPage(
                            modifier = Modifier.fillMaxWidth().weight(1f),
                            viewModel = viewModel,
                        )
                        // Preview opens the image viewer at the first entry, listing files in the
                        // order of selectedFiles.
                        OrderFilesSelectorBottomBar(
                            onPreviewClicked = {
                                ImageViewerLauncher.openImages(
                                    context = this@ProjectOrderFilesSelectorActivity,
                                    initialPosition = 0,
                                    images = viewModel.selectedFiles.map {
                                        // Every selected file is passed as a still image with no
                                        // thumbnail (no MIME type: not a video), whatever its type.
                                        ImageViewerLauncher.ImageData(
                                            url = it.fileUrl,
                                            thumbnailUrl = null,
                                        )
                                    },
                                )
                            },
                        )
                    }
                }
            }
        }
    }

    /**
     * Copies field for field into Media, with no conversion: fileType becomes mimeType and
     * createTimeSeconds becomes createdTimeSec.
     */
    private fun OrderFile.toMedia(): Media {
        return Media(
            id = id,
            url = fileUrl,
            name = fileName,
            mimeType = fileType,
            size = fileSize,
            createdTimeSec = createTimeSeconds,
        )
    }
}
