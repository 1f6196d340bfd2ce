/*
 * Maps StationWorkingArtistDetail to and from a JSON object with four string keys: uid, name,
 * avatar and accid. A single String adapter handles all four fields. fromJson stores each key in a
 * local and throws at once on an explicit null. After endObject it throws for any key that never
 * appeared. toJson writes the keys back in the same order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class StationWorkingArtistDetailJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StationWorkingArtistDetail>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar", "accid")

  /**
   * Shared by all four fields, since each one is a non-null String.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  public override fun fromJson(reader: JsonReader): StationWorkingArtistDetail {
    var uid: String? = null
    var name: String? = null
    var avatar: String? = null
    var accid: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar", "avatar",
            reader)
        3 -> accid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accid", "accid",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well keeps the reader positioned at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object missing any one of the four keys throws here, even if the other three were read.
    return StationWorkingArtistDetail(
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
        accid = accid ?: throw Util.missingProperty("accid", "accid", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: StationWorkingArtistDetail?) {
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
    writer.name("accid")
    stringAdapter.toJson(writer, value_.accid)
    writer.endObject()
  }

  @OptIn(ExperimentalStdlibApi::class)
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("StationWorkingArtistDetail").append(')') }
}
