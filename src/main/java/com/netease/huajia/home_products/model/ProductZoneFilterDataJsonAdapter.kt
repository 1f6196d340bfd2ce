/*
 * Converts ProductZoneFilterData to and from a JSON object with eleven keys. One boxed-Long
 * adapter handles the four numeric fields and one String adapter handles the seven text fields.
 * fromJson never throws for a missing or null key; each field simply stays null. toJson writes the
 * keys in the same order as options.
 */
package com.netease.huajia.home_products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ProductZoneFilterDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductZoneFilterData>() {
  /**
   * The position of each key here is the index that selectName returns, so the when branches in
   * fromJson must follow this same order.
   */
  private val options: Options = Options.of("min_price", "max_price", "min_delivery_delay",
      "max_delivery_delay", "order_by", "zone_ids", "type_id", "style_ids", "technique_ids",
      "sub_type_names", "artist_sub_type")

  /**
   * javaObjectType asks Moshi for an adapter of the boxed Long, so a JSON null can be read as a
   * Kotlin null instead of failing as a primitive would.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "minPriceCents")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "orderBy")

  @Suppress("UNCHECKED_CAST", "DEPRECATION")
  public override fun fromJson(reader: JsonReader): ProductZoneFilterData {
    // Every field starts as null, and that value is kept for any key that never appears in the
    // input.
    var minPriceCents: Long? = null
    var maxPriceCents: Long? = null
    var minDeliveryHours: Long? = null
    var maxDeliveryHours: Long? = null
    var orderBy: String? = null
    var zoneId: String? = null
    var typeId: String? = null
    var styleIds: String? = null
    var techniqueIds: String? = null
    var subTypeNames: String? = null
    var artistSubType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // These assignments do not check for null, unlike the required fields in
        // ProductArtistSubTypeJsonAdapter, so an explicit JSON null is accepted and stored.
        0 -> minPriceCents = longAdapter.fromJson(reader)
        1 -> maxPriceCents = longAdapter.fromJson(reader)
        2 -> minDeliveryHours = longAdapter.fromJson(reader)
        3 -> maxDeliveryHours = longAdapter.fromJson(reader)
        4 -> orderBy = stringAdapter.fromJson(reader)
        5 -> zoneId = stringAdapter.fromJson(reader)
        6 -> typeId = stringAdapter.fromJson(reader)
        7 -> styleIds = stringAdapter.fromJson(reader)
        8 -> techniqueIds = stringAdapter.fromJson(reader)
        9 -> subTypeNames = stringAdapter.fromJson(reader)
        10 -> artistSubType = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be skipped so that the reader stays aligned on the
          // next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Named arguments bind each local to its own parameter, so a mix-up between same-typed fields
    // such as minPriceCents and maxPriceCents would be caught by the names.
    return ProductZoneFilterData(
        minPriceCents = minPriceCents,
        maxPriceCents = maxPriceCents,
        minDeliveryHours = minDeliveryHours,
        maxDeliveryHours = maxDeliveryHours,
        orderBy = orderBy,
        zoneId = zoneId,
        typeId = typeId,
        styleIds = styleIds,
        techniqueIds = techniqueIds,
        subTypeNames = subTypeNames,
        artistSubType = artistSubType
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProductZoneFilterData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The name of every key is written even when its value is null; whether null entries show up
    // in the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("min_price")
    longAdapter.toJson(writer, value_.minPriceCents)
    writer.name("max_price")
    longAdapter.toJson(writer, value_.maxPriceCents)
    writer.name("min_delivery_delay")
    longAdapter.toJson(writer, value_.minDeliveryHours)
    writer.name("max_delivery_delay")
    longAdapter.toJson(writer, value_.maxDeliveryHours)
    writer.name("order_by")
    stringAdapter.toJson(writer, value_.orderBy)
    writer.name("zone_ids")
    stringAdapter.toJson(writer, value_.zoneId)
    writer.name("type_id")
    stringAdapter.toJson(writer, value_.typeId)
    writer.name("style_ids")
    stringAdapter.toJson(writer, value_.styleIds)
    writer.name("technique_ids")
    stringAdapter.toJson(writer, value_.techniqueIds)
    writer.name("sub_type_names")
    stringAdapter.toJson(writer, value_.subTypeNames)
    writer.name("artist_sub_type")
    stringAdapter.toJson(writer, value_.artistSubType)
    writer.endObject()
  }

  /**
   * The capacity of 43 is the exact output length: 21 for the prefix, plus 21 for the class name,
   * plus 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ProductZoneFilterData").append(')') }
}
