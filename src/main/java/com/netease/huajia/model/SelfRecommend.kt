/*
 * Parcelable model of one self-recommendation listing, read from JSON by Moshi and usable as an
 * item in paged lists.
 */
package com.netease.huajia.model

import android.os.Parcelable
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class SelfRecommend(
    var generatedId: Long?,
    @Json(name = "id")
    val id: Long,
    //服务档期id
    @Json(name = "self_reco_id")
    val idx: String,
    @Json(name = "user")
    val user: SelfRecommendUser,
    @Json(name = "status")
    val status: Int,
    //开始时间
    @Json(name = "begin_date")
    val beginDate: Long? = null,
    //结束时间
    @Json(name = "end_date")
    val endDate: Long? = null,
    //价格
    @Json(name = "price")
    val price: String? = null,
    @Json(name = "content")
    val content: String,
    //日期文案
    @Json(name = "time_desc")
    val timeDesc: String,
    //标签
    @Json(name = "type_tag_desc")
    val typeTagDesc: String,
    @Json(name = "images")
    val images: List<SelfRecommendImage>
) : Parcelable, Identifiable {
    /**
     * The paging identity is the numeric id as text, so id 42 gives "42".
     */
    override val pagingItemId: String get() {
        return id.toString()
    }
}
