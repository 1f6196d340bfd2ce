/*
 * Receives the commission picker's result and, when one is present, rebuilds it as commission
 * invitation data and asks the chat activity to send it as a chat message. A null result sends
 * nothing.
 */
package com.netease.huajia.im_chat_detail.ui

import com.netease.huajia.im_base.model.custommsg.CommissionInvitationMessage
import com.netease.huajia.im_base.model.custommsg.CommissionInvitationMsgData
import com.netease.huajia.route.ChatRouter

class CommissionInvitationCallback(private val activity: ChatActivity) :
    ChatRouter.ProjectSenderActivity() {
    override fun onResult(result: ChatRouter.ProjectSenderResult?) {
        if (result != null) {
            // The fields are copied unchanged, keeping the units their names state.
            val commission = CommissionInvitationMsgData(
                commissionId = result.commissionId,
                title = result.title,
                deadlineTsSecs = result.deadlineTsSecs,
                minBudgetCents = result.minBudgetCents,
                maxBudgetCents = result.maxBudgetCents,
                coverUrl = result.coverUrl
            )
            activity.sendCommissionInvitationMessage(msg = CommissionInvitationMessage(commission))
        }
    }
}
