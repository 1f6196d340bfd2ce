/*
 * Converts HomeArtistsPayload to and from a JSON object with Moshi, mapping each snake_case key to
 * its property. The constructor builds one delegate adapter per property. fromJson matches each
 * key to an index in the options table, keeps the values in locals, and then builds the payload.
 * toJson writes the three keys in a fixed order. The artist list and the flag are required, but
 * the count may be null or absent.
 */
package com.netease.huajia.home_artist.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import com.netease.huajia.artists.model.Artist

class HomeArtistsPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HomeArtistsPayload>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is artist_list, 1 is has_more
   * and 2 is the count.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("artist_list",
      "has_more", "open_invite_artist_count")

  private val artistListAdapter: JsonAdapter<List<Artist>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Artist::class.java), emptySet(),
      "artistList")

  private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "hasMore")

  /**
   * The boxed Int type lets a JSON null decode to null instead of failing.
   */
  private val openInvitedArtistCountAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "openInvitedArtistCount")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("HomeArtistsPayload").append(')') }

  override fun fromJson(reader: JsonReader): HomeArtistsPayload {
    var artistList: List<Artist>? = null
    var hasMore: Boolean? = null
    var openInvitedArtistCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required field throws here instead of being treated as a missing key.
        0 -> artistList = artistListAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("artistList", "artist_list", reader)
        1 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
            "has_more", reader)
        // There is no null check here, so a null or absent count leaves the local null and passes
        // it to the constructor.
        2 -> openInvitedArtistCount = openInvitedArtistCountAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required field never seen in the loop raises missingProperty, and a repeated key keeps the
    // last value read.
    return HomeArtistsPayload(
        artistList = artistList ?: throw Util.missingProperty("artistList", "artist_list",
            reader),
        hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader),
        openInvitedArtistCount = openInvitedArtistCount
    )
  }

  override fun toJson(writer: JsonWriter, value_: HomeArtistsPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("artist_list")
    artistListAdapter.toJson(writer, value_.artistList)
    writer.name("has_more")
    hasMoreAdapter.toJson(writer, value_.hasMore)
    writer.name("open_invite_artist_count")
    openInvitedArtistCountAdapter.toJson(writer, value_.openInvitedArtistCount)
    writer.endObject()
  }
}
