/*
 * Converts ReportReason to and from a JSON object with the keys type and desc, both required.
 * fromJson reads the keys in any order into local nullables and skips unknown keys. It builds the
 * object only if both keys were seen. toJson always writes both keys in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReportReasonJsonAdapter(moshi: Moshi) : JsonAdapter<ReportReason>() {
  /**
   * selectName returns a key's index in this list, so the list must stay in step with the when
   * branches below: type is 0 and desc is 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "desc")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "desc")

  override fun fromJson(reader: JsonReader): ReportReason? {
    var type: Int? = null
    var desc: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null fails here, while an absent key fails later at construction; a
            // repeated key overwrites the earlier value.
            type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
            desc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("desc", "desc",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ReportReason(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        desc = desc ?: throw Util.missingProperty("desc", "desc", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ReportReason?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    intAdapter.toJson(writer, value.type)
    writer.name("desc")
    stringAdapter.toJson(writer, value.desc)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ReportReason").append(')') }
}
