/*
 * Holds one artist's application as decoded from JSON: a price in cents, an expected start and
 * finish in Unix seconds, a duration in days, a description, images, an order status, the applying
 * artist and several optional flags. Moshi generates its adapter from the Json names. The id also
 * serves as the paging item id. The companion builds instances from defaults, so a caller only has
 * to give the fields it cares about.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.projects.model.AppliedArtist
import com.netease.huajia.projects.model.ApplyDescriptionTag
import order.status.OrderStatus

/**
 * Fields not typed nullable must be present and non-null in the JSON or decoding fails, while
 * nullable ones become null when they are missing.
 */
@JsonClass(generateAdapter = true)
data class BriroNoInfo(
    @Json(name = "id") val id: String,
    @Json(name = "price") val expectedSalaryCents: Long,
    @Json(name = "expected_start_time") val expectedStartTsSecs: Long,
    @Json(name = "expected_finish_time") val expectedFinishTsSecs: Long?,
    @Json(name = "finish_days") val expectedDays: Int,
    @Json(name = "description") val description: String,
    @Json(name = "images") val images: List<Media>,
    @Json(name = "status") val status: OrderStatus?,
    @Json(name = "artist") val artist: AppliedArtist,
    @Json(name = "is_invisible") val isHidden: Boolean?,
    @Json(name = "is_candidate") val isCandidate: Boolean?,
    @Json(name = "apply_artist_special_tag") val descriptionTag: ApplyDescriptionTag?,
    @Json(name = "allow_artist_chat") val allowArtistChat: Boolean?
) : Identifiable {

    /**
     * Returns the server id unchanged as the key for paging.
     */
    override val pagingItemId: String
        get() = id

    /**
     * Both timestamp defaults read the clock on each call, so a millisecond value of 1700000000123
     * becomes 1700000000 seconds, and start and finish usually come out the same. The default
     * price of 9900 cents is 99.00, the default status is TO_BE_SELECTED, and three placeholder
     * images are supplied.
     */
    companion object {

        // Builds a sample apply with placeholder values; artist chat is always allowed.
        fun create(
            id: String = "id",
            expectedSalaryCents: Long = 9900,
            expectedStartTsSecs: Long = System.currentTimeMillis() / 1000,
            expectedFinishTsSecs: Long = System.currentTimeMillis() / 1000,
            expectedDays: Int = 10,
            description: String = "description",
            images: List<Media> = listOf(Media(""), Media(""), Media("")),
            status: OrderStatus? = OrderStatus.TO_BE_SELECTED,
            artist: AppliedArtist = AppliedArtist.create(),
            isHidden: Boolean? = null,
            isCandidate: Boolean? = null,
            applyDescriptionTag: ApplyDescriptionTag? = null
        ) = BriroNoInfo(
            id = id,
            expectedSalaryCents = expectedSalaryCents,
            expectedStartTsSecs = expectedStartTsSecs,
            expectedFinishTsSecs = expectedFinishTsSecs,
            expectedDays = expectedDays,
            description = description,
            images = images,
            status = status,
            artist = artist,
            isHidden = isHidden,
            isCandidate = isCandidate,
            descriptionTag = applyDescriptionTag,
            allowArtistChat = true
        )
    }
}
