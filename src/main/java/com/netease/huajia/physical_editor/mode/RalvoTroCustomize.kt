package com.netease.huajia.physical_editor.mode

import app.json2.PrintProductType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 区分商品类型的消息结构，不同商品的数据通过不同字段传递 */
@JsonClass(generateAdapter = true)
data class RalvoTroCustomize(
    @Json(name = "goods_category")
    val goodsCategory: PrintProductType?,
    @Json(name = "partList")
    val partList: List<RalvoTroPart>?,
    @Json(name = "coloured_paper")
    val colouredPaper: PhysicalColouredPaper?,
    @Json(name = "card")
    val physicalCard: PhysicalCard?,
    @Json(name = "double_flash_badge")
    val selreTec: PhysicalSelreTec?,
    @Json(name = "instant_camera")
    val instantCamera: PhysicalInstantCamera?,
    @Json(name = "red_packet")
    val redPacket: PhysicalRedEnvelope?
)
