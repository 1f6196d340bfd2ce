/*
 * Holds one reply with its author, optional replied-to user, marked-up content and like state;
 * liked and likeCount are var, so a held instance can be updated in place.
 */
package com.netease.huajia.model

import android.os.Parcelable
import com.netease.huajia.core.model.text.TextWithMarkup
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * JsonClass makes Moshi use ReplyJsonAdapter; the last three properties have no Json name and
 * default to null, so JSON may omit them.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class Reply(
    @Json(name = "id")
    val id: String,
    @Json(name = "user")
    val user: ReplyUser,
    @Json(name = "reply_user")
    val reply: ReplyUser? = null,
    @Json(name = "content")
    val textWithMarkup: TextWithMarkup,
    @Json(name = "heat")
    val heat: Long,
    @Json(name = "liked")
    var liked: Boolean,
    @Json(name = "like_count")
    var likeCount: String,
    @Json(name = "time")
    val time: Long,
    @Json(name = "time_desc")
    val timeDesc: String,
    @Json(name = "can_delete")
    val deletable: Boolean,
    var localUserId: String? = null,
    var postId: String? = null,
    var commentId: String? = null
) : Parcelable
