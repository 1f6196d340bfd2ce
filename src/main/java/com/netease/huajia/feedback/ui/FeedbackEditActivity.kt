/*
 * Hosts the feedback editing screen. It reads the launch arguments from the intent, seeds the view
 * model with them, registers a media picker and an editable image viewer, and then renders the
 * Compose UI. View-model events, collected while the screen is composed, drive the screen:
 * clearing focus, returning a result and finishing, showing toasts, opening the photo picker, or
 * opening the image viewer over the current media. Picker results are appended to
 * viewModel.mediaList, while viewer results replace that list. Both launchers are registered in
 * onCreate before setContent, so the events can use them.
 */
package com.netease.huajia.feedback.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalFocusManager
import app.alert.AlertActivity
import app.media.picker.AppMediaPicker
import app.route.FeedbackNavigator.FeedbackEditArgs
import app.route.FeedbackNavigator.FeedbackEditResult
import app.route.ImageViewerLauncher
import app.route.ImageViewerLauncher.EditableImageData
import app.route.ImageViewerLauncher.EditableImageViewerActivityBase
import app.route.ImageViewerLauncher.EditableImageViewerArgs
import app.route.ImageViewerLauncher.EditableImageViewerResult
import app.route.ImageViewerLauncher.ImageData
import app.theme.AppTheme
import app.common.showToast
import feedback.ui.FeedbackDialogBlock
import feedback.ui.FeedbackEditPage
import feedback.vm.FeedbackEditViewModel
import feedback.vm.ProblemRoute
import java.io.File
import app.nav.ActivityNavigator

class FeedbackEditActivity : AlertActivity() {
    companion object Launcher {

        /**
         * Navigates by class name; the args come back through the `args` property, which reads the
         * intent extra "_arg".
         */
        fun launch(context: Context, args: FeedbackEditArgs) {
            val className = FeedbackEditActivity::class.java.name
            ActivityNavigator.navigate(context, className, args)
        }
    }

    private val viewModel: FeedbackEditViewModel by viewModels()

    /**
     * Non-null asserted and first read in onCreate, so starting the activity without this extra
     * throws right away.
     */
    private val args by lazy {
        intent.getParcelableExtra<FeedbackEditArgs>("_arg")!!
    }

    /**
     * Each pick result is appended to the shared mediaList, which the picker's slot count and the
     * image viewer both read.
     */
    private val mediaPicker by lazy {
        AppMediaPicker(
            this,
            onPickResult = {
                viewModel.mediaList.addAll(it)
            }
        )
    }

    private val resultHandler by lazy {
        ResultHandler(this)
    }

    /**
     * Passed as both the contract and the callback to registerForActivityResult.
     */
    private class ResultHandler(
        private val activity: FeedbackEditActivity
    ) : EditableImageViewerActivityBase() {
        override fun onResult(result: EditableImageViewerResult?) {
            // A null result, such as the viewer closing without one, leaves the media list
            // unchanged.
            val finalResult = result ?: return
            // The filtered list is built before clear(), because filtering reads the same
            // mediaList that is cleared next.
            val currentList = with(ImageViewerLauncher) { activity.viewModel.mediaList.filterMatchingResults(finalResult) }
            activity.viewModel.mediaList.clear()
            activity.viewModel.mediaList.addAll(currentList)
        }
    }

    /**
     * Assigned in onCreate and used only by the ReviewProblemContentImages event.
     */
    private lateinit var imageViewerLauncher: ActivityResultLauncher<EditableImageViewerArgs>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.initFeedback(
            feedbackId = args.feedbackId,
            feedbackTargetType = args.feedbackTargetType,
            feedbackCategory = args.feedbackCategory,
            feedbackCategoryName = args.feedbackCategoryName,
            feedbackDescription = args.feedbackDefaultDescription,
            productOrder = args.productOrder,
            projectOrder = args.projectOrder,
            newProjectOrder = args.newProjectOrder,
            feedbackTab = args.feedBackTab
        )
        // The picker's launchers must be registered in onCreate, before the activity starts, as
        // the Activity Result API requires.
        mediaPicker.registerLaunchers(this)
        // Registered here for the same lifecycle reason; launching before this line would fail on
        // the uninitialized lateinit.
        imageViewerLauncher = registerForActivityResult(resultHandler, resultHandler)
        setContent {
            composeContent()
        }
    }

    @Composable
    private fun composeContent() {
        AppTheme {
            composeScreen()
        }
    }

    @Composable
    private fun composeScreen() {
        FeedbackEditPage(onBackClicked = { onBackPressed() })
        FeedbackDialogBlock()

        val focusManager = LocalFocusManager.current
        // The Unit key starts collection once and keeps it for as long as this composable stays
        // composed.
        LaunchedEffect(Unit) {
            viewModel.events.collect { event ->
                when (event) {
                    is ProblemRoute.DismissRoute -> { focusManager.clearFocus() }
                    is ProblemRoute.BackRoute -> {
                        val intent = Intent()
                        // The result reports the view model's current tab together with a true
                        // flag to the caller.
                        ActivityNavigator.putResult(intent, FeedbackEditResult(viewModel.feedbackTab, true))
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                    is ProblemRoute.SendToastRoute -> {
                        this@FeedbackEditActivity.showToast(event.msg)
                    }

                    is ProblemRoute.RefreshRoute -> {
                        // Remaining slots out of 9 images, 20 MB size limit
                        mediaPicker.launchPhotoPicker(
                            maxSelectableCount = 9 - viewModel.mediaList.size,
                            singlePhotoSizeMax = 20 * 1024 * 1024L,
                        )
                    }

                    is ProblemRoute.ReviewProblemContentImages -> {
                        val startIndex = event.startIndex
                        val list = ArrayList<EditableImageData>(viewModel.mediaList.size)
                        // Selections without local media fall back to the remote url, and local
                        // files take priority. For example, a picked photo gets url null and a
                        // File built from its path.
                        for (selection in viewModel.mediaList) {
                            val media = selection.localMedia
                            val item = EditableImageData(
                                ImageData(
                                    url = if (media == null) {
                                        // This assumes a selection with no localMedia always
                                        // carries a non-null media.
                                        selection.media!!.url
                                    } else {
                                        null
                                    },
                                    file = media?.filePath?.let(::File)
                                )
                            )
                            list.add(item)
                        }
                        // startIndex comes from the event and picks which image the viewer opens
                        // on.
                        imageViewerLauncher.launch(EditableImageViewerArgs(startIndex, list))
                    }
                }
            }
        }
    }
}
