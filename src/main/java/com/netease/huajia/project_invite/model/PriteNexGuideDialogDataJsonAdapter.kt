/*
 * Converts PriteNexGuideDialogData to and from a JSON object. fromJson matches each key against a
 * fixed two-entry options table, fills two nullable locals and then builds the data class. toJson
 * writes both keys in the same fixed order. A single String adapter, looked up once at
 * construction, serves both fields.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi adapter for PriteNexGuideDialogData; missing keys, null values and unknown keys never
 * cause a failure here.
 */
class PriteNexGuideDialogDataJsonAdapter(moshi: Moshi) : JsonAdapter<PriteNexGuideDialogData>() {
  private val options: JsonReader.Options

  private val titleAdapter: JsonAdapter<String?>

  init {
    // The order here sets the indices selectName returns in fromJson: 0 for "title", 1 for
    // "content", and -1 for any other key.
    val options = JsonReader.Options.of("title", "content")
    this.options = options

    val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "title")
    this.titleAdapter = stringAdapter
  }

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("PriteNexGuideDialogData").append(')')
    }

  override fun fromJson(reader: JsonReader): PriteNexGuideDialogData {
    var title: String? = null
    var content: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = titleAdapter.fromJson(reader)
        // Content reuses the title adapter because both fields have the same nullable String type.
        1 -> content = titleAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PriteNexGuideDialogData(
        title = title,
        content = content,
    )
  }

  override fun toJson(writer: JsonWriter, value_: PriteNexGuideDialogData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written in the same order as the options table, title first.
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("content")
    titleAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
