/*
 * Reads and writes ProductZone as a JSON object, delegating area_type to a FeedMode adapter and
 * query to the ProductZoneFilterData adapter held by the same Moshi instance. icon and name are
 * required: fromJson throws if either is JSON null or absent, while area_type and query may be
 * missing and stay null. toJson writes the four keys in the order of options.
 */
package com.netease.huajia.core.model.storezone

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import feed.mode.FeedMode

class ProductZoneJsonAdapter(moshi: Moshi) : JsonAdapter<ProductZone>() {
  private val options: JsonReader.Options = JsonReader.Options.of("icon", "name", "area_type",
      "query")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "icon")

  private val typeAdapter: JsonAdapter<FeedMode?> = moshi.adapter(FeedMode::class.java,
      emptySet(), "type")

  private val defaultFilterAdapter: JsonAdapter<ProductZoneFilterData?> =
      moshi.adapter(ProductZoneFilterData::class.java, emptySet(), "defaultFilter")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ProductZone").append(')') }

  override fun fromJson(reader: JsonReader): ProductZone {
    var icon: String? = null
    var name: String? = null
    var type: FeedMode? = null
    var defaultFilter: ProductZoneFilterData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails here at once, naming the key and reader path, before the rest of
        // the object is read.
        0 -> icon = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("icon", "icon", reader)
        1 -> name = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("name", "name", reader)
        2 -> type = typeAdapter.fromJson(reader)
        3 -> defaultFilter = defaultFilterAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key never seen leaves its local null, which these checks turn into a missing-property
    // error; {"icon":"x"} alone fails on name.
    return ProductZone(
        icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        type = type,
        defaultFilter = defaultFilter
    )
  }

  override fun toJson(writer: JsonWriter, value: ProductZone?) {
    // A null ProductZone is rejected here instead of being written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("icon")
    stringAdapter.toJson(writer, value.icon)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("area_type")
    typeAdapter.toJson(writer, value.type)
    writer.name("query")
    defaultFilterAdapter.toJson(writer, value.defaultFilter)
    writer.endObject()
  }
}
