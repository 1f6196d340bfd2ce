/*
 * Hosts the feedback list screen: it reads the launch args, sets up the view model's tabs,
 * registers two result launchers, then renders the page and its dialogs under the app theme. The
 * view model drives navigation through an event flow, which the composable collects to open the
 * create or detail screen through the launchers. When either screen returns a result with a tab
 * and a set update flag, that tab's list is refreshed. The launchers must be registered in
 * onCreate before the content runs, because events launch them.
 */
package com.netease.huajia.feedback.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import app.alert.AlertActivity
import com.netease.huajia.app.dialog.baseAlertDialog
import com.netease.huajia.app.dialog.showLoadingDialog
import app.route.FeedbackNavigator
import app.theme.AppTheme
import feedback.res.FeedbackStringIds
import feedback.res.FeedbackStringIds as FeedbackStrings
import feedback.ui.FeedbackListPage
import app.common.showToast
import feedback.vm.FeedbackListEvent
import feedback.vm.FeedbackListViewModel
import common.CommonStrings
import app.nav.ActivityNavigator
import app.nav.StringArg
import kotlinx.coroutines.flow.collectLatest

class FeedbackListActivity : AlertActivity() {
    /**
     * Resolved on first access, and args.tab is read first in onCreate, so the !! makes a launch
     * without these args fail there.
     */
    private val args: FeedbackNavigator.FeedbackListArgs by lazy {
        ActivityNavigator.getArgs(intent)!!
    }

    private val viewModel: FeedbackListViewModel by viewModels()

    private lateinit var createFeedbackLauncher: ActivityResultLauncher<FeedbackNavigator.FeedbackEditArgs>
    private lateinit var feedbackDetailLauncher: ActivityResultLauncher<StringArg>

    /**
     * Serves as both contract and callback when registered. It ignores a null result or one
     * without a tab; otherwise it refreshes that tab only when shouldUpdate is true, so a result
     * of QUESTION with shouldUpdate true refreshes the question list.
     */
    private val createCallback by lazy {
        object :
            FeedbackNavigator.FeedbackEditRoute() {
            override fun onActivityResult(result: FeedbackNavigator.FeedbackEditResult?) {
                result ?: return
                val tab = result.tab ?: return
                if (result.shouldUpdate) {
                    viewModel.refreshFeedbackList(tab)
                }
            }
        }
    }

    /**
     * Applies the same filtering as createCallback to results coming back from the detail screen.
     */
    private val listCallback by lazy {
        object :
            FeedbackNavigator.FeedbackDetailRoute() {
            override fun onActivityResult(result: FeedbackNavigator.FeedbackDetailResult?) {
                result ?: return
                val tab = result.tab ?: return
                if (result.shouldUpdate) {
                    viewModel.refreshFeedbackList(tab)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.initTabs(this, args.tab)
        // Registered in onCreate, before the activity starts, as registerForActivityResult
        // requires; the lateinit fields are only read later, when events arrive.
        createFeedbackLauncher = registerForActivityResult(createCallback, createCallback)
        feedbackDetailLauncher = registerForActivityResult(listCallback, listCallback)
        setContent {
            setContentHost()
        }
    }

    @Composable
    private fun setContentHost() {
        AppTheme {
            setScreenContent()
        }
    }

    @Composable
    private fun setScreenContent() {
        FeedbackListPage(onBackClicked = { onBackClick() })
        showLoadingDialog(visibleState = viewModel.showCannotCreateFeedbackTipDialog.value)
        // Confirming this dialog refreshes the question tab; the next dialog does the same for
        // suggestions.
        baseAlertDialog(visibleState = viewModel.questionState.showCannotCreateFeedbackTipDialog,
            title = getString(FeedbackStrings.questionTitle),
            message = stringResource(CommonStrings.confirm),
            buttonCallback = { onQuestionClick() })

        baseAlertDialog(visibleState = viewModel.suggestionState.showCannotCreateFeedbackTipDialog,
            title = getString(FeedbackStringIds.suggestionTitle),
            message = stringResource(CommonStrings.confirm),
            buttonCallback = { onSuggestionClick() })

        // Keyed on Unit, so collection starts once when this enters composition and is cancelled
        // when it leaves; collectLatest cancels an unfinished handler when a newer event arrives.
        LaunchedEffect(Unit) {
            viewModel.events.collectLatest { event ->
                when (event) {
                    is FeedbackListEvent.SendToast -> showToast(event.msg)
                    is FeedbackListEvent.RouteToCreateFeedbackPage -> {
                        // The event's tab is passed to the edit screen, whose result later names
                        // the tab to refresh.
                        createFeedbackLauncher.launch(
                            FeedbackNavigator.FeedbackEditArgs(
                                feedBackTab = event.tab
                            )
                        )
                    }
                    is FeedbackListEvent.RouteToFeedbackDetailPage -> feedbackDetailLauncher.launch(
                        StringArg(event.feedbackId)
                    )
                }
            }
        }
    }

    /**
     * Back from the page goes through the activity's standard back handling.
     */
    private fun onBackClick() {
        onBackPressed()
    }

    private fun onQuestionClick() {
        viewModel.refreshFeedbackList(FeedbackNavigator.FeedbackTab.QUESTION)
    }

    private fun onSuggestionClick() {
        viewModel.refreshFeedbackList(FeedbackNavigator.FeedbackTab.SUGGESTION)
    }
}
