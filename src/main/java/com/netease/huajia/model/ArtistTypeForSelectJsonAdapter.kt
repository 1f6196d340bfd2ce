/*
 * Converts ArtistTypeForSelect to and from a JSON object with the keys "sub_types" and
 * "auth_types". Both lists go through one shared list adapter. fromJson matches each name by its
 * index in options, and the when branches depend on that order. A list whose key is absent or
 * whose value is JSON null stays null, so no key is required.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ArtistTypeForSelectJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistTypeForSelect>() {
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ArtistTypeForSelect").append(')') } 

  /**
   * Index 0 maps to artistSubTypes and index 1 to artistCreateTypes, so reordering these names
   * swaps which property receives which list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sub_types", "auth_types")

  private val artistSubTypesAdapter: JsonAdapter<List<ArtistTagFilter>?> =
      moshi.adapter(
      Types.newParameterizedType(List::class.java, ArtistTagFilter::class.java),
      emptySet(),
      "artistSubTypes",
      )


  public override fun fromJson(reader: JsonReader): ArtistTypeForSelect {
    var artistSubTypes: List<ArtistTagFilter>? = null
    var artistCreateTypes: List<ArtistTagFilter>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          artistSubTypes = artistSubTypesAdapter.fromJson(reader)
        }
        1 -> {
          // The same adapter serves "auth_types" because both properties share the type
          // List<ArtistTagFilter>?.
          artistCreateTypes = artistSubTypesAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole unknown value, including nested arrays or objects, so the
          // next hasNext starts at the following name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ArtistTypeForSelect(
        artistSubTypes = artistSubTypes,
        artistCreateTypes = artistCreateTypes     
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ArtistTypeForSelect?) {
    // The adapter refuses a null top-level value; nullable use needs the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sub_types")
    artistSubTypesAdapter.toJson(writer, value_.artistSubTypes)
    writer.name("auth_types")
    artistSubTypesAdapter.toJson(writer, value_.artistCreateTypes)
    writer.endObject()
  }
}
