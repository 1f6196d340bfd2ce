/*
 * Shows a chat screen built with Compose. The route arguments are read from the intent and handed
 * to ChatViewModel in onCreate, before setContent runs. ChatContent gets two callbacks: one closes
 * the activity and one opens links through LinkRouter. checkAuth is driven by the view model's
 * check state and auth status.
 */
package com.netease.huajia.ui.chat.syschat

import ag.LinkRouter
import ak.AuthScaffold
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.netease.huajia.auth_check.CheckAuthStatusPayloads
import com.netease.huajia.auth_check.checkAuth
import e10.ChatContent
import chat.audit.ChatViewModel
import vy.MessageRouter
import wl.RouteArgs
import app.ui.base.BaseActivity

class MessageActivity: BaseActivity() {

    private val chatViewModel: ChatViewModel by viewModels()

    /**
     * The intent must carry a "_arg" extra of type MessageRouter.ChatArgs. If the extra is missing
     * the !! throws, and if it has another type the cast fails, on first access in onCreate.
     */
    private val chatArgs: MessageRouter.ChatArgs by lazy {
        //from intent
        val parcelableExtra = intent.getParcelableExtra<Parcelable>("_arg")!!
        (parcelableExtra as RouteArgs) as MessageRouter.ChatArgs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chatViewModel.setArgs(chatArgs)
        setContent {
            AuthScaffold(authSuccess = false) {
                ChatContent(chatViewModel,
                    {
                        finish()
                    },
                    {
                        // A null link is passed on as an empty string.
                        LinkRouter.openLink(this@MessageActivity, it?:"")
                    })
                // If authStatus has no value yet, the default user is used and project is null.
                checkAuth(authState = chatViewModel.checkState(),
                    user = chatViewModel.authStatus().value?.user ?: CheckAuthStatusPayloads.DefaultUser.get(),
                    project = chatViewModel.authStatus().value?.project)
            }
        }
    }
}
