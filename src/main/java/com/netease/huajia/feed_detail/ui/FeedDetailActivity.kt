/*
 * Hosts a feed detail screen built with Compose and finishes the activity on back or on any of the
 * three dialog success callbacks. onCreate reads the route arguments, registers two result
 * launchers, passes the feed id and model type to the view model and only then sets the content.
 * View model events are collected while the event block is composed and either open the following
 * search or launch the editor. The two callback objects bring results back: a picked user is added
 * as an at-mention, and a successful edit refreshes the data silently.
 */
package com.netease.huajia.feed_detail.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.alert.AlertActivity
import com.netease.huajia.route.FeedEditorRouter
import feed.cards.FeedDetailPage
import feed.cards.FeedDetailDialogBlock
import androidx.lifecycle.lifecycleScope
import app.comment.state.CommentInputBarState
import app.comment.state.FeedDetailViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.nav.ActivityNavigator
import app.nav.StringResult
import app.nav.UnitArg
import app.route.FeedDetailNavigator
import app.route.FollowListRoutes
import app.theme.AppTheme
import app.tracking.EventTracker

internal class FeedDetailActivity : AlertActivity() {
    /**
     * Lazy, so the intent is first read by viewModel.init in onCreate; the !! throws if the intent
     * carries no FeedDetailNavigator arguments.
     */
    private val routeArgs: FeedDetailNavigator.Arg by lazy {
        parseRouteArgs()
    }
    private val viewModel: FeedDetailViewModel by viewModels()

    /**
     * Read only by shouldHandleOnResume; it starts false and the code here never assigns it.
     */
    private var backNavigationEnabled: Boolean = false

    /**
     * Assigned in onCreate before setContent, so events collected later can launch it without
     * hitting an uninitialized lateinit.
     */
    private lateinit var editFeedLauncher: ActivityResultLauncher<app.nav.ActivityArgs>

    private lateinit var followingSearchLauncher: ActivityResultLauncher<UnitArg>

    private fun parseRouteArgs(): FeedDetailNavigator.Arg {
        return ActivityNavigator.getArgs<FeedDetailNavigator.Arg>(intent)!!
    }

    @Composable
    private fun renderContent() {
        AppTheme {
            renderScreen()
        }
    }

    @Composable
    private fun renderScreen() {
        FeedDetailPage(
            onBackClicked = {
                finishOnBack()
            }
        )
        // The delete, block-author and block-feed success callbacks each end in a plain finish(),
        // the same as the back button.
        FeedDetailDialogBlock(
            onDeleteFeedSuccess = {
                finishOnError()
            },
            onBlockAuthorSuccess = {
                finishOnDismiss()
            },
            onBlockFeedSuccess = {
                finishOnComplete()
            }
        )
        renderEventBlock()
    }

    private fun finishOnBack() {
        finish()
    }

    private fun finishOnError() {
        finish()
    }

    private fun finishOnDismiss() {
        finish()
    }

    private fun finishOnComplete() {
        finish()
    }

    @Composable
    private fun renderEventBlock() {
        val commentInputBarState = viewModel.actions.commentCache
        // rememberUpdatedState lets the long-lived collector read the current expansion flag
        // instead of the value seen on first composition.
        val isInputExpanded = rememberUpdatedState(commentInputBarState.isExpanded)
        val focusManager = LocalFocusManager.current
        val softwareKeyboardController = LocalSoftwareKeyboardController.current
        // Keyed on Unit, so collection starts once when this block enters composition and is
        // cancelled when it leaves.
        LaunchedEffect(Unit) {
            viewModel.events.collect(
                EventCollector(
                    commentInputBarState,
                    focusManager,
                    softwareKeyboardController,
                    isInputExpanded
                )
            )
        }
    }

    private fun isInputEnabled(
        state: State<Boolean>
    ): Boolean {
        return state.value
    }

    private suspend fun routeToOtherPageFromCommentInputBar(
        commentInputBarState: CommentInputBarState,
        focusManager: FocusManager,
        keyboardController: SoftwareKeyboardController?,
        inputState: State<Boolean>,
        onDone: () -> Unit,
    ) {
        // Focus is only cleared when the IME is supported, the input is expanded and the panel is
        // collapsed; in every other case onDone runs at once with no delay.
        if (!commentInputBarState.imeSupported || !isInputEnabled(inputState) || commentInputBarState.isPanelExpanded) {
            onDone()
            return
        }
        commentInputBarState.clearFocus(focusManager, keyboardController)
        // give the focus change a moment before leaving the page
        delay(100)
        onDone()
    }

    private fun launchFollowingSearch() {
        followingSearchLauncher.launch(UnitArg)
    }

    /**
     * Lazy, so the callback object is created on its first use in onCreate.
     */
    private val editFeedContract by lazy { EditFeedResultCallback() }

    private inner class EventCollector(

        private val commentInputBarState: CommentInputBarState,
        private val focusManager: FocusManager,
        private val keyboardController: SoftwareKeyboardController?,
        private val inputState: State<Boolean>
    ) : FlowCollector<FeedDetailViewModel.FeedDetailEvent> {
        override suspend fun emit(value: FeedDetailViewModel.FeedDetailEvent) {
            when (value) {
                is FeedDetailViewModel.FeedDetailEvent.RouteToPickUserToAt -> {
                    routeToOtherPageFromCommentInputBar(commentInputBarState, focusManager, keyboardController, inputState) {
                        launchFollowingSearch()
                    }
                }

                is FeedDetailViewModel.FeedDetailEvent.RouteToEditFeed -> {
                    // Unlike the at-mention route, this launches at once without clearing comment
                    // input focus.
                    editFeedLauncher.launch(value.args)
                }
            }
        }
    }

    private inner class EditFeedResultCallback : FeedEditorRouter.EditorActivityRouteBase() {
        override fun onResult(result: FeedEditorRouter.EditorResult?) {
            // Only an edit result with editSuccess set causes a refresh; publish results and a
            // null result are ignored.
            when (result) {
                is FeedEditorRouter.EditorEditResults -> {
                    if (result.editSuccess) {
                        viewModel.refreshDataSilently(self())
                    }
                }

                is FeedEditorRouter.EditorPublishResults -> {

                }

                null -> {

                }
            }
        }
    }

    // <editor-fold desc="Activity生命周期">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Registration must happen in onCreate, before the activity is started, and the same
        // callback object serves as both contract and result callback.
        followingSearchLauncher =
            registerForActivityResult(followingSearchContract, followingSearchContract)
        editFeedLauncher = registerForActivityResult(editFeedContract, editFeedContract)
        viewModel.init(routeArgs.feedId, routeArgs.modelType)
        setContent {
            renderContent()
        }
    }

    override val shouldHandleOnResume: Boolean get() {
        return backNavigationEnabled
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the editor or the following search logs another
        // view event.
        EventTracker.logCommunityDetailsView(this, routeArgs.comeFrom, routeArgs.modelType)
    }
    // </editor-fold>

    private val followingSearchContract: FollowingSearchResultCallback by lazy {
        FollowingSearchResultCallback()
    }

    private inner class FollowingSearchResultCallback : FollowListRoutes.FollowingSearchActivityRoute() {
        override fun onResult(result: StringResult?) {
            // A null result or value adds no mention, but the signal below is still sent.
            val value = result?.value
            val actions = viewModel.actions
            if (value != null) {
                actions.textInputState.addAtMention(value, "")
            }
            // Launched in lifecycleScope, so the work is cancelled with the activity, and it is
            // skipped while the panel is expanded.
            lifecycleScope.launch {
                if (!actions.commentCache.isPanelExpanded) {
                    viewModel.actions.commentCache.sendSignal()
                }
            }
        }
    }
}
