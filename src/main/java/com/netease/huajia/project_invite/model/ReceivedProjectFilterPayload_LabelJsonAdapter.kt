/*
 * Reads and writes one ReceivedProjectFilterPayload.Label, a JSON object with title, value and
 * default keys. title and value share one string adapter and must be present and non-null, while
 * default is an optional boolean. fromJson gathers the values in locals and checks the required
 * ones only after the object is closed.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReceivedProjectFilterPayload_LabelJsonAdapter(moshi: Moshi) : JsonAdapter<ReceivedProjectFilterPayload.Label>() {
  /**
   * This order fixes the indices 0, 1 and 2 handled in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "value", "default")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "title")
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "default")

  override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("ReceivedProjectFilterPayload.Label").append(')') }

  override fun fromJson(reader: JsonReader): ReceivedProjectFilterPayload.Label {
    var title: String? = null
    var value_: String? = null
    // Stays null both when the default key is absent and when it is an explicit JSON null, so the
    // Label cannot tell these cases apart.
    var default: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        }
        1 -> {
          // An explicit JSON null for title or value fails right here while reading; an absent key
          // fails only at construction below.
          value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value", "value", reader)
        }
        2 -> {
          default = nullableBooleanAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"title":"x"} is read without error, then throws missingProperty for value
    // here.
    return ReceivedProjectFilterPayload.Label(
      title = title ?: throw Util.missingProperty("title", "title", reader),
      value = value_ ?: throw Util.missingProperty("value", "value", reader),
      default = default
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReceivedProjectFilterPayload.Label?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.name("default")
    // A null default is still written, so the output always carries all three keys.
    nullableBooleanAdapter.toJson(writer, value_.default)
    writer.endObject()
  }
}
