/*
 * Builds the chat input bar from ChatViewModel state and binds each of its callbacks to a small
 * handler object that holds the activity. The handlers write back into the same view model or call
 * the activity. The bar recomposes from the values read here.
 */
package com.netease.huajia.ui.chat.contact

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import chatinput.ChatInputBar
import chatinput.InputMorePanel

@Composable
internal fun ChatActivityContent(activity: ChatActivity) {
    val viewModel = getViewModel(activity)
    val inputText = viewModel.showKeyboard
    val chatMessages = viewModel.showEmojiPanel
    val inputMore = viewModel.showMorePanel
    val draftMessage = viewModel.inputValue.value
    val pinnedMessage = viewModel.quotedMessage
    // Builds the more-panel content with a handler that passes each tapped item to the activity.
    val exposedInputMoreItems = InputMorePanel.content(
        viewModel.inputMoreItems, InputMoreItemHandler(activity)
    )
    ChatInputBar(
        viewModel = viewModel,
        inputText = inputText,
        messages = chatMessages,
        inputMoreState = inputMore,
        draftMessage = draftMessage,
        pinnedMessage = pinnedMessage,
        onDraftStateChange = DraftStateUpdater(activity),
        onRefreshMessages = DelayedRefreshLauncher(activity),
        onQuoteOrReset = QuoteOrResetHandler(activity),
        onSendMeme = MemeSender(activity),
        onEditReplies = ShowReplyPicker(activity),
        onOpenCommonReply = CommonReplyLauncher(activity),
        exposedInputMoreItems = exposedInputMoreItems
    )
    // The effect is keyed on the quoted message, so it restarts each time that value changes. A
    // restart cancels any delayed reload that is still running.
    LaunchedEffect(viewModel.quotedMessage.value) {
        ReloadOnPinnedCoroutine(activity).invoke()
    }
}
