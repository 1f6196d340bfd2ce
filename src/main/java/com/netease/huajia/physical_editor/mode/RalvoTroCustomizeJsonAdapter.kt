/*
 * Reads and writes RalvoTroCustomize as a JSON object whose seven keys each hold a different
 * nested structure. Every key maps to its own child adapter, obtained from Moshi once at
 * construction and reused on every call. fromJson collects the values into nullable locals and
 * builds the object once the object ends, without tracking which keys were seen. toJson emits all
 * seven keys in the same order as options.
 */
package com.netease.huajia.physical_editor.mode

import app.json2.PrintProductType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Moshi adapter for RalvoTroCustomize; every field is nullable and none is required, so an
 * empty object gives all nulls.
 */
@OptIn(ExperimentalStdlibApi::class)
internal class RalvoTroCustomizeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RalvoTroCustomize>() {
  /**
   * selectName returns the index of a matched name in this list, and fromJson's when branches
   * depend on that order. Note the mixed naming: "partList" is camelCase, while the other keys use
   * underscores.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("goods_category", "partList",
      "coloured_paper", "card", "double_flash_badge", "instant_camera", "red_packet")

  private val goodsCategoryAdapter: JsonAdapter<PrintProductType?> =
      moshi.adapter(PrintProductType::class.java, emptySet(), "goodsCategory")

  /**
   * Built from a parameterized List<RalvoTroPart> type, so each element goes through the
   * RalvoTroPart adapter and its required-field checks.
   */
  private val partListAdapter: JsonAdapter<List<RalvoTroPart>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RalvoTroPart::class.java),
      emptySet(), "partList")

  private val colouredPaperAdapter: JsonAdapter<PhysicalColouredPaper?> =
      moshi.adapter(PhysicalColouredPaper::class.java, emptySet(), "colouredPaper")

  private val cardAdapter: JsonAdapter<PhysicalCard?> =
      moshi.adapter(PhysicalCard::class.java, emptySet(), "physicalCard")

  private val selreTecAdapter: JsonAdapter<PhysicalSelreTec?> =
      moshi.adapter(PhysicalSelreTec::class.java, emptySet(), "selreTec")

  private val instantCameraAdapter: JsonAdapter<PhysicalInstantCamera?> =
      moshi.adapter(PhysicalInstantCamera::class.java, emptySet(), "instantCamera")

  private val redPacketAdapter: JsonAdapter<PhysicalRedEnvelope?> =
      moshi.adapter(PhysicalRedEnvelope::class.java, emptySet(), "redPacket")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("RalvoTroCustomize").append(')')
    }

  /**
   * If a key repeats, each occurrence overwrites the previous one, so the last value wins.
   */
  override fun fromJson(reader: JsonReader): RalvoTroCustomize {
    var goodsCategory: PrintProductType? = null
    var partList: List<RalvoTroPart>? = null
    var colouredPaper: PhysicalColouredPaper? = null
    var physicalCard: PhysicalCard? = null
    var selreTec: PhysicalSelreTec? = null
    var instantCamera: PhysicalInstantCamera? = null
    var redPacket: PhysicalRedEnvelope? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> goodsCategory = goodsCategoryAdapter.fromJson(reader)
        1 -> partList = partListAdapter.fromJson(reader)
        2 -> colouredPaper = colouredPaperAdapter.fromJson(reader)
        3 -> physicalCard = cardAdapter.fromJson(reader)
        4 -> selreTec = selreTecAdapter.fromJson(reader)
        5 -> instantCamera = instantCameraAdapter.fromJson(reader)
        6 -> redPacket = redPacketAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // There is no presence tracking or required check, so an absent key and an explicit JSON null
    // give the same null field.
    return RalvoTroCustomize(
      goodsCategory = goodsCategory,
      partList = partList,
      colouredPaper = colouredPaper,
      physicalCard = physicalCard,
      selreTec = selreTec,
      instantCamera = instantCamera,
      redPacket = redPacket
    )
  }

  override fun toJson(writer: JsonWriter, value_: RalvoTroCustomize?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null. Whether a null entry survives is up to the
    // writer's null setting.
    writer.beginObject()
    writer.name("goods_category")
    goodsCategoryAdapter.toJson(writer, value_.goodsCategory)
    writer.name("partList")
    partListAdapter.toJson(writer, value_.partList)
    writer.name("coloured_paper")
    colouredPaperAdapter.toJson(writer, value_.colouredPaper)
    writer.name("card")
    cardAdapter.toJson(writer, value_.physicalCard)
    writer.name("double_flash_badge")
    selreTecAdapter.toJson(writer, value_.selreTec)
    writer.name("instant_camera")
    instantCameraAdapter.toJson(writer, value_.instantCamera)
    writer.name("red_packet")
    redPacketAdapter.toJson(writer, value_.redPacket)
    writer.endObject()
  }
}
