/*
 * Reads and writes CollectedArtistSearchPayload as a JSON object with the keys artist_list and
 * has_more. The constructor gets one list adapter and one boolean adapter from Moshi, and fromJson
 * and toJson reuse them. fromJson puts each known key into a nullable local and skips unknown
 * keys. It builds the payload only after the object closes, so a null or missing key throws an
 * error that names both the property and the JSON key.
 */
package com.netease.huajia.collection_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import com.netease.huajia.artists.model.Artist

internal class CollectedArtistSearchPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<CollectedArtistSearchPayload>() {
  /**
   * The key order here fixes the selectName results: 0 means artist_list and 1 means has_more.
   * Reordering these keys would break the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("artist_list", "has_more")

  private val artistsAdapter: JsonAdapter<List<Artist>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Artist::class.java), emptySet(),
      "artists")

  private val hasMoreAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "hasMore")

  override fun toString(): String =
      buildString(50) {
        append("GeneratedJsonAdapter(").append("CollectedArtistSearchPayload").append(')')
      }

  override fun fromJson(reader: JsonReader): CollectedArtistSearchPayload {
    var artists: List<Artist>? = null
    var hasMore: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options. A repeated key just overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        0 -> {
          artists = artistsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artists",
              "artist_list", reader)
        }
        1 -> {
          hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
              "has_more", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys are required. If either one never appeared, missingProperty throws rather than
    // building a partial payload.
    return CollectedArtistSearchPayload(
        artists = artists ?: throw Util.missingProperty("artists", "artist_list", reader),
        hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CollectedArtistSearchPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("artist_list")
    artistsAdapter.toJson(writer, value_.artists)
    writer.name("has_more")
    // has_more is always written after artist_list, so the output key order is fixed.
    hasMoreAdapter.toJson(writer, value_.hasMore)
    writer.endObject()
  }
}
