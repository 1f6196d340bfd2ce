/*
 * Converts CommissionDemandDesc to and from a JSON object with the keys "text", "title" and
 * "more". fromJson reads the keys in any order, skips unknown ones and builds the object only
 * after the closing brace. "text" and "title" go through a non-null String adapter, so each must
 * be present and non-null or the read throws. "more" goes through a nullable adapter, so a JSON
 * null and a missing key both leave it null.
 */
package com.netease.huajia.commission_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class CommissionDemandDescJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CommissionDemandDesc>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text", "title", "more")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "text")

  /**
   * This is kept apart from stringAdapter so that a JSON null for "more" comes back as null
   * instead of reaching unexpectedNull.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "more")

  override fun fromJson(reader: JsonReader): CommissionDemandDesc {
    var text: String? = null
    var title: String? = null
    var more: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)

        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)

        2 -> more = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CommissionDemandDesc(
        text = text ?: throw Util.missingProperty("text", "text", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        more = more
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommissionDemandDesc?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    // The "more" name is always written. Whether a null value stays in the output depends on the
    // writer's serializeNulls setting.
    writer.name("more")
    nullableStringAdapter.toJson(writer, value_.more)
    writer.endObject()
  }

  /**
   * 42 = 21 prefix characters + 20 for the type name + 1 closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CommissionDemandDesc").append(')') }
}
