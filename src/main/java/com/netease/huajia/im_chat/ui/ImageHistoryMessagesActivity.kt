/*
 * Shows the image history of one chat, chosen by a string argument from the launching intent.
 * onCreate hands that argument to the view model before setting the content, so the page has its
 * chat target from the first frame.
 */
package com.netease.huajia.im_chat.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import app.imchat.ui.ImageHistoryMessagesPage
import app.theme.AppTheme
import im.chat.ui.ImageHistoryMessagesViewModel
import app.nav.ActivityArgs
import app.nav.StringArg

class ImageHistoryMessagesActivity : AlertActivity() {

    private val imageViewModel: ImageHistoryMessagesViewModel by viewModels()

    /**
     * Lazy, so the intent is read on first use in onCreate rather than when the activity object is
     * built.
     */
    private val historyArg by lazy { readArgument() }

    private fun readArgument(): String {
        // Throws if the intent is missing, has no "_arg" extra, or holds a different ActivityArgs
        // type.
        return (intent!!.getParcelableExtra<ActivityArgs>("_arg")!! as StringArg).value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageViewModel.updateAccountChatWith(historyArg)
        setContent {
            ImageHistoryContent()
        }
    }

    @Composable
    private fun ImageHistoryContent() {
        AppTheme {
            ImageHistoryTopBar()
        }
    }

    @Composable
    private fun ImageHistoryTopBar() {
        ImageHistoryMessagesPage(
            onBackClicked = this@ImageHistoryMessagesActivity::onBackPressedAction,
            vm = imageViewModel
        )
    }

    /**
     * Routes the page's back button through onBackPressed, so it behaves like the system back
     * action.
     */
    private fun onBackPressedAction() {
        onBackPressed()
    }

}
