/*
 * Maps JSON objects with an integer id and a string name onto ProductTag and back with Moshi. Both
 * keys are required. fromJson loops over the object, stores the keys it recognizes and skips the
 * others, and only after endObject checks that both were seen.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductTagJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductTag>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  /**
   * This is built for the primitive Int class, unlike the boxed type used for max_count in
   * ProductTagForSelectJsonAdapter.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * 32 matches the result length: 21 prefix characters, 10 for ProductTag and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ProductTag").append(')')
  }

  override fun fromJson(reader: JsonReader): ProductTag {
    var id: Int? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key throws missingProperty, which carries both the Kotlin and the JSON name; here
    // the two are the same.
    return ProductTag(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ProductTag?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.endObject()
  }
}
