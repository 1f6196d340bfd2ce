/*
 * Moshi JSON adapter for GoodsServiceAssuranceDesc.Content that reads the title and content keys,
 * in any order, into nullable strings and writes them back in that fixed order.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class GoodsServiceAssuranceDesc_ContentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GoodsServiceAssuranceDesc.Content>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "content")

  /**
   * One string adapter serves both fields, since both are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  override fun fromJson(reader: JsonReader): GoodsServiceAssuranceDesc.Content {
    reader.beginObject()

    var title: String? = null
    var content: String? = null

    while (reader.hasNext()) {
      // Index 0 is title and 1 is content, following the options list; -1 marks an unknown key,
      // which is skipped together with its value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> content = nullableStringAdapter.fromJson(reader)
      }
    }

    reader.endObject()
    return GoodsServiceAssuranceDesc.Content(
        title = title,
        content = content
    )
  }

  override fun toJson(writer: JsonWriter, value: GoodsServiceAssuranceDesc.Content?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value.content)
    writer.endObject()
  }

  /**
   * Capacity 55 equals 21 prefix characters, 33 for the class name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(55) {
    append("GeneratedJsonAdapter(").append("GoodsServiceAssuranceDesc.Content")
        .append(')')
  }
}
