/*
 * Reads and writes a ContentAuditRule as a JSON object with two optional string keys, "title" and
 * "note". A missing key or a JSON null leaves the property null, and unknown keys are skipped.
 * toJson writes both keys in that order through one nullable String adapter.
 */
package com.netease.huajia.core.model.audit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContentAuditRuleJsonAdapter(moshi: Moshi) : JsonAdapter<ContentAuditRule>() {
  /**
   * selectName returns 0 for "title", 1 for "note", and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "note")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ContentAuditRule").append(')') }

  override fun fromJson(reader: JsonReader): ContentAuditRule {
    var title: String? = null
    var note: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key appears twice, the last value read wins.
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          note = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object {} gives a rule with both properties null rather than an error.
    return ContentAuditRule(
      title = title,
      note = note
    )
  }

  /**
   * A null rule throws instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: ContentAuditRule?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("note")
    nullableStringAdapter.toJson(writer, value_.note)
    writer.endObject()
  }
}
