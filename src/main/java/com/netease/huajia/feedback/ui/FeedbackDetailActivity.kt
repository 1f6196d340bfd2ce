/*
 * Shows one feedback item's detail screen in Compose and connects its buttons, dialogs and one-off
 * events to a FeedbackDetailViewModel obtained through viewModels(). onCreate stores the feedback
 * id from the launching intent, registers the supply-feedback launcher and only then sets the
 * content. The companion's composables read view model state and call small helpers that change
 * it. A result from the supply screen can trigger a detail refresh, and going back returns an
 * update result when isResolvedChanged() reports true.
 */
package com.netease.huajia.feedback.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import common.CommonStrings
import feedback.ui.FeedbackDetailPage as FeedbackTopBar
import com.netease.huajia.app.dialog.baseAlertDialog
import com.netease.huajia.app.dialog.showLoadingDialog
import feedback.res.FeedbackStringIds
import app.common.showToast
import kotlinx.coroutines.flow.collectLatest
import app.nav.ActivityNavigator
import app.nav.StringArg
import app.route.FeedbackNavigator
import app.route.ImageViewerLauncher
import app.theme.AppTheme
import feedback.vm.FeedbackDetailViewModel
import feedback.vm.FeedbackRoute

class FeedbackDetailActivity : AlertActivity() {

    /**
     * These functions take the activity as a parameter. Kotlin lets a companion reach the
     * enclosing class's private members, which is how they read viewModel and supplyLauncher.
     */
    companion object {
        @Composable
        @JvmStatic
        private fun composeRoot(activity: FeedbackDetailActivity) {
            AppTheme {
                screenContent(activity = activity)
            }
        }

        @Composable
        @JvmStatic
        private fun screenContent(activity: FeedbackDetailActivity) {
            FeedbackTopBar(
                onBackClicked = { closeScreen(activity) },
                onSupplyButtonClicked = { launchSupplyFeedback(activity) },
                onCloseButtonClicked = { setDialogVisible(activity) },
            )
            showLoadingDialog(visibleState = activity.viewModel.uiState.showLoadingDialog.value)
            // This when is used as a value and has no else branch, so it compiles only while
            // QUESTION and SUGGESTION cover every FeedbackTab value. Adding a tab means adding a
            // branch here.
            val isSuggestionTab = when (activity.viewModel.questionType.value) {
                FeedbackNavigator.FeedbackTab.QUESTION -> false
                FeedbackNavigator.FeedbackTab.SUGGESTION -> true
            }
            // The texts depend on the tab. A suggestion uses suggestionResolveTitle and the shared
            // confirm string, while a question uses the question title and its own confirm text.
            // Only the positive button marks the feedback resolved, and the negative handler does
            // nothing here.
            baseAlertDialog(
                show = activity.viewModel.uiState.showSetFeedbackResolvedConfirmDialog,
                title = activity.getString(
                    if (isSuggestionTab) {
                        FeedbackStringIds.suggestionResolveTitle
                    } else {
                        FeedbackStringIds.questionResolveTitle
                    }
                ),
                message = activity.getString(
                    if (isSuggestionTab) {
                        FeedbackStringIds.suggestionResolveMessage
                    } else {
                        FeedbackStringIds.questionResolveMessage
                    }
                ),
                positiveText = activity.getString(
                    if (isSuggestionTab) {
                        CommonStrings.confirm
                    } else {
                        FeedbackStringIds.questionResolveConfirm
                    }
                ),
                onPositiveClick = { requestRefresh(activity) },
                onNegativeClick = {},
            )
            // The Unit key starts collection once when this enters composition and cancels it when
            // it leaves. Each handler does its work without suspending, so collectLatest does not
            // cut one short.
            LaunchedEffect(Unit) {
                activity.viewModel.events.collectLatest { event ->
                    when (event) {
                        is FeedbackRoute.SendToast -> activity.showToast(event.msg)
                        is FeedbackRoute.RouteToReviewImages -> {
                            ImageViewerLauncher.openImages(
                                context = activity,
                                images = event.images.map { url ->
                                    ImageViewerLauncher.ImageData(url)
                                },
                                initialPosition = event.startIndex
                            )
                        }
                    }
                }
            }
        }

        private fun closeScreen(activity: FeedbackDetailActivity) {
            // Routes through onBackPressed so that the top-bar back button sets the same result as
            // the system back key.
            activity.onBackPressed()
        }

        private fun launchSupplyFeedback(activity: FeedbackDetailActivity) {
            // supplyLauncher is lateinit and is assigned in onCreate before setContent, so clicks
            // from the composed UI always find it set.
            activity.supplyLauncher.launch(
                FeedbackNavigator.FeedbackEditArgs(
                    feedbackId = activity.viewModel.feedbackId,
                    feedBackTab = activity.viewModel.questionType.value
                )
            )
        }

        /**
         * Only opens the confirmation dialog. The feedback is marked resolved later, from the
         * dialog's positive button.
         */
        private fun setDialogVisible(activity: FeedbackDetailActivity) {
            activity.viewModel.uiState.showSetFeedbackResolvedConfirmDialog.value = true
        }

        private fun requestRefresh(activity: FeedbackDetailActivity) {
            activity.viewModel.setFeedbackResolved()
        }
    }

    private val viewModel: FeedbackDetailViewModel by viewModels()
    /**
     * Assigned in onCreate. Reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var supplyLauncher: ActivityResultLauncher<FeedbackNavigator.FeedbackEditArgs>

    class FeedbackResultCallback(
        private val activity: FeedbackDetailActivity
    ) : FeedbackNavigator.FeedbackEditRoute() {
        override fun onResult(result: FeedbackNavigator.FeedbackEditResult?) {
            // A null result, or one with shouldUpdate false, leaves the shown detail unchanged.
            if (result != null && result.shouldUpdate) {
                activity.viewModel.refreshFeedbackDetail()
            }
        }
    }

    // Serves as both the contract and the result callback of the supply-feedback screen.
    private val supplyResultCallback by lazy { FeedbackResultCallback(this) }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // When nothing changed, no result is set, and the caller gets Android's default
        // RESULT_CANCELED. The tab is null if feedbackInfo has not loaded yet.
        if (viewModel.isResolvedChanged()) {
            val resultIntent = Intent()
            ActivityNavigator.putResult(
                resultIntent,
                FeedbackNavigator.FeedbackDetailResult(
                    tab = viewModel.feedbackInfo.value?.feedbackListTab,
                    shouldUpdate = true
                )
            )
            setResult(RESULT_OK, resultIntent)
        }
        // super runs after setResult so the result is already attached when the activity finishes.
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the intent carries no StringArg. The id is set before composition so
        // that launchSupplyFeedback can read it.
        viewModel.feedbackId = ActivityNavigator.getArgs<StringArg>(intent)!!.value
        // Registration has to happen before the activity reaches STARTED, which is why it is done
        // here. The same object serves as both the contract and the callback.
        supplyLauncher = registerForActivityResult(supplyResultCallback, supplyResultCallback)
        setContent {
            composeRoot(activity = this@FeedbackDetailActivity)
        }
    }
}
