/*
 * Converts AddWatermarkPayload to and from JSON with Moshi, handing the list and its elements to
 * an adapter the Moshi instance supplies at construction. Reading walks the object key by key,
 * keeps only updated_works, and throws if its value is null or the key never appears. Writing
 * emits that single key.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class AddWatermarkPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<AddWatermarkPayload>() {
  /**
   * selectName returns 0 for updated_works; any other key yields -1, and its name and value are
   * skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("updated_works")

  private val updatedWorksAdapter: JsonAdapter<List<UpdatedWork>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UpdatedWork::class.java), emptySet(), "updatedWorks")

  /**
   * The capacity 41 is the exact text length: 21 for the prefix, 19 for AddWatermarkPayload and 1
   * for the closing bracket.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AddWatermarkPayload").append(')') }

  override fun fromJson(reader: JsonReader): AddWatermarkPayload {
    var updatedWorks: List<UpdatedWork>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> updatedWorks = this.updatedWorksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedWorks",
            "updated_works", reader)
      }
    }
    reader.endObject()
    return AddWatermarkPayload(updatedWorks = updatedWorks ?: throw
        Util.missingProperty("updatedWorks", "updated_works", reader))
  }

  override fun toJson(writer: JsonWriter, value: AddWatermarkPayload?) {
    if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("updated_works")
    this.updatedWorksAdapter.toJson(writer, value.updatedWorks)
    writer.endObject()
  }
}
