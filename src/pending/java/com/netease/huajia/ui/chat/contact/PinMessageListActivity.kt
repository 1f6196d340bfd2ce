/*
 * Shows the pinned messages of one chat session and lets the user act on them. The session and
 * account ids come from the PinExtra passed in the launching intent and go into ContactViewModel
 * before any UI is set. A long press hands the pressed item to the view model and opens a menu
 * with two actions. One action returns the selected message to the caller as JSON and closes the
 * screen. The other unpins it. Toast events from the view model appear as system toasts.
 */
package com.netease.huajia.ui.chat.contact

import F7.ColorResources
import Hj.PinMessageListScreen
import S9.LoadingDialog
import S9.MenuDialog
import S9.MenuItem
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import cb.ActivityNavigator
import cb.MessageExtra
import com.netease.nimlib.sdk.msg.MessageBuilder
import androidx.compose.material.Scaffold
import app.common.showToast
import m7.SystemBarUtil
import ti.PinExtra
import w1.q0_2
import x.b
import app.ui.base.BaseActivity

class PinMessageListActivity : BaseActivity() {
    /**
     * The extra is read on first access, in onCreate. The !! throws if the intent has no "_arg"
     * extra.
     */
    private val pinExtra by lazy {
        intent.getParcelableExtra<PinExtra>("_arg")!!
    }
    private val viewModel by viewModels<ContactViewModel>()

    @Composable
    private fun PinMessageMenuDialog(menuState: MutableState<Boolean>) {
        MenuDialog(
            show = menuState.value,
            onDismiss = { menuState.value = false },
            itemList = listOf(
                MenuItem(text = "跳转查看") {
                    menuState.value = false
                    // If no message is selected, the menu closes but no result is set and the
                    // screen stays open.
                    viewModel.selectedMessage?.let {
                        // The caller receives RESULT_OK with the message turned into JSON by
                        // MessageBuilder and wrapped in a MessageExtra.
                        setResult(RESULT_OK, Intent().apply {
                            ActivityNavigator.n(this, MessageExtra(MessageBuilder.convertMessageToJson(it)))
                        })
                        finish()
                    }
                },
                MenuItem(isWarn = true, text = "取消Pin") {
                    menuState.value = false
                    viewModel.unpin()
                }
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Let the content draw behind the system bars
        q0_2.b(window, false)
        SystemBarUtil.setBarColor(window, getColor(ColorResources.statusBar))
        // This runs before setContent, so the first composition already has the session and
        // account ids.
        viewModel.init(pinExtra.sessionId, pinExtra.accountId)
        setContent {
            PinMessageListScreen(
                viewModel,
                onBackPressed = { onBackPressed() },
                onPinMessageLongClick = {
                    viewModel.pinMessage(it)
                    viewModel.menuState.value = true
                }
            )
            // This comes after the screen in the same content block, so the dialogs draw over the
            // list.
            Scaffold {
                Box(modifier = Modifier.b(), contentAlignment = Alignment.Center) {
                    PinMessageMenuDialog(viewModel.menuState)
                    LoadingDialog(isLoading = viewModel.loadingState.value)
                    // The Unit key starts collection once for the composition, and recomposition
                    // does not restart it.
                    LaunchedEffect(key1 = Unit) {
                        viewModel.events.collect {
                            when (it) {
                                is ContactViewModel.Event.Toast -> {
                                    this@PinMessageListActivity.showToast(it.message)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
