/*
 * Converts ArtistWorkListResp to and from a JSON object whose "works" key maps to artworks and
 * whose "count" key maps to count. Both keys are required. An explicit JSON null fails inside the
 * loop through unexpectedNull. A key that never appears fails after endObject through
 * missingProperty. Unknown keys are skipped.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtistWorkListRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistWorkListResp>() {
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ArtistWorkListResp").append(')') } 

  /**
   * The order here must match the 0 and 1 branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("works", "count")

  private val artworksAdapter: JsonAdapter<List<Artwork>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, Artwork::class.java),
      emptySet(),
      "artworks",
      )

  private val countAdapter: JsonAdapter<Int> = moshi.adapter(
      Int::class.javaPrimitiveType, emptySet(), "count")


  public override fun fromJson(reader: JsonReader): ArtistWorkListResp {
    var artworks: List<Artwork>? = null
    var count: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If "works" occurs twice, the later value overwrites the earlier one.
        0 -> artworks = artworksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artworks",
            "works", reader)
        1 -> count = countAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, the input {"works":[]} parses the empty list but throws missingProperty for
    // count, because count is still null here.
    return ArtistWorkListResp(
        artworks = artworks ?: throw Util.missingProperty("artworks", "works", reader),
        count = count ?: throw Util.missingProperty("count", "count", reader)
    )
  }

  /**
   * Keys are always written in the fixed order works, then count, whatever order they were read
   * in.
   */
  public override fun toJson(writer: JsonWriter, value_: ArtistWorkListResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("works")
    artworksAdapter.toJson(writer, value_.artworks)
    writer.name("count")
    countAdapter.toJson(writer, value_.count)
    writer.endObject()
  }
}
