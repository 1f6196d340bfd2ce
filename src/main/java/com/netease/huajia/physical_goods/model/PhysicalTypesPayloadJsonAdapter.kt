/*
 * Converts PhysicalTypesPayload to and from JSON with Moshi. fromJson walks the object once and
 * routes each key through the options table to a per-field adapter. A repeated key keeps its last
 * value, and the required fields are checked only after the loop. toJson writes the three keys in
 * a fixed order. The field adapters are resolved once from the Moshi instance at construction and
 * are shared by both directions.
 */
package com.netease.huajia.physical_goods.model

import com.netease.huajia.physical_goods.model.PhysicalTypesPayload.Extras
import com.netease.huajia.physical_goods.model.PhysicalTypesPayload.PhysicalType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PhysicalTypesPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PhysicalTypesPayload>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is goods, 1 is extras and 2
   * is hasMore.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("physical_goods_list", "extra",
      "has_more")

  private val goodsAdapter: JsonAdapter<List<PhysicalType>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PhysicalType::class.java), emptySet(), "goods")

  private val extrasAdapter: JsonAdapter<Extras?> = moshi.adapter(Extras::class.java, emptySet(),
      "extras")

  private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasMore")

  override fun fromJson(reader: JsonReader): PhysicalTypesPayload {
    var goods: List<PhysicalType>? = null
    var extras: Extras? = null
    var hasMore: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A JSON null for physical_goods_list throws here, whereas a missing key is caught only
        // after the loop ends.
        0 -> goods = goodsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goods",
            "physical_goods_list", reader)
        // There is no null check, so a null or absent extra leaves extras null, which the model
        // allows.
        1 -> extras = extrasAdapter.fromJson(reader)
        2 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
            "has_more", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PhysicalTypesPayload(
        goods = goods ?: throw Util.missingProperty("goods", "physical_goods_list", reader),
        extras = extras,
        hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PhysicalTypesPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("physical_goods_list")
          goodsAdapter.toJson(writer, value.goods)
    writer.name("extra")
          extrasAdapter.toJson(writer, value.extras)
    writer.name("has_more")
          hasMoreAdapter.toJson(writer, value.hasMore)
    writer.endObject()
  }

  /**
   * The argument only presizes the builder, and 42 is exactly the length of the returned text.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("PhysicalTypesPayload").append(')') }
}
