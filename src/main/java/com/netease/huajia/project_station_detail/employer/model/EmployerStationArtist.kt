/*
 * Holds one artist's application to a project as the employer sees it, read from JSON: the raw
 * status code, price, expected days, invite and choice flags and a nested detail. The raw code
 * becomes an OrderStatus2 on first read of orderStatus, and the id serves as the paging key.
 */
package com.netease.huajia.project_station_detail.employer.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.model.StationArtistDetail
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import workflow.model.OrderStatus2

@JsonClass(generateAdapter = true)
data class EmployerStationArtist(
    @Json(name = "id")
    val id: Long,

    @Json(name = "status")
    val orderStatusValue: Int? = null,

    @Json(name = "project_id")
    val projectId: String,

    @Json(name = "artist_price")
    val priceCny: Int = 0,

    @Json(name = "artist_desc")
    val applyDesc: String?,

    @Json(name = "artist_expect_day")
    val expectDays: Int = 0,

    @Json(name = "has_invite")
    val isInvited: Boolean = false,

    @Json(name = "has_choice")
    val isChoice: Boolean = false,

    @Json(name = "detail")
    val detail: StationArtistDetail,
): Identifiable {
    /**
     * Computed once, on first access, and declared outside the constructor, so equals, hashCode
     * and copy ignore it; it stays null when the code is absent or matches no constant.
     */
    val orderStatus: OrderStatus2? by lazy { findOrderStatus(this) }

    override val pagingItemId: String get() {
        return id.toString()
    }

    companion object {
        /**
         * Linear scan that returns the first constant whose id equals the raw code; a null code or
         * a code no constant carries gives null.
         */
        private fun findOrderStatus(artist: EmployerStationArtist): OrderStatus2? {
            val code = artist.orderStatusValue ?: return null
            for (value in OrderStatus2.values()) {
                if (value.id == code) return value
            }
            return null
        }

        /**
         * Stores orderStatus as its id, so a null status gives a null raw code.
         */
        fun create(
            id: Long = 0,
            orderStatus: OrderStatus2? = null,
            projectId: String = "projectId",
            price: Int = 999,
            applyDesc: String? = "applyDescLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLongLong",
            expectDays: Int = 100,
            isInvited: Boolean = false,
            isChoice: Boolean = false,
            isCandidate: Boolean = false,
            detail: StationArtistDetail = StationArtistDetail.create()
        ) = EmployerStationArtist(
            id,
            orderStatus?.id,
            projectId,
            price,
            applyDesc,
            expectDays,
            isInvited,
            isChoice,
            detail
        )
    }
}
