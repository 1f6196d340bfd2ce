/*
 * Hosts the message page. It reads its route argument from the launching intent, starts the view
 * model with that argument, and then renders the page and the auth-success dialog inside AppTheme.
 * The dialog reads the view model's authChecked flag and authStatus value.
 */
package com.netease.huajia.im_sys.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import app.alert.AlertActivity
import app.messagepage.MessagePage
import app.theme.AppTheme
import androidx.activity.compose.setContent
import com.netease.huajia.auth_check.CheckAuthStatusPayloads
import com.netease.huajia.auth_check.AuthSuccessDialog
import app.route.ImNavigator as MessageRoute
import im.vm.MessageViewModel
import app.nav.getAppLinkHelper
import app.nav.dispatchUri

class MessageActivity : AlertActivity() {
    private val viewModel by viewModels<MessageViewModel>()

    // 消息页参数
    private val payload by lazy {
        // Precondition: the launching intent must carry a MessageRoute.MessageArg under "_arg". If
        // it does not, the first access throws.
        val parcelableExtra: Parcelable = intent!!.getParcelableExtra("_arg")!!
        parcelableExtra as MessageRoute.MessageArg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is the first read of payload, so the lazy argument is resolved here, before any UI
        // is composed.
        viewModel.start(payload)

        setContent {
            AppTheme {
                MessagePage(viewModel = viewModel,
                    onBack = {
                        finish()
                    },
                    onLinkClick = { url ->
                        getAppLinkHelper().dispatchUri(this@MessageActivity, url ?: "")
                    })

                AuthSuccessDialog(
                    shouldShow = viewModel.authChecked,
                    user = viewModel.authStatus.value?.user ?: CheckAuthStatusPayloads.createCurrentUser(),
                    type = viewModel.authStatus.value?.creatorAuthType,
                    role = viewModel.authStatus.value?.ovsAuthAlertType,
                    jumpLink = viewModel.authStatus.value?.jumpLink,
                )
            }
        }
    }

}
