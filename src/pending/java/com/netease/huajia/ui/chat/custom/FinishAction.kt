/*
 * Wraps the activity's finish as a no-argument callback, used as the screen's close action.
 */
package com.netease.huajia.ui.chat.custom

internal class FinishAction(
    private val activity: DrawDraftDetailActivity
) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }

}
