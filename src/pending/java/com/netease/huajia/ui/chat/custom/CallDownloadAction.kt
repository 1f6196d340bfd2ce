/*
 * Adapts the activity's download method into a no-argument callback for the screen.
 */
package com.netease.huajia.ui.chat.custom

internal class CallDownloadAction(
    private val activity: DrawDraftDetailActivity
) : () -> Unit {

    override fun invoke() {
        this.activity.download()
    }

}
