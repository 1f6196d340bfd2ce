/*
 * Reads and writes TotalTagListResp as a JSON object whose only known key is artist_types, which
 * is delegated to Moshi's adapter for ArtistTypeForSelect. The field is optional: fromJson never
 * throws for its absence and passes whatever it read straight to the constructor.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class TotalTagListRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TotalTagListResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("artist_types")

  private val artistTypeAdapter: JsonAdapter<ArtistTypeForSelect> = moshi.adapter(
      ArtistTypeForSelect::class.java, emptySet(), "artistTypes")

  public override fun fromJson(reader: JsonReader): TotalTagListResp {
    reader.beginObject()
    var artistTypes: ArtistTypeForSelect? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // There is no null check, so an absent key and an explicit null both leave artistTypes
        // null.
        0 -> artistTypes = artistTypeAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return TotalTagListResp(
        artistTypes = artistTypes
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TotalTagListResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The name is written even when artistTypes is null.
    writer.name("artist_types")
    artistTypeAdapter.toJson(writer, value_.artistTypes)
    writer.endObject()
  }

  /**
   * Capacity 38 is 21 for the prefix, 16 for TotalTagListResp and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("TotalTagListResp").append(')') }
}
