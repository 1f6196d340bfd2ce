/*
 * Models one interactive notification item read from JSON through Moshi. It has required fields
 * for the id, text, notify setting, read flag, add time and sender. The artwork, post, character
 * card and link are optional. The badge style is derived once at construction from the notify
 * setting and whether the sender is followed, and the id doubles as the paging key.
 */
package com.netease.huajia.im_sys.model

import adapters.Identifiable2
import app.notification.model.BadgeMode
import app.notification.model.NotificationType
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.core.model.text.TextWithMarkup
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InteractiveNotification(
    @Json(name = "id")
    val id: String,
    @Json(name = "msg_desc")
    val msgDesc: String,
    @Json(name = "notify_from")
    val notifyFrom: NotifyForm,
    @Json(name = "scene_type")
    val type: NotificationType?,
    @Json(name = "status")
    val isRead: Boolean,
    @Json(name = "add_time")
    val addTimeTsSecs: Long,
    @Json(name = "sender")
    val sender: MessageSender,
    @Json(name = "work_info")
    val artwork: Artwork? = null,
    @Json(name = "community_info")
    val post: PostInfo? = null,
    @Json(name = "character_setting_info")
    val characterCard: CharacterCardInfo? = null,
    @Json(name = "link_url")
    val jumpUrl: String? = null,
) : Identifiable {
    companion object {
        /**
         * All-people notifications always count and unknown or disabled settings always show a
         * dot; followed-people notifications count only when the sender is followed, e.g.
         * (FollowedPeopleNotification, false) gives DOT.
         */
        fun resolveBadgeType(notifyFrom: NotifyForm, followed: Boolean): BadgeMode = when (notifyFrom) {
            NotifyForm.AllPeopleNotification -> BadgeMode.COUNT
            NotifyForm.FollowedPeopleNotification -> when (followed) {
                true -> BadgeMode.COUNT
                false -> BadgeMode.DOT
            }

            NotifyForm.NoNotification, is NotifyForm.Value -> BadgeMode.DOT
        }
    }

    /**
     * Declared in the body rather than the constructor, so it is left out of equals, copy and
     * toString, and the JSON adapter never writes it; it is recomputed from notifyFrom and sender
     * on every construction.
     */
    val badgeType: BadgeMode = resolveBadgeType(notifyFrom, sender.followed)

    override val pagingItemId: String
        get() = id

    /**
     * The three objects carry the fixed ids "2", "1" and "0"; Value carries any other id and is
     * treated like NoNotification for badges.
     */
    sealed class NotifyForm(
        override val id: String,
    ) : Identifiable2<String> {

        object FollowedPeopleNotification : NotifyForm("2")

        object AllPeopleNotification : NotifyForm("1")

        object NoNotification : NotifyForm("0")

        data class Value(override val id: String) : NotifyForm(id)
    }

    @JsonClass(generateAdapter = true)
    data class CharacterCardInfo(
        @Json(name = "main_image")
        val cover: Media,
    )

    @JsonClass(generateAdapter = true)
    data class PostInfo(
        @Json(name = "post_content")
        val postContent: TextWithMarkup?,
        @Json(name = "first_image")
        val coverImage: Media? = null,
    )
}
