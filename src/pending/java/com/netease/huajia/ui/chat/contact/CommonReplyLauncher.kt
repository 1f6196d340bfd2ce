/*
 * Callback that passes CommonReplyInput to the activity's common-reply launcher.
 */
package com.netease.huajia.ui.chat.contact

import activityresult.CommonReplyInput

internal class CommonReplyLauncher(private val activity: ChatActivity) : () -> Unit {
    override fun invoke() {
        getCommonReplyLauncher(activity).a(CommonReplyInput)
    }
}
