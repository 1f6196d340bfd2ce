/*
 * Shows a message-search screen for one contact and hands the tapped message back to the caller as
 * a JSON string result. onCreate gives the contact from the launch arguments to the view model,
 * composes the page, then collects the view model's one-off events to show toasts.
 */
package com.netease.huajia.im_chat_detail.ui.search

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import messagesearch.SearchMessagePage
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.msg.MessageBuilder
import app.nav.ActivityNavigator
import app.nav.StringResult
import app.theme.AppTheme
import app.common.showToast

class SearchMessageActivity : AlertActivity() {

    private val viewModel by viewModels<SearchMessageViewModel>()

    private val route: ChatRouter.SearchMessageArgs by lazy {
        // Throws IllegalStateException when the intent carries no arguments; evaluated lazily on
        // first use in onCreate.
        checkNotNull(ActivityNavigator.getArgs<ChatRouter.SearchMessageArgs>(intent))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before composing, so the page's first frame already has a contact to search.
        viewModel.setContact(route.contactId, route.contactExtras)
        setContent {
            AppTheme {
                SearchMessagePage(
                    viewModel = viewModel,
                    onClickedMessage = { message ->
                        val intent = Intent().apply {
                            // Serialized because the result travels as a string, so the caller
                            // must parse it back.
                            val content = MessageBuilder.convertMessageToJson(message)
                            ActivityNavigator.putResult(this, StringResult(content))
                        }
                        setResult(RESULT_OK, intent)
                        finish()
                    },
                    onBackPressed = { onBackPressed() },
                )
            }
            // Handle one-off view events emitted by the view model
            LaunchedEffect(Unit) {
                // Keyed on Unit, this collection starts once and is cancelled when the composition
                // leaves.
                viewModel.uiEvents.collect {
                    when (it) {
                        is SearchMessageViewModel.UiEvent.ShowToast -> {
                            showToast(it.msg)
                        }
                    }
                }
            }
        }
    }
}
