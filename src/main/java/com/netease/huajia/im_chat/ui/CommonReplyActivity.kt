/*
 * Hosts a Compose screen for editing a list of common chat replies, backed by HistoryFlagViewModel
 * and its historyLoader. Both the system back press and the title bar's back button go through
 * confirmDiscard. If the edited replies differ from savedReplies, it sets the view model's flag to
 * raise CommonReplyDialog; otherwise the activity finishes. Saving runs saveModify in
 * lifecycleScope, and once saveSucceeded becomes true, a LaunchedEffect returns RESULT_OK with a
 * BooleanResult(true) and finishes.
 */
package com.netease.huajia.im_chat.ui

import app.alert.AlertActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import appbar.AppCommonTopAppBar
import app.button2.AppButtonMedium as appButtonMedium
import app.button2.AppSecondaryButtonMedium as appSecondaryButtonMedium
import im.chat.ui.HistoryFlagViewModel
import app.imchat.ui.CommonReplySettingPage
import app.imchat.ui.CommonReplyDialog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.layout.AppScaffold
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.ui.spacer.FilledWeakSpacer
import app.theme.AppTheme

class CommonReplyActivity : AlertActivity() {

    /**
     * viewModels scopes the view model to this activity, so the loader's edited list outlives
     * configuration changes.
     */
    private val viewModel by viewModels<HistoryFlagViewModel>()

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A true return means the discard prompt was raised, so default back handling is skipped
        // and the screen stays open.
        if (!confirmDiscard()) {
            super.onBackPressed()
        }
    }

    // Raises the discard prompt when the edited replies differ from the saved ones.
    private fun confirmDiscard(): Boolean {
        val loader = viewModel.historyLoader
        // Compared with !=, which calls equals, so the result depends on how the replies type
        // defines equality.
        if (loader.savedReplies != loader.replies) {
            // Returning true here tells both callers not to close; the dialog decides what happens
            // next.
            viewModel.flag.value = true
            return true
        }
        return false
    }

    @Composable
    private fun composeRoot() {
        AppTheme {
            composeScaffold()
        }
    }

    @Composable
    private fun composeScaffold() {
        AppScaffold(
            topBar = {
                composeTitleBar()
            },
            content = { padding -> composeBody(padding) }
        )

        // Choosing not to save in the closing dialog finishes, so edits are dropped and no result
        // is set.
        CommonReplyDialog(
            viewModel = viewModel,
            onDismiss = {
                this.finish()
            }
        )

        val save = viewModel.historyLoader.saveSucceeded.value
        // Keying on the read value reruns the effect whenever saveSucceeded changes; the check
        // inside makes a change back to false do nothing.
        LaunchedEffect(save) {
            if (viewModel.historyLoader.saveSucceeded.value) {
                val data = Intent()
                // The caller receives true only through this path, never through the dialog's
                // finish.
                ActivityNavigator.putResult(data, BooleanResult(true))
                setResult(RESULT_OK, data)
                this@CommonReplyActivity.finish()
            }
        }
    }

    @Composable
    private fun composeTitleBar() {
        AppCommonTopAppBar(
            title = "我的常用语",
            onNavigationClick = ::onTitleBack
        )
    }

    private fun onTitleBack() {
        // Same rule as onBackPressed, but it finishes directly instead of delegating to super.
        if (!confirmDiscard()) {
            this@CommonReplyActivity.finish()
        }
    }

    @Composable
    private fun composeBody(padding: PaddingValues) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            CommonReplySettingPage(
                viewModel,
                modifier = Modifier.weight(1f)
            )

            // With an empty list, neither the add button nor the save button is shown.
            if (viewModel.historyLoader.replies.isNotEmpty()) {
                FilledWeakSpacer()
                Row(
                    modifier = Modifier.padding(
                        start = 16.dp,
                        top = 12.dp,
                        end = 16.dp,
                        bottom = 12.dp
                    ),
                    horizontalArrangement = Arrangement.spacedBy(11.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    appSecondaryButtonMedium(
                        text = "新增常用语" + "${viewModel.historyLoader.replies.size}" + "/" + "${viewModel.historyLoader.maxCount}",
                        modifier = Modifier.weight(1f),
                        onClick = ::onAddReply
                    )
                    appButtonMedium(
                        text = "保存",
                        modifier = Modifier.weight(1f),
                        onClick = ::onSave
                    )
                }
            }
        }

    }

    // 新增常用语
    private fun onAddReply() {
        viewModel.historyLoader.beginEdit(null,self())
    }

    //保存
    private fun onSave() {
        // The launch is cancelled if the activity's lifecycle is destroyed before saving ends.
        lifecycleScope.launch {
            viewModel.historyLoader.saveModify(self(),false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { composeRoot() }
    }
}
