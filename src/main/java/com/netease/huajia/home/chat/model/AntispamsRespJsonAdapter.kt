/*
 * Converts AntispamsResp to and from JSON with Moshi's streaming reader and writer, handing the
 * string array to a list adapter obtained once from the Moshi instance. fromJson walks the
 * object's names, keeps the last "antispams" value and skips every other name, then builds the
 * data class; toJson writes the same single key back.
 */
package com.netease.huajia.home.chat.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class AntispamsRespJsonAdapter(moshi: Moshi) : JsonAdapter<AntispamsResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("antispams")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "antispams")

  public override fun fromJson(reader: JsonReader): AntispamsResp {
    var antispams: List<String>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws here, and an absent key is caught after the loop, so both
          // cases fail instead of producing a null list.
          antispams = listOfStringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("antispams", "antispams", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AntispamsResp(
        antispams = antispams ?: throw Util.missingProperty("antispams", "antispams", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AntispamsResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("antispams")
    listOfStringAdapter.toJson(writer, value_.antispams)
    writer.endObject()
  }

  /**
   * Capacity 35 equals 21 characters of the prefix, 13 of the class name and one closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AntispamsResp").append(')') }
}
