package com.netease.huajia.closet_base.model

import com.netease.huajia.media_manager.model.Media
import w10.e_2
import w10.g_2

/**
 * Every property is required. The keys "price" and "cover_image" map to priceCents and coverImage.
 */
@g_2(generateAdapter = true)
data class ClosetGoods(@e_2(name = "id") val id: String,
                       @e_2(name = "name") val name: String,
                       @e_2(name = "price") val priceCents: Long,
                       @e_2(name = "cover_image") val coverImage: Media) {
    /**
     * The empty companion allows extension members to be declared on ClosetGoods itself.
     */
    companion object
}
