/*
 * Converts ActivityAwardWork to and from a JSON object holding a works array and a desc string.
 * fromJson reads those two keys into local variables and skips any others. Both fields must be
 * present and non-null, or Moshi's Util helpers raise an error that names the field. toJson writes
 * them back in the same order.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ActivityAwardWorkJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ActivityAwardWork>() {
  private val options: JsonReader.Options = JsonReader.Options.of("works", "desc")

  /**
   * Parsing of each Artwork element is left to whatever adapter the Moshi instance supplies for
   * that type.
   */
  private val listOfArtworkAdapter: JsonAdapter<List<Artwork>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Artwork::class.java), emptySet(),
      "artworks")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  public override fun fromJson(reader: JsonReader): ActivityAwardWork {
    var artworks: List<Artwork>? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> artworks = listOfArtworkAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("artworks", "works", reader)
        // For example, {"works": []} on its own fails after the loop with missingProperty for
        // title, while "desc": null fails here with unexpectedNull.
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "desc",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ActivityAwardWork(
        artworks = artworks ?: throw Util.missingProperty("artworks", "works", reader),
        title = title ?: throw Util.missingProperty("title", "desc", reader)
    )
  }

  /**
   * Passing null throws at once rather than writing a JSON null.
   */
  public override fun toJson(writer: JsonWriter, value_: ActivityAwardWork?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("works")
    listOfArtworkAdapter.toJson(writer, value_.artworks)
    writer.name("desc")
    stringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ActivityAwardWork").append(')')
  }
}
