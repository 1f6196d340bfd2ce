/*
 * Describes one goods item read from JSON, with @Json names mapping keys that often differ from
 * the property names. The id, name, price and cover image are non-null, and the other fields may
 * be null.
 */
package com.netease.huajia.physical_base.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NorbeRaGoods(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "stock_limit_desc") val saleDesc: GoodsSaleDesc?,
    @Json(name = "sales_icon") val saleIcon: GoodsSaleIcon?,
    @Json(name = "price") val priceCents: Long,
    @Json(name = "stock") val stock: Long?,
    @Json(name = "cover_image") val coverImage: Media,
    @Json(name = "user") val seller: BasicUser?
) : Identifiable {
    /**
     * Returns the id unchanged as the paging key.
     */
    override val pagingItemId: String get() {
        return id
    }

    companion object
}
