/*
 * A closed set of three invitation states, each carrying a fixed string id through Identifiable2.
 */
package com.netease.huajia.project_invite.model

import adapters.Identifiable2

sealed class InvitationOpenStatus(override val id: String) : Identifiable2<String> {
    data object Open : InvitationOpenStatus("open")

    data object Close : InvitationOpenStatus("close")

    data object ScheduledOpen : InvitationOpenStatus("scheduled_open")
}
