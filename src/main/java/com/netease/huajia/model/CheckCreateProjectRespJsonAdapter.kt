/*
 * Converts CheckCreateProjectResp to and from a JSON object whose project_id key maps to projectId
 * and whose business_type key maps to projectType. Reading ignores unknown keys and accepts keys
 * in any order. projectId may be missing or null, but projectType must be present and non-null.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CheckCreateProjectRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CheckCreateProjectResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("project_id", "business_type")

  /**
   * Declared nullable so a JSON null for project_id is read as null instead of failing.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "projectId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "projectType")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("CheckCreateProjectResp").append(')')
  }

  override fun fromJson(reader: JsonReader): CheckCreateProjectResp {
    var projectId: String? = null
    var projectType: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> projectId = stringAdapter.fromJson(reader)

        // An explicit null throws here, while a missing key throws after the object ends, at
        // construction.
        1 -> projectType = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("projectType", "business_type", reader)
      }
    }
    reader.endObject()

    return CheckCreateProjectResp(
        projectId = projectId,
        projectType = projectType ?: throw Util.missingProperty("projectType", "business_type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CheckCreateProjectResp?) {
    // A null value throws, since this adapter has no null-safe wrapping of its own.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("project_id")
    stringAdapter.toJson(writer, value_.projectId)
    writer.name("business_type")
    intAdapter.toJson(writer, value_.projectType)
    writer.endObject()
  }
}
