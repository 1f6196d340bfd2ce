/*
 * Converts InvitedArtistsPayload to and from JSON with Moshi. Reading matches each key against a
 * fixed option list and stores the value by index; unknown keys are skipped. artist_list and
 * has_more are required: an explicit null throws unexpectedNull and an absent key throws
 * missingProperty once the object ends, while open_invite_artist_count may be null or missing.
 * Writing emits all three keys in the same fixed order, the count included even when null.
 */
package com.netease.huajia.invited_schedule.model

import com.netease.huajia.artists.model.Artist
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class InvitedArtistsPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InvitedArtistsPayload>() {
  /**
   * Option order defines the indices used in fromJson's when, so both must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("artist_list",
      "open_invite_artist_count", "has_more")

  private val artistsAdapter: JsonAdapter<List<Artist>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Artist::class.java), emptySet(), "artists")

  private val openInvitedArtistCountAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "openInvitedArtistCount")

  private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasMore")

  override fun toString() = buildString(43) {
    append("GeneratedJsonAdapter(").append("InvitedArtistsPayload").append(')')
  }

  override fun fromJson(reader: JsonReader): InvitedArtistsPayload {
    var artists: List<Artist>? = null
    var openInvitedArtistCount: Int? = null
    var hasMore: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a key not in options; its name and value are skipped so extra
      // server fields do not fail parsing.
      when (reader.selectName(options)) {
        0 -> {
          artists = artistsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artists",
              "artist_list", reader)
        }

        1 -> {
          openInvitedArtistCount = openInvitedArtistCountAdapter.fromJson(reader)
        }

        2 -> {
          hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
              "has_more", reader)
        }

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return InvitedArtistsPayload(
        artists = artists ?: throw Util.missingProperty("artists", "artist_list", reader),
        openInvitedArtistCount = openInvitedArtistCount,
        hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: InvitedArtistsPayload?) {
    // A null payload cannot be written by this adapter itself; nullSafe is the wrapper that
    // handles nulls.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("artist_list")
    artistsAdapter.toJson(writer, value.artists)
    writer.name("open_invite_artist_count")
    openInvitedArtistCountAdapter.toJson(writer, value.openInvitedArtistCount)
    writer.name("has_more")
    hasMoreAdapter.toJson(writer, value.hasMore)
    writer.endObject()
  }
}
