/*
 * Moshi model for an activity's detail: header images, share link, name, intro images, upload
 * button settings, artwork limit, authentication flag and state.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * workNum, uploadBtnTitle and uploadBtnTips default to null when their keys are absent, while
 * missing non-null fields make the generated adapter throw.
 */
@JsonClass(generateAdapter = true)
data class ActivityDetailResp(
    @Json(name = "app_img") val topImage: String,
    @Json(name = "app_img_short") val topImage1500x300: String?,
    @Json(name = "share_url") val shareUrl: String?,
    @Json(name = "name") val name: String,
    @Json(name = "app_intro_imgs") val introImages: List<String>,
    @Json(name = "style") val titles: List<String>?,
    @Json(name = "work_num_limit") val workNumLimit: Int,
    @Json(name = "work_num") val workNum: Int? = null,
    @Json(name = "need_upload_btn") val needUpload: Boolean,
    @Json(name = "button_title") val uploadBtnTitle: String? = null,
    @Json(name = "upload_tip") val uploadBtnTips: String? = null,
    @Json(name = "is_artist_authed") val isArtistAuthed: Boolean,
    @Json(name = "state") val state: Int,
)
