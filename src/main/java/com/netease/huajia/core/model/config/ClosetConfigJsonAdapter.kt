/*
 * Maps ClosetConfig to and from a JSON object carrying the boolean key "perm". fromJson reads keys
 * until the object ends and ignores unknown ones. It requires "perm" to be present and non-null
 * before building the value. toJson writes "perm" back as the sole key.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
public class ClosetConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ClosetConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("perm")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "showCloset")

  /**
   * 34 = 21 ("GeneratedJsonAdapter(") + 12 ("ClosetConfig") + 1 (")").
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ClosetConfig").append(')')
  }

  public override fun fromJson(reader: JsonReader): ClosetConfig {
    reader.beginObject()
    var showCloset: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> showCloset = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("showCloset", "perm", reader)
        -1 -> {
          // selectName leaves an unmatched name unread, so both the name and its value must be
          // skipped.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ClosetConfig(
        showCloset = showCloset ?: throw Util.missingProperty("showCloset", "perm", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ClosetConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("perm")
    booleanAdapter.toJson(writer, value_.showCloset)
    writer.endObject()
  }
}
