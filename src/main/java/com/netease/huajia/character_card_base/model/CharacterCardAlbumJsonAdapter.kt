/*
 * Converts CharacterCardAlbum to and from JSON with Moshi, mapping the JSON keys onto the model's
 * properties, such as title to name and refer_images to referenceImagesRaw. Delegate adapters for
 * each field type are fetched once at construction and reused. fromJson collects fields into
 * locals in any key order and then builds the album, requiring id, title and color; toJson writes
 * every field in a fixed order.
 */
package com.netease.huajia.character_card_base.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CharacterCardAlbumJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CharacterCardAlbum>() {
  /**
   * selectName returns a key's position in this list, so the when branches in fromJson depend on
   * this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "description",
      "refer_images", "color", "color_id", "marker", "album_type")

  /**
   * One String adapter serves all three required fields; the caller treats a null result as an
   * error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "description")

  private val mediaListAdapter: JsonAdapter<List<Media>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(),
      "referenceImagesRaw")

  private val colorIdAdapter: JsonAdapter<AlbumColorId?> =
      moshi.adapter(AlbumColorId::class.java, emptySet(), "colorId")

  private val markerAdapter: JsonAdapter<CharacterCardMarker?> =
      moshi.adapter(CharacterCardMarker::class.java, emptySet(), "marker")

  private val albumTypeAdapter: JsonAdapter<AlbumType?> =
      moshi.adapter(AlbumType::class.java, emptySet(), "albumType")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CharacterCardAlbum").append(')')
  }

  override fun fromJson(reader: JsonReader): CharacterCardAlbum {
    var albumId: String? = null
    var albumName: String? = null
    var description: String? = null
    var referenceImages: List<Media>? = null
    var colorHex: String? = null
    var colorId: AlbumColorId? = null
    var marker: CharacterCardMarker? = null
    var albumType: AlbumType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys may arrive in any order; a repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for a required field throws at once, naming both the property and
        // the JSON key.
        0 -> albumId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> albumName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
            "title", reader)
        2 -> description = nullableStringAdapter.fromJson(reader)
        3 -> referenceImages = mediaListAdapter.fromJson(reader)
        4 -> colorHex = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorHex",
            "color", reader)
        5 -> colorId = colorIdAdapter.fromJson(reader)
        6 -> marker = markerAdapter.fromJson(reader)
        7 -> albumType = albumTypeAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // A required key that is absent leaves its local null, and missingProperty reports it only
    // after the whole object has been read.
    return CharacterCardAlbum(
        id = albumId ?: throw Util.missingProperty("id", "id", reader),
        name = albumName ?: throw Util.missingProperty("name", "title", reader),
        description = description,
        referenceImagesRaw = referenceImages,
        colorHex = colorHex ?: throw Util.missingProperty("colorHex", "color", reader),
        colorId = colorId,
        marker = marker,
        albumType = albumType
    )
  }

  override fun toJson(writer: JsonWriter, value_: CharacterCardAlbum?) {
    if (value_ == null) {
      // A null album cannot be written directly; callers that need null output wrap this adapter
      // with nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    // The name property is written under the key title, the same key that fromJson reads it from.
    writer.name("title")
    stringAdapter.toJson(writer, value_.name)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("refer_images")
    mediaListAdapter.toJson(writer, value_.referenceImagesRaw)
    writer.name("color")
    stringAdapter.toJson(writer, value_.colorHex)
    writer.name("color_id")
    colorIdAdapter.toJson(writer, value_.colorId)
    writer.name("marker")
    markerAdapter.toJson(writer, value_.marker)
    writer.name("album_type")
    albumTypeAdapter.toJson(writer, value_.albumType)
    writer.endObject()
  }
}
