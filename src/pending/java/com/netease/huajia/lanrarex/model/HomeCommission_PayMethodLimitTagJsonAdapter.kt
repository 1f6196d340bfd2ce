/*
 * Maps HomeCommission.PayMethodLimitTag to and from a JSON object with one required string key,
 * icon. Reading skips unknown keys and throws a JsonDataException when icon is null or absent.
 * Writing always emits icon through the String adapter from Moshi.
 */
package com.netease.huajia.lanrarex.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HomeCommission_PayMethodLimitTagJsonAdapter(moshi: Moshi) :
    JsonAdapter<HomeCommission.PayMethodLimitTag>() {
  private val options: JsonReader.Options = JsonReader.Options.of("icon")

  private val iconAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "icon")

  override fun toString(): String {
    // Capacity 54 equals 21 + 32 + 1 characters.
    val description = StringBuilder(54).append("GeneratedJsonAdapter(").
        append("HomeCommission.PayMethodLimitTag").append(')').toString()
    return description
  }


  override fun fromJson(reader: JsonReader): HomeCommission.PayMethodLimitTag {
    var icon: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails here, with the JSON path. A missing key reaches missingProperty
        // below instead.
        0 -> icon = iconAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "icon", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return HomeCommission.PayMethodLimitTag(
        icon = icon ?: throw Util.missingProperty("icon", "icon", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HomeCommission.PayMethodLimitTag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("icon")
    iconAdapter.toJson(writer, value_.icon)
    writer.endObject()
  }
}
