package com.netease.huajia.project_invite.model

import adapters.Identifiable

/**
 * Each state carries the string id used to identify it, and the three ids must stay distinct.
 */
sealed class InvitationOpenStatus(override val id: String) : Identifiable<String> {
    data object Open : InvitationOpenStatus("open")

    data object Close : InvitationOpenStatus("close")

    data object ScheduledOpen : InvitationOpenStatus("scheduled_open")
}
