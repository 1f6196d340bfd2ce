/*
 * Reads and writes NicknameRecommendsPayload with Moshi, passing the list to a List<String>
 * adapter from the same Moshi instance. Reading keeps the last nicknames value seen and skips
 * every other key. No key is required, so an empty object gives a payload with a null list.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * [JsonAdapter] for [NicknameRecommendsPayload].
 */
@Suppress("unused", "ForbiddenPublicApi")
public class NicknameRecommendsPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NicknameRecommendsPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("nicknames")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "nicknames")

  public override fun fromJson(reader: JsonReader): NicknameRecommendsPayload {
    var nicknames: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An absent key and an explicit JSON null both leave the list null, so callers cannot tell
        // them apart. An empty array gives an empty list.
        0 -> nicknames = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NicknameRecommendsPayload(
        nicknames = nicknames
    )
  }

  public override fun toJson(writer: JsonWriter, value_: NicknameRecommendsPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("nicknames")
    nullableListOfStringAdapter.toJson(writer, value_.nicknames)
    writer.endObject()
  }

  /**
   * Capacity 47 is 21 prefix characters, 25 for the class name and 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("NicknameRecommendsPayload").append(')')
    }
}
