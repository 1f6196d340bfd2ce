/*
 * Converts RalvoTroEditorBackground to and from a JSON object whose icon and url fields share one
 * String adapter. fromJson reads the fields in any order into nullable locals and skips unknown
 * names. It builds the instance only after endObject, and it throws unless both fields are present
 * and non-null.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class RalvoTroEditorBackgroundJsonAdapter(moshi: Moshi) :
    JsonAdapter<RalvoTroEditorBackground>() {
  private val options: JsonReader.Options = JsonReader.Options.of("icon", "url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "icon")

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("RalvoTroEditorBackground").append(')') }

  override fun fromJson(reader: JsonReader): RalvoTroEditorBackground {
    reader.beginObject()
    var icon: String? = null
    var url: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          icon = stringAdapter.fromJson(reader)
          // A JSON null for either field throws here instead of reaching the non-null constructor
          // parameter.
          if (icon == null) {
            throw Util.unexpectedNull("icon", "icon", reader)
          }
        }
        1 -> {
          url = stringAdapter.fromJson(reader)
          if (url == null) {
            throw Util.unexpectedNull("url", "url", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown name and its whole value are consumed, including any nested object or
          // array, so the loop resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field that never appeared makes missingProperty throw; for example, {"icon":"a"} fails on
    // url.
    return RalvoTroEditorBackground(
        icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RalvoTroEditorBackground?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("icon")
    stringAdapter.toJson(writer, value_.icon)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
