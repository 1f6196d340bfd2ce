/*
 * Models the user detail response: a required user plus an optional extra block, two texts, a tab
 * list and three counts. Each field is tied by @Json to its JSON key, and the Moshi adapters below
 * read and write it under that key. pageTags turns the user's tab ids into ChildPage entries.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.route.UserDetailRouter.ChildPage as PageTag
import com.netease.huajia.route.UserDetailRouter.ChildPage as TopicViewModel

@JsonClass(generateAdapter = true)
data class UserDetailPayload(
    @Json(name = "user")
    val user: UserDetail,

    @Json(name = "extra")
    val extra: Extra?,

    @Json(name = "invite_desc")
    val inviteDesc: String?,

    @Json(name = "commission_open_notice")
    val commissionOpenInform: UserDetailCommissionOpenInform?,

    @Json(name = "chat_skin_text")
    val chatBubbleOpenInformDesc: String?,

    @Json(name = "show_tabs")
    val showTabs: List<ShowTab>?,

    @Json(name = "commission_count")
    val generalProductCountDM: Int?,

    @Json(name = "shop_count")
    val finishedProductCountDM: Int?,

    @Json(name = "work_count")
    val artworkCountDM: Int?,

    ) {
    @JsonClass(generateAdapter = true)
    data class Extra(
        @Json(name = "avatar_pendant_setting_url")
        val decorateSettingUrl: String?,

        @Json(name = "followed_goods_count")
        val followedGoodsCount: Int?,

        @Json(name = "show_overseas_folder_tab")
        val showOverseasFolderTab: Boolean?
    )

    @JsonClass(generateAdapter = true)
    data class ShowTab(
        @Json(name = "key")
        val key: String,

        @Json(name = "icon")
        val icon: String?
    )

    /**
     * Reads user.showTabs, not this payload's own showTabs, and returns null when it is null.
     * Otherwise each id is matched against the ChildPage ids in source order, ids with no match
     * are dropped, and an empty source gives an empty list.
     */
    fun pageTags(): List<PageTag>? {
        if (user.showTabs == null) {
            return null
        }
        return user.showTabs.mapNotNull {
            TopicViewModel.entries.find { topic -> topic.id == it }
        }
    }
}
