/*
 * Maps AuditTip to and from a JSON object with keys id and content, using one String adapter for
 * both. fromJson fills nullable locals while scanning keys in any order, so a repeated key keeps
 * its last value, and it constructs the tip only after endObject.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AuditTipJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AuditTip>() {
  /**
   * Positions here are the selectName results: id is 0 and content is 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  public override fun fromJson(reader: JsonReader): AuditTip {
    var id: String? = null
    var content: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both fields must have appeared; for example, {"id":"a"} alone throws a missing-property
    // error for content.
    return AuditTip(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  /**
   * Writes id before content, whatever order the keys had in the input.
   */
  public override fun toJson(writer: JsonWriter, `value`: AuditTip?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, `value`.id)
    writer.name("content")
    stringAdapter.toJson(writer, `value`.content)
    writer.endObject()
  }

  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("AuditTip").append(')') }
}
