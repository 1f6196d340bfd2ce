package com.netease.huajia.closet_base.model

import w10.e_2
import w10.g_2

/**
 * Every property is non-null with no default, so the JSON must carry all four keys. The key
 * "price" maps to priceCents.
 */
@g_2(generateAdapter = true)
data class ClosetDetail(@e_2(name = "id") val id: String,
                        @e_2(name = "name") val name: String,
                        @e_2(name = "price") val priceCents: Long,
                        @e_2(name = "items") val goodsList: List<ClosetGoods>)
