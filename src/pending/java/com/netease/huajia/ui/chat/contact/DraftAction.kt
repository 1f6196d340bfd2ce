package com.netease.huajia.ui.chat.contact

/**
 * @param activity ChatActivity
 * @param content String
 */
internal class DraftAction(
    private val activity: ChatActivity,
    private val content: String
) : () -> Unit {
    override fun invoke() {
        // Submits the stored content text through the view model.
        activity.viewModel.submitText(content)
    }
}
