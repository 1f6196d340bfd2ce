/*
 * Defines the fixed notification scenes as singletons, each with a string id, a title and a short
 * description. Unknown is the one data class: it carries any id, which may be null, with an empty
 * title and description. The ids of the singletons are "1" to "5" and "8".
 */
package com.netease.huajia.settings.model

import adapters.Identifiable2

sealed class MessageNotifyScene constructor(
    override val id: String?,
    val title: String,
    val desc: String,
) : Identifiable2<String?> {

    object CommentReply : MessageNotifyScene(
        id = "1",
        title = "评论回复",
        desc = "评论我",
    )

    object PostLike : MessageNotifyScene(
        id = "2",
        title = "动态点赞",
        desc = "点赞我的动态",
    )

    object ArtworkLike : MessageNotifyScene(
        id = "3",
        title = "作品点赞",
        desc = "点赞我的作品",
    )

    object Mention : MessageNotifyScene(
        id = "4",
        title = "@我",
        desc = "@我",
    )

    object NewFollow : MessageNotifyScene(
        id = "5",
        title = "新增关注",
        desc = "关注我",
    )

    object CharacterCardLike : MessageNotifyScene(
        id = "8",
        title = "设定点赞",
        desc = "点赞我的设定",
    )

    /**
     * As a data class, two Unknown values with the same id are equal, while the singletons compare
     * by identity.
     */
    data class Unknown(override val id: String?) : MessageNotifyScene(
        id = id,
        title = "",
        desc = "",
    )
}
