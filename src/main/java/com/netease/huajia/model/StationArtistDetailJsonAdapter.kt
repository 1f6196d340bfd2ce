/*
 * Converts StationArtistDetail to and from a JSON object with six keys, using one String adapter
 * for uid, name, avatar and accid and separate list adapters for artworks and tags. fromJson
 * matches each key by its index in options and keeps the last value seen for a repeated key. It
 * checks required fields only after the object ends, and toJson writes all six keys in the same
 * order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.artwork.Artwork

class StationArtistDetailJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StationArtistDetail>() {
  /**
   * The order here defines the indexes 0 to 5 that selectName returns in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar", "accid",
      "detailed_show_works", "show_tags")

  private val uidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")

  private val detailShowArtworksAdapter: JsonAdapter<List<Artwork>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Artwork::class.java), emptySet(),
      "detailShowArtworks")

  private val showTagsAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "showTags")

  /**
   * Capacity 41 matches the output: 21 for the prefix, 19 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("StationArtistDetail").append(')') }

  override fun fromJson(reader: JsonReader): StationArtistDetail {
    var uid: String? = null
    var name: String? = null
    var avatar: String? = null
    var accid: String? = null
    var detailShowArtworks: List<Artwork>? = null
    var showTags: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any required key throws at once, naming both the Kotlin property and the
        // JSON key.
        0 -> uid = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        1 -> name = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        2 -> avatar = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar", "avatar",
            reader)
        3 -> accid = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accid", "accid",
            reader)
        // This is the only optional key: an explicit null and an absent key both leave the list
        // null, with no error.
        4 -> detailShowArtworks = detailShowArtworksAdapter.fromJson(reader)
        5 -> showTags = showTagsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showTags",
            "show_tags", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields still null here were absent from the JSON, so missingProperty reports the first one
    // in this argument order.
    return StationArtistDetail(
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
        accid = accid ?: throw Util.missingProperty("accid", "accid", reader),
        detailShowArtworks = detailShowArtworks,
        showTags = showTags ?: throw Util.missingProperty("showTags", "show_tags", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: StationArtistDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    uidAdapter.toJson(writer, value_.uid)
    writer.name("name")
    uidAdapter.toJson(writer, value_.name)
    writer.name("avatar")
    uidAdapter.toJson(writer, value_.avatar)
    writer.name("accid")
    uidAdapter.toJson(writer, value_.accid)
    // The key is written even when the list is null.
    writer.name("detailed_show_works")
    detailShowArtworksAdapter.toJson(writer, value_.detailShowArtworks)
    writer.name("show_tags")
    showTagsAdapter.toJson(writer, value_.showTags)
    writer.endObject()
  }

}
