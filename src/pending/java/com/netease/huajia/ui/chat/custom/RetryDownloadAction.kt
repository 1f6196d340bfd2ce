/*
 * Calls the activity's download again as the retry callback, with the same body as
 * CallDownloadAction.
 */
package com.netease.huajia.ui.chat.custom

internal class RetryDownloadAction(
    private val activity: DrawDraftDetailActivity
) : () -> Unit {

    override fun invoke() {
        this.activity.download()
    }

}
