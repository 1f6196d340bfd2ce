/*
 * Turns a JSON object into an ArtistForOrderPreview and back. fromJson walks the object's keys
 * once and matches each against the options table. It collects values in nullable locals and
 * builds the model only after endObject, so a missing required key is caught at the end. toJson
 * writes the three keys in a fixed order through the same delegate adapters.
 */
package com.netease.huajia.project_station_detail.employer.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtistForOrderPreviewJsonAdapter(moshi: Moshi) : JsonAdapter<ArtistForOrderPreview>() {
  /**
   * These indexes must match the when branches in fromJson: uid is 0, name is 1 and avatar is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  private val avatarAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "avatar")

  /**
   * The capacity 43 is the exact length: 21 for the prefix, 21 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ArtistForOrderPreview").append(')') }

  override fun fromJson(reader: JsonReader): ArtistForOrderPreview {
    var uid: String? = null
    var name: String? = null
    var avatar: String? = null
    reader.beginObject()
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> avatar = avatarAdapter.fromJson(reader)
        -1 -> {
          // An unknown key such as "x" yields -1 and is skipped together with its value, so extra
          // keys do not fail parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ArtistForOrderPreview(
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        avatar = avatar
    )
  }

  override fun toJson(writer: JsonWriter, value_: ArtistForOrderPreview?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("avatar")
    avatarAdapter.toJson(writer, value_.avatar)
    writer.endObject()
  }
}
