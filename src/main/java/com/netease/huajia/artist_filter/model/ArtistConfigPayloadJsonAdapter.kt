/*
 * Converts ArtistConfigPayload to and from a JSON object with a single tab key. The list itself is
 * handled by an adapter that Moshi resolves for List<ArtistsFilterTab>. Reading skips unknown keys
 * and fails when tab is missing or null. Writing rejects a null payload.
 */
package com.netease.huajia.artist_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [ArtistConfigPayload].
 */
class ArtistConfigPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ArtistConfigPayload>() {
  /**
   * Matching names against this prebuilt option set makes selectName return 0 for tab and -1 for
   * any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tab")

  private val artistsFilterTabsAdapter: JsonAdapter<List<ArtistsFilterTab>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ArtistsFilterTab::class.java),
      emptySet(), "artistsFilterTabs")

  override fun fromJson(reader: JsonReader): ArtistConfigPayload {
    var artistsFilterTabs: List<ArtistsFilterTab>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated tab key overwrites the earlier list, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> artistsFilterTabs = artistsFilterTabsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("artistsFilterTabs", "tab", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without tab leaves the variable null, so construction fails with a
    // missing-property error instead of producing an empty list.
    return ArtistConfigPayload(
        artistsFilterTabs = artistsFilterTabs ?: throw Util.missingProperty("artistsFilterTabs",
            "tab", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ArtistConfigPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tab")
    artistsFilterTabsAdapter.toJson(writer, value_.artistsFilterTabs)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ArtistConfigPayload").append(')') }
}
