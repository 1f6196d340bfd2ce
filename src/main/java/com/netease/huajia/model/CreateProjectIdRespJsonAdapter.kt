/*
 * Reads and writes CreateProjectIdResp as a JSON object whose only key is project_id. fromJson
 * matches names against the options table, reads the value with a String adapter from Moshi, and
 * skips unknown keys. toJson emits the same key. Its errors give both the Kotlin property name
 * projectId and the JSON key.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateProjectIdRespJsonAdapter(moshi: Moshi) : JsonAdapter<CreateProjectIdResp>() {
  /**
   * selectName returns 0 for project_id and -1 for any other name, which the read loop skips.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("project_id")

  private val projectIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "projectId")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CreateProjectIdResp").append(')')
  }

  override fun fromJson(reader: JsonReader): CreateProjectIdResp {
    var projectId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
           0 -> {
              projectId = projectIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("projectId",
                  "project_id", reader)
          }
          -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
          }
      }
    }
    reader.endObject()
    // A null projectId here means the key was absent, since a JSON null already threw during the
    // read.
    return CreateProjectIdResp(
        projectId = projectId ?: throw Util.missingProperty("projectId", "project_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CreateProjectIdResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("project_id")
    projectIdAdapter.toJson(writer, value_.projectId)
    writer.endObject()
  }
}
