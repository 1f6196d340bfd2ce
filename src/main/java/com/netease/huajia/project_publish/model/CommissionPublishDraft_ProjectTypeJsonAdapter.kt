/*
 * Maps CommissionPublishDraft.ProjectType to a JSON object with a single required "id" string and
 * back; other keys are skipped on read.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommissionPublishDraft_ProjectTypeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommissionPublishDraft.ProjectType>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  override fun fromJson(reader: JsonReader): CommissionPublishDraft.ProjectType {
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present but null id fails here with unexpectedNull. A later duplicate "id" replaces
        // the earlier one.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without "id", such as {}, reaches this point with id still null and fails with
    // missingProperty.
    return CommissionPublishDraft.ProjectType(
      id = id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommissionPublishDraft.ProjectType?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.endObject()
  }

  /**
   * 56 = 21 for "GeneratedJsonAdapter(" + 34 for the nested class name + 1 for ")".
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("CommissionPublishDraft.ProjectType").append(')') }
}
