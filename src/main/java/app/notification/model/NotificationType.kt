/*
 * Lists notification categories with a numeric id and a display name. ALL is the only entry whose
 * id is null.
 */
package app.notification.model

import app.build.Identifiable2

enum class NotificationType(
    override val id: Int?,
    val showName: String,
) : Identifiable2<Int?> {
    ALL(null, "全部消息"),
    MENTION(4, "@我"),
    COMMENT(1, "评论回复"),
    POST_LIKE(2, "动态点赞"),
    ARTWORK_LIKE(3, "作品点赞"),
    FOLLOW(5, "新增关注"),
    CHARACTER_CARD_LIKE(8, "设定点赞"),
}
