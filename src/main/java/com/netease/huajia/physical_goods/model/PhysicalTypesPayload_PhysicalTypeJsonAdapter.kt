/*
 * Converts one physical goods type JSON object to and from PhysicalTypesPayload.PhysicalType using
 * Moshi. The constructor fetches one adapter per field type from the Moshi instance, and both
 * directions reuse them. fromJson walks the object's fields by matching each name against options,
 * stores each value in a local, and builds the value only after the object closes. toJson writes
 * the same seven keys back in a fixed order.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.GoodsSaleDesc
import com.netease.huajia.physical_base.model.GoodsSaleIcon

class PhysicalTypesPayload_PhysicalTypeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PhysicalTypesPayload.PhysicalType>() {
  /**
   * Each key's position here is the index selectName returns in fromJson, so reordering this list
   * means reordering the when branches to match; for example "cover_image" is index 3 and is
   * stored in cover.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price",
      "cover_image", "sales_icon", "sales_desc", "title_label")

  /**
   * The same non-null String adapter serves both id and name, and the nullable string field has
   * its own adapter further down.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "defaultSkuPriceCents")

  private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(), "cover")

  private val nullableGoodsSaleIconAdapter: JsonAdapter<GoodsSaleIcon?> =
      moshi.adapter(GoodsSaleIcon::class.java, emptySet(), "saleIcon")

  private val nullableGoodsSaleDescAdapter: JsonAdapter<GoodsSaleDesc?> =
      moshi.adapter(GoodsSaleDesc::class.java, emptySet(), "saleDesc")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "goodsStatusTag")

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("PhysicalTypesPayload.PhysicalType").append(')') }

  override fun fromJson(reader: JsonReader): PhysicalTypesPayload.PhysicalType {
    var id: String? = null
    var name: String? = null
    var defaultSkuPriceCents: Long? = null
    var cover: Media? = null
    var saleIcon: GoodsSaleIcon? = null
    var saleDesc: GoodsSaleDesc? = null
    var goodsStatusTag: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matching key in options, or -1 for any key not listed
      // there.
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field throws here at once, while a key that never
        // appears is caught later by missingProperty; if a key repeats, the later value overwrites
        // the earlier one.
        0 -> id = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)
        2 -> defaultSkuPriceCents = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("defaultSkuPriceCents", "price", reader)
        3 -> cover = mediaAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("cover", "cover_image", reader)
        // The three optional fields accept JSON null and stay null when their keys are absent.
        4 -> saleIcon = nullableGoodsSaleIconAdapter.fromJson(reader)
        5 -> saleDesc = nullableGoodsSaleDescAdapter.fromJson(reader)
        6 -> goodsStatusTag = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including any nested object or array, so the next
          // loop pass starts at the following name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only after endObject; for example a body with only id, name and
    // price throws missingProperty for cover, naming the JSON key cover_image.
    return PhysicalTypesPayload.PhysicalType(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        defaultSkuPriceCents = defaultSkuPriceCents ?:
            throw Util.missingProperty("defaultSkuPriceCents", "price", reader),
        cover = cover ?: throw Util.missingProperty("cover", "cover_image", reader),
        saleIcon = saleIcon,
        saleDesc = saleDesc,
        goodsStatusTag = goodsStatusTag,
    )
  }

  /**
   * Every key is written, but whether a null optional field keeps its name in the output depends
   * on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: PhysicalTypesPayload.PhysicalType?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("price")
    longAdapter.toJson(writer, value_.defaultSkuPriceCents)
    writer.name("cover_image")
    mediaAdapter.toJson(writer, value_.cover)
    writer.name("sales_icon")
    nullableGoodsSaleIconAdapter.toJson(writer, value_.saleIcon)
    writer.name("sales_desc")
    nullableGoodsSaleDescAdapter.toJson(writer, value_.saleDesc)
    writer.name("title_label")
    nullableStringAdapter.toJson(writer, value_.goodsStatusTag)
    writer.endObject()
  }
}
