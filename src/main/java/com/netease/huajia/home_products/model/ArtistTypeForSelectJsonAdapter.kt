/*
 * Converts ArtistTypeForSelect to and from JSON objects with Moshi. fromJson walks the object's
 * keys and matches sub_types and auth_types by their index in options, and toJson writes both keys
 * back in that order. One list adapter serves both fields because they share the type
 * List<ProductArtistType>?.
 */
package com.netease.huajia.home_products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ArtistTypeForSelectJsonAdapter(moshi: Moshi) : JsonAdapter<ArtistTypeForSelect>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sub_types", "auth_types")

  private val artistSubTypesAdapter: JsonAdapter<List<ProductArtistType>?> =
      moshi.adapter<List<ProductArtistType>?>(Types.newParameterizedType(List::class.java,
      ProductArtistType::class.java), emptySet(), "artistSubTypes")

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): ArtistTypeForSelect {
    var artistSubTypes: List<ProductArtistType>? = null
    var artistCreateTypes: List<ProductArtistType>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 or 1 for a known key and -1 for any other key. An absent key or a JSON
      // null leaves the field null, and a repeated key keeps its last value.
      when (reader.selectName(options)) {
        0 -> artistSubTypes = artistSubTypesAdapter.fromJson(reader)
        1 -> artistCreateTypes = artistSubTypesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ArtistTypeForSelect(
        artistSubTypes = artistSubTypes,
        artistCreateTypes = artistCreateTypes,
    )
  }

  override fun toJson(writer: JsonWriter, value_: ArtistTypeForSelect?) {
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

  /**
   * The capacity of 41 is the 21 characters of the prefix, plus the 19 of the class name, plus the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ArtistTypeForSelect").append(')') }
}
