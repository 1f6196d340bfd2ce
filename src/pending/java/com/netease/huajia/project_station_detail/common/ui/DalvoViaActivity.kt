/*
 * Hosts a Compose screen opened with five parcelled arguments, passes them to AbortOrderViewModel
 * and renders DalvoViaPage from its uiState. Images picked through AppMediaPicker are added to the
 * view model's reason images. Edits made in the image viewer are written back by filtering the
 * current list against the viewer's result. Launchers are registered in onCreate before
 * setContent. Two uiState flags drive side effects: one shows DalvoViaDialogFragment, and the
 * other shows a snack message, posts a CommonEvent and closes the screen.
 */
package com.netease.huajia.project_station_detail.common.ui

import app.alert.AlertActivity
import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import bus.EventCenter
import app.checkstation.DalvoViaPage
import checkstation.AbortOrderViewModel
import app.event.CommonEvent
import java.io.File
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.media.picker.AppMediaPicker
import app.res.StringRes
import app.route.ImageViewerLauncher
import app.theme.AppTheme

class DalvoViaActivity : AlertActivity() {

    companion object {

        /**
         * Packs the arguments into DalvoViaArgs and hands them to ActivityNavigator with this
         * class's name; the args property reads them back from the "_arg" intent extra, so both
         * sides must use that key.
         */
        fun start(
            context: Context,
            projectId: String,
            artistId: String,
            projectOriginalSalaryCny: Double,
            isEmployer: Boolean,
            isCompanyProject: Boolean,
        ) {
            ActivityNavigator.navigate(
                context,
                DalvoViaActivity::class.java.name,
                DalvoViaArgs(
                    projectId,
                    artistId,
                    projectOriginalSalaryCny,
                    isEmployer,
                    isCompanyProject,
                ),
            )
        }

        /**
         * Parcelize generates the Parcelable code that lets these arguments travel inside an
         * Intent.
         */
        @Parcelize
        data class DalvoViaArgs(
            val projectId: String,
            val artistId: String,
            val projectOriginalSalaryCny: Double,
            val isEmployer: Boolean,
            val isCompanyProject: Boolean,
        ) : ActivityArgs
    }

    private val viewModel: AbortOrderViewModel by viewModels()

    /**
     * Lazy, so the intent is first read in onCreate; either !! throws if the activity starts
     * without the extra.
     */
    private val args: DalvoViaArgs by lazy {
        intent!!.getParcelableExtra<DalvoViaArgs>("_arg")!!
    }

    private val imagePicker: AppMediaPicker by lazy {
        // Appends rather than replaces, so repeated picks build up toward the cap computed in
        // onOpenPicker.
        AppMediaPicker(this) { newImages ->
            viewModel.updateReasonImages(viewModel.uiState.reasonImages + newImages)
        }
    }

    private val imagePickerResultCallback by lazy {
        object : ImageViewerLauncher.EditableImageViewerActivityBase() {
            override fun onResult(result: ImageViewerLauncher.EditableImageViewerResult?) {
                // A null result leaves the current images untouched.
                if (result == null) return
                val filtered = ImageViewerLauncher.filterMatchingResults(viewModel.uiState.reasonImages, result)
                viewModel.updateReasonImages(filtered)
            }
        }
    }

    /**
     * Assigned in onCreate; the image click handler relies on that having run.
     */
    private lateinit var imageViewerLauncher: ActivityResultLauncher<ImageViewerLauncher.EditableImageViewerArgs>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity result launchers have to be registered before the activity is started, which is
        // why this happens in onCreate.
        imagePicker.registerLaunchers(this)
        imageViewerLauncher = registerForActivityResult(imagePickerResultCallback, imagePickerResultCallback)
        viewModel.initialize(
            projectId = args.projectId,
            artistId = args.artistId,
            projectOriginalSalaryCny = args.projectOriginalSalaryCny,
            isEmployer = args.isEmployer,
            isCompanyProject = args.isCompanyProject,
        )
        setContent {
            AppTheme(
                dynamicColor = false,
            ) {
                val uiState = viewModel.uiState
                DalvoViaPage(
                    onFinishPage = { finish() },
                    onOpenPicker = {
                        // At most 5 reason images in total, each up to 10 MB
                        imagePicker.launchPicker(
                            maxCount = 5 - uiState.reasonImages.size,
                            maxImageSize = 10 * 1024 * 1024L,
                            imageOnly = true,
                        )
                    },
                    onImageClicked = { images, index ->
                        imageViewerLauncher.launch(
                            ImageViewerLauncher.EditableImageViewerArgs(
                                selectedIndex = index,
                                imageList = images.map { selection ->
                                    ImageViewerLauncher.EditableImageData(
                                        imageData = ImageViewerLauncher.ImageData(
                                            url = selection.media?.url,
                                            file = selection.localMedia?.filePath?.let { File(it) },
                                        )
                                    )
                                },
                            )
                        )
                    },
                )
                // Keyed on the flag, so the dialog is shown once each time the flag turns true
                // rather than on every recomposition.
                LaunchedEffect(uiState.showReasonSelectDialog) {
                    if (uiState.showReasonSelectDialog) {
                        DalvoViaDialogFragment.show(supportFragmentManager)
                    }
                }
                // Runs when submitSuccess becomes true: the message text is picked by isEmployer,
                // and the event is posted before finish() so it goes out while the activity is
                // still alive.
                LaunchedEffect(uiState.submitSuccess) {
                    if (uiState.submitSuccess) {
                        viewModel.showSnackMsg(
                            getString(
                                if (uiState.isEmployer) StringRes.common_order_draft_abort_message
                                else StringRes.common_order_abort_message
                            )
                        )
                        EventCenter.getDefault().post(CommonEvent(35))
                        finish()
                    }
                }
            }
        }
    }
}
