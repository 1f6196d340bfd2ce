/*
 * Reads and writes OpenInvitedPayloads as a JSON object whose single key artist_list holds a list
 * of Artist, parsed by a list adapter taken from the Moshi instance passed in. The list is
 * required, so fromJson fails when the key is missing or its value is null.
 */
package com.netease.huajia.home_products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.artists.model.Artist

class OpenInvitedPayloadsJsonAdapter(moshi: Moshi) : JsonAdapter<OpenInvitedPayloads>() {
  private val options: JsonReader.Options = JsonReader.Options.of("artist_list")

  private val artistListAdapter: JsonAdapter<List<Artist>> =
      moshi.adapter<List<Artist>>(Types.newParameterizedType(List::class.java, Artist::class.java),
      emptySet(), "artistList")

  override fun fromJson(reader: JsonReader): OpenInvitedPayloads {
    var artistList: List<Artist>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here at the key, while an absent key is caught only after
        // endObject below.
        0 -> artistList = artistListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artistList", "artist_list",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If artist_list never appeared, this throws missingProperty instead of building an object
    // with a null list.
    return OpenInvitedPayloads(
        artistList = artistList ?: throw Util.missingProperty("artistList", "artist_list", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: OpenInvitedPayloads?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("artist_list")
    artistListAdapter.toJson(writer, value_.artistList)
    writer.endObject()
  }

  /**
   * 41 is the exact length of the resulting string.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("OpenInvitedPayloads").append(')') }
}
