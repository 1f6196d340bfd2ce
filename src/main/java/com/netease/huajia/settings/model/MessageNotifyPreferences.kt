/*
 * Models the notification audience choice as three fixed options with ids 1, 2 and 0, plus
 * Unknown, which keeps any other id and has an empty title.
 */
package com.netease.huajia.settings.model

import adapters.Identifiable2

sealed class MessageNotifyPreferences private constructor(
    override val id: String?,
    val title: String,
) : Identifiable2<String?> {
    object All : MessageNotifyPreferences(
        id = "1",
        title = "所有人"
    )

    object Follows : MessageNotifyPreferences(
        id = "2",
        title = "我关注的人"
    )

    object Close : MessageNotifyPreferences(
        id = "0",
        title = "不提醒"
    )

    data class Unknown(
        override val id: String?
    ) : MessageNotifyPreferences(
        id = id,
        title = "",
    )
}
