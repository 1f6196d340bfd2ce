/*
 * Converts CreateClosetPayload to and from a JSON object whose single required key showcase holds
 * a ClosetForCreate, encoded by whatever adapter Moshi supplies for that type. fromJson skips
 * unknown keys, so extra keys beside showcase do not break parsing.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CreateClosetPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CreateClosetPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("showcase")

  private val showCaseAdapter: JsonAdapter<ClosetForCreate> = moshi.adapter(ClosetForCreate::class.java,
      emptySet(), "showCase")

  public override fun fromJson(reader: JsonReader): CreateClosetPayload? {
    var showCase: ClosetForCreate? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // showcase: null throws unexpectedNull at once, while a missing showcase key throws
        // missingProperty after endObject, so the two cases fail with different messages.
        0 -> showCase = showCaseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showCase",
            "showcase", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CreateClosetPayload(
        showCase = showCase ?: throw Util.missingProperty("showCase", "showcase", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CreateClosetPayload?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("showcase")
    showCaseAdapter.toJson(writer, value_.showCase)
    writer.endObject()
  }

  /**
   * 41 = the 21-character prefix + the 19-character name + the closing parenthesis.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CreateClosetPayload").append(')')
    }
}
