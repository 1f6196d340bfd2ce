/*
 * Converts BusinessStage to and from a JSON object with the keys "title" and "percent". Both keys
 * are required and may not be JSON null. Unknown keys are skipped, and only after the whole object
 * is read does fromJson check for absent keys.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BusinessStageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BusinessStage>() {
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("BusinessStage").append(')') } 

  /**
   * Positions 0 and 1 select the title and percent branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "percent")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val percentAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "percent")


  public override fun fromJson(reader: JsonReader): BusinessStage {
    var title: String? = null
    var percent: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Rejecting JSON null here keeps title non-null, which matches the data class.
        0 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> percent = percentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("percent",
            "percent", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, the input {"title":"Draft"} reaches here with percent null and throws
    // missingProperty naming "percent".
    return BusinessStage(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        percent = percent ?: throw Util.missingProperty("percent", "percent", reader)
    )
  }

  /**
   * Writes title then percent, each through its own adapter; a null value needs the nullSafe
   * wrapper.
   */
  public override fun toJson(writer: JsonWriter, value_: BusinessStage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("percent")
    percentAdapter.toJson(writer, value_.percent)
    writer.endObject()
  }
}
