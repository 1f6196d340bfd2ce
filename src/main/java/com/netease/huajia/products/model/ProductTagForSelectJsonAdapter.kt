/*
 * Reads and writes ProductTagForSelect as JSON with Moshi under the keys max_count and labels.
 * fromJson gathers both keys in any order, skips unknown ones, and then requires that labels was
 * present. toJson writes both keys every time.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductTagForSelectJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductTagForSelect>() {
  private val options: JsonReader.Options = JsonReader.Options.of("max_count", "labels")

  /**
   * This uses the boxed Int type, so the adapter can return null. An absent max_count or a JSON
   * null both leave it null, and no range check is applied.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maxSelectableCount")

  private val tagListAdapter: JsonAdapter<List<ProductTag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductTag::class.java),
      emptySet(), "tags")

  /**
   * 41 is the exact length of the result: 21 characters for the prefix, 19 for the type name and 1
   * for the parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ProductTagForSelect").append(')')
  }

  override fun fromJson(reader: JsonReader): ProductTagForSelect {
    var maxSelectableCount: Int? = null
    var tags: List<ProductTag>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> maxSelectableCount = nullableIntAdapter.fromJson(reader)
        // labels must be a non-null array: a JSON null throws unexpectedNull here, and an absent
        // key throws missingProperty after endObject.
        1 -> tags = tagListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "labels",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductTagForSelect(
        maxSelectableCount = maxSelectableCount,
        tags = tags ?: throw Util.missingProperty("tags", "labels", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ProductTagForSelect?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("max_count")
    nullableIntAdapter.toJson(writer, value.maxSelectableCount)
    writer.name("labels")
    tagListAdapter.toJson(writer, value.tags)
    writer.endObject()
  }
}
