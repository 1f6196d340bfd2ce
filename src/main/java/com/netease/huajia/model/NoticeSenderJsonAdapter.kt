/*
 * Converts NoticeSender objects to and from JSON objects whose keys are "uid", "name" and
 * "avatar", each a required non-null string. fromJson collects the three values into nullable
 * locals in whatever order the keys arrive and skips unknown keys. It builds the object only after
 * the closing brace, so a missing key is found at the end. toJson writes the same three keys in a
 * fixed order. Both directions share one String adapter taken from the Moshi instance.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NoticeSenderJsonAdapter(moshi: Moshi) : JsonAdapter<NoticeSender>() {
  /**
   * selectName returns the index of the matched key in this list (0 uid, 1 name, 2 avatar) or -1,
   * so the when branches below depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  override fun fromJson(reader: JsonReader): NoticeSender {
    var uid: String? = null
    var name: String? = null
    var avatar: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a JSON null value fails here at once; a key that is absent
        // fails later in missingProperty.
        0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
            reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
            "avatar", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key appears twice, the later value has overwritten the earlier one by now.
    return NoticeSender(
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: NoticeSender?) {
    // A null top-level value is rejected here.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("avatar")
    stringAdapter.toJson(writer, value_.avatar)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("NoticeSender").append(')')
  }
}
