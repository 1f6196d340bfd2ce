/*
 * Hosts a Compose message-search screen for one chat session and returns the chosen message to the
 * launching screen as a JSON string result. The session id and type come from the "_arg" extra and
 * are passed to the view model before content is set. Choosing a message sets RESULT_OK and
 * finishes; cancelling goes through back handling. Error states from the view model's flow are
 * shown as toasts.
 */
package com.netease.huajia.ui.chat.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.msg.MessageBuilder
import app.theme.AppTheme
import app.ui.base.BaseActivity
import we.Router
import app.nav.StringResult
import app.common.showToast
import yp.SearchMessagePopup

class SearchMessageActivity : BaseActivity() {

    private val viewModel: SearchViewModel by viewModels()

    private val routerArg: ChatRouter.SearchArgs by lazy {
        // Fails with an exception if the extra is absent or not a SearchArgs; the value is first
        // read in onCreate.
        intent!!.getParcelableExtra<Parcelable>("_arg")!! as ChatRouter.SearchArgs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.initialize(routerArg.sessionId, routerArg.sessionType)
        setContent {
            AppTheme {
                SearchMessagePopup(
                    viewModel = viewModel,
                    onMessageSelected = { message ->
                        Intent().apply {
                            // The selected message is handed back to the caller as JSON.
                            Router.putResult(this, StringResult(MessageBuilder.convertMessageToJson(message)))
                            setResult(Activity.RESULT_OK, this)
                            finish()
                        }
                    },
                    onCancel = {
                        onBackPressed()
                    }
                )
            }
            // The Unit key starts collecting once, when this content enters composition, and the
            // collection stops when it leaves.
            LaunchedEffect(Unit) {
                viewModel.stateFlow.collect { state ->
                    if (state is SearchViewModel.State.Error) {
                        showToast(this@SearchMessageActivity, state.message())
                    }
                }
            }
        }
    }
}
