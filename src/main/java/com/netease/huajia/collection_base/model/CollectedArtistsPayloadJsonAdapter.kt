/*
 * Reads and writes CollectedArtistsPayload as a JSON object with the keys artist_list and extra.
 * Unlike the search payload adapter, extra is optional here: its adapter is typed as nullable, so
 * a null or missing extra gives a null field instead of an error. artist_list is still required.
 * Unknown keys are skipped, and the payload is built only after the whole object has been read.
 */
package com.netease.huajia.collection_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import com.netease.huajia.artists.model.Artist
import com.netease.huajia.core.model.follow.FollowingExtra

internal class CollectedArtistsPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<CollectedArtistsPayload>() {
  /**
   * The key positions map to selectName results: 0 is artist_list and 1 is extra.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("artist_list", "extra")

  private val artistsAdapter: JsonAdapter<List<Artist>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Artist::class.java), emptySet(),
      "artists")

  private val extraAdapter: JsonAdapter<FollowingExtra?> =
      moshi.adapter(FollowingExtra::class.java, emptySet(), "extra")

  override fun toString(): String =
      buildString(45) {
        append("GeneratedJsonAdapter(").append("CollectedArtistsPayload").append(')')
      }

  override fun fromJson(reader: JsonReader): CollectedArtistsPayload {
    var artists: List<Artist>? = null
    var extra: FollowingExtra? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          artists = artistsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artists",
              "artist_list", reader)
        }
        1 -> {
          // There is no null check here, unlike for artists, so a JSON null for extra is stored as
          // null.
          extra = extraAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CollectedArtistsPayload(
        artists = artists ?: throw Util.missingProperty("artists", "artist_list", reader),
        extra = extra
    )
  }

  override fun toJson(writer: JsonWriter, value_: CollectedArtistsPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("artist_list")
    artistsAdapter.toJson(writer, value_.artists)
    writer.name("extra")
    // The extra key is always written, and the value is passed to the extra adapter as is.
    extraAdapter.toJson(writer, value_.extra)
    writer.endObject()
  }
}
