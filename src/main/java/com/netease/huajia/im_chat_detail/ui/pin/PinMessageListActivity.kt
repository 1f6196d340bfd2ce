/*
 * Shows the pinned messages of one chat session and an action menu for a picked message. Launch
 * arguments are read lazily from the intent and passed to the view model in onCreate, before the
 * Compose content is set. Picking a message stores it on the view model and sets the view model's
 * refreshing flag, which here serves as the menu's visibility state. The menu either jumps to the
 * message or unpins it, and both actions close the menu first. Toast events from the view model
 * are collected while the container is composed.
 */
package com.netease.huajia.im_chat_detail.ui.pin

import app.alert.AlertActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import chat.audit.PinMessageListViewModel
import com.netease.huajia.route.ChatRouter
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.model.IMMessage
import dialog.MenuDialogContent
import app.dialog.MenuDialogMenuData
import app.dialog.showLoadingDialog
import app.nav.ActivityNavigator
import app.nav.StringResult
import im.chat.pin.PinMessageListPage
import res.ColorRes
import app.route.PinMessageRoutes.PinMessageListArgs
import app.theme.AppTheme
import app.util2.InsetsUtils

class PinMessageListActivity : AlertActivity() {
    private val viewModel: PinMessageListViewModel by viewModels()
    /**
     * Lazy, so the intent is first read by the setSession call in onCreate.
     */
    private val args: PinMessageListArgs by lazy { parseArgs() }

    @Composable
    private fun showPinMenu(showMenu: MutableState<Boolean>) {
        MenuDialogContent(
            show = showMenu.value,
            dismiss = { dismissPinMenu(showMenu) },
            menuFunctionList = listOf(
                MenuDialogMenuData("跳转查看", onClicked = {
                    onJumpToMessage(showMenu)
                }),
                MenuDialogMenuData(
                    "取消Pin",
                    isWarn = true,
                    onClicked = {
                        onUnpinMessage(showMenu)
                    },
                ),
            ),
        )
    }

    private fun dismissPinMenu(showMenu: MutableState<Boolean>) {
        showMenu.value = false
    }

    /**
     * With jumpPinMsgAutoClose, the picked message is serialized to JSON, returned to the caller
     * as an OK result, and this screen finishes. Otherwise the chat is opened positioned at that
     * message and this screen stays open. Nothing happens if no message has been picked.
     */
    private fun onJumpToMessage(showMenu: MutableState<Boolean>) {
        showMenu.value = false
        viewModel.selectedMessage?.let { message ->
            if (args.jumpPinMsgAutoClose) {
                val result = Intent()
                ActivityNavigator.putResult(
                    result,
                    StringResult(MessageBuilder.convertMessageToJson(message)),
                )
                setResult(Activity.RESULT_OK, result)
                finish()
            } else {
                ChatRouter.openChatWithExtras(
                    this,
                    args.sessionId,
                    positionMsg = MessageBuilder.convertMessageToJson(message),
                )
            }
        }
    }

    private fun onUnpinMessage(showMenu: MutableState<Boolean>) {
        showMenu.value = false
        viewModel.unpinMsg()
    }

    private fun parseArgs(): PinMessageListArgs {
        // The non-null assertion makes a launch without the "_arg" extra throw on first access to
        // args.
        return intent.getParcelableExtra<PinMessageListArgs>(
            "_arg",
        )!!
    }

    @Composable
    private fun Screen() {
        PinMessageListPage(
            viewModel = viewModel,
            onBackPressed = { onBackClick() },
            onMoreClicked = { message -> onMessagePicked(message) },
        )
        // Composed after the page, so the menu and loading dialog draw over it.
        AppTheme {
            InternalContainer()
        }
    }

    private fun onBackClick() {
        onBackPressed()
    }

    private fun onMessagePicked(message: IMMessage) {
        viewModel.selectedMessage = message
        // The refreshing flag is also the menu's show flag, so setting it opens the menu for this
        // message.
        viewModel.refreshing.value = true
    }

    @Composable
    private fun InternalContainer() {
        Box(modifier = Modifier.fillMaxSize()) {
            showPinMenu(viewModel.refreshing)
            showLoadingDialog(viewModel.loading.value)
            // Keyed on Unit, so collection starts once and runs until the container leaves
            // composition.
            LaunchedEffect(Unit) {
                viewModel.events.collect { event ->
                    when (event) {
                        is PinMessageListViewModel.UiEvent.ShowToast -> {
                            showToastOrEmpty(event.message)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content draw edge to edge behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(window, getColor(ColorRes.statusBarBackground))
        viewModel.setSession(args.sessionId, args.chatNote)
        setContent { Screen() }
    }
}
