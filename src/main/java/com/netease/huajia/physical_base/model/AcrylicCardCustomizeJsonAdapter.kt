/*
 * Converts AcrylicCardCustomize to and from a JSON object with Moshi, using delegate adapters
 * taken from the given Moshi once at construction. fromJson gathers the five keys into nullable
 * locals in any order and builds the object only after the closing brace. toJson writes the same
 * keys back in a fixed order.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AcrylicCardCustomizeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AcrylicCardCustomize>() {
  /**
   * The key order fixes the indices that selectName returns, which fromJson matches as 0 to 4, so
   * reordering one without the other mixes up fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cover_image",
      "cover_image_width", "cover_image_height", "front_image", "back_image")

  private val coverImageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "coverImage")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "coverImageWidthPx")

  private val frontImageAdapter: JsonAdapter<CardImageCustomize> =
      moshi.adapter(CardImageCustomize::class.java, emptySet(), "frontImage")

  /**
   * This has the same element type as frontImageAdapter, and only fromJson's handling differs: a
   * null result is kept here but rejected for front_image.
   */
  private val backImageAdapter: JsonAdapter<CardImageCustomize?> =
      moshi.adapter(CardImageCustomize::class.java, emptySet(), "backImage")

  public override fun fromJson(reader: JsonReader): AcrylicCardCustomize {
    reader.beginObject()
    // Each local starts as null, so after the loop null means the key never arrived, and a
    // repeated key simply overwrites the earlier value.
    var coverImage: String? = null
    var coverImageWidthPx: Int? = null
    var coverImageHeightPx: Int? = null
    var frontImage: CardImageCustomize? = null
    var backImage: CardImageCustomize? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails right here with unexpectedNull, while a missing cover_image
        // fails later with missingProperty.
        0 -> coverImage = coverImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coverImage",
            "cover_image", reader)
        // Width, height and back image treat a missing key and an explicit null alike, and the
        // field stays null.
        1 -> coverImageWidthPx = nullableIntAdapter.fromJson(reader)
        2 -> coverImageHeightPx = nullableIntAdapter.fromJson(reader)
        3 -> frontImage = frontImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frontImage",
            "front_image", reader)
        4 -> backImage = backImageAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only here, after the whole object has been consumed.
    return AcrylicCardCustomize(
        coverImage = coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
        coverImageWidthPx = coverImageWidthPx,
        coverImageHeightPx = coverImageHeightPx,
        frontImage = frontImage ?: throw Util.missingProperty("frontImage", "front_image", reader),
        backImage = backImage
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AcrylicCardCustomize?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All five names are written every time, but whether a null width, height or back image keeps
    // its name depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("cover_image")
    coverImageAdapter.toJson(writer, value_.coverImage)
    writer.name("cover_image_width")
    nullableIntAdapter.toJson(writer, value_.coverImageWidthPx)
    writer.name("cover_image_height")
    nullableIntAdapter.toJson(writer, value_.coverImageHeightPx)
    writer.name("front_image")
    frontImageAdapter.toJson(writer, value_.frontImage)
    writer.name("back_image")
    backImageAdapter.toJson(writer, value_.backImage)
    writer.endObject()
  }

  /**
   * The capacity of 42 fits the label exactly: 21 characters for the prefix, 20 for the class name
   * and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AcrylicCardCustomize").append(')') }
}
