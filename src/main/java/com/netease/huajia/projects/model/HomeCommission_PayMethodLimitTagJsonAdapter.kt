/*
 * Converts a HomeCommission.PayMethodLimitTag to and from a JSON object holding one required text
 * key, icon.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HomeCommission_PayMethodLimitTagJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HomeCommission.PayMethodLimitTag>() {
  private val options: JsonReader.Options = JsonReader.Options.of("icon")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "icon")

  override fun toString(): String = "GeneratedJsonAdapter(HomeCommission.PayMethodLimitTag)"

  override fun fromJson(reader: JsonReader): HomeCommission.PayMethodLimitTag {
    var icon: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for icon throws here, naming both the property and the key; any other key is
        // skipped by the branch below.
        0 -> icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "icon",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without icon, such as {} or {"label":"a"}, fails here with a missing-property
    // error even though reading it succeeded.
    return HomeCommission.PayMethodLimitTag(
        icon = icon ?: throw Util.missingProperty("icon", "icon", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HomeCommission.PayMethodLimitTag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The key must match the options entry so that written output reads back into the same field.
    writer.name("icon")
    stringAdapter.toJson(writer, value_.icon)
    writer.endObject()
  }
}
