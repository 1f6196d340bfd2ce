/*
 * Converts ProductAreaPayloads to and from JSON with Moshi and delegates the areas value to a list
 * adapter obtained from Moshi. Both keys are optional, so fromJson never throws for a missing or
 * null areas or querystring and simply leaves that field null. An exception raised while parsing
 * any single area is not caught and still propagates.
 */
package com.netease.huajia.home_products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProductAreaPayloadsJsonAdapter(moshi: Moshi) : JsonAdapter<ProductAreaPayloads>() {
  private val options: JsonReader.Options = JsonReader.Options.of("areas", "querystring")

  private val areasAdapter: JsonAdapter<List<ProductArea>?> =
      moshi.adapter<List<ProductArea>?>(Types.newParameterizedType(List::class.java,
      ProductArea::class.java), emptySet(), "areas")

  private val nextQueryAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "nextQuery")

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): ProductAreaPayloads {
    var areas: List<ProductArea>? = null
    var nextQuery: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> areas = areasAdapter.fromJson(reader)
        // A querystring given as JSON null and one left out both end up as null.
        1 -> nextQuery = nextQueryAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductAreaPayloads(
        areas = areas,
        nextQuery = nextQuery,
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProductAreaPayloads?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("areas")
    areasAdapter.toJson(writer, value_.areas)
    writer.name("querystring")
    nextQueryAdapter.toJson(writer, value_.nextQuery)
    writer.endObject()
  }

  /**
   * 41 counts the 21-character prefix, the 19-character class name and the parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ProductAreaPayloads").append(')') }
}
