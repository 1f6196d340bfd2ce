/*
 * Converts Print objects to and from JSON with Moshi. fromJson reads the object's keys in one
 * pass. It matches each key to an index in options and hands the value to one of three child
 * adapters, which are fetched from the Moshi instance at construction. toJson writes the same
 * eight names back in a fixed order, so snake-case keys such as badge_shadow_url and
 * edge_covering_url keep their wire names across a round trip.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PrintJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Print>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson must follow this order; inserting a name shifts every later branch number.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("printIndex",
      "frontUrl",
      "bloodUrl",
      "contourUrl",
      "badge_shadow_url",
      "edge_covering_url",
      "background_url",
      "cover_url")

  private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "printIndex")

  private val urlAttributeAdapter: JsonAdapter<UrlAttribute> =
      moshi.adapter(UrlAttribute::class.java, emptySet(), "frontUrlAttribute")

  /**
   * Serves all six optional URL fields; a JSON null leaves the field null instead of throwing.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "bloodUrl")

  @Suppress("MISSING_DEPENDENCY_CLASS", "MISSING_DEPENDENCY_SUPERCLASS")
  override fun fromJson(reader: JsonReader): Print {
    // Every field starts as null so an absent key can be told apart from a value that was read; a
    // repeated key simply overwrites the earlier value.
    var printIndex: Int? = null
    var frontUrlAttribute: UrlAttribute? = null
    var bloodUrl: String? = null
    var contourUrl: String? = null
    var badgeShadowUrl: String? = null
    var aldaViaUrl: String? = null
    var backgroundUrl: String? = null
    var coverUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // printIndex and frontUrl are required: an explicit JSON null fails here, while a
          // missing key fails later when Print is built.
          printIndex = integerAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("printIndex", "printIndex", reader)
        }
        1 -> {
          frontUrlAttribute = urlAttributeAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("frontUrlAttribute", "frontUrl", reader)
        }
        2 -> {
          bloodUrl = stringAdapter.fromJson(reader)
        }
        3 -> {
          contourUrl = stringAdapter.fromJson(reader)
        }
        4 -> {
          badgeShadowUrl = stringAdapter.fromJson(reader)
        }
        5 -> {
          aldaViaUrl = stringAdapter.fromJson(reader)
        }
        6 -> {
          backgroundUrl = stringAdapter.fromJson(reader)
        }
        7 -> {
          coverUrl = stringAdapter.fromJson(reader)
        }
        -1 -> {
          // An unknown key is consumed with its whole value so the reader is aligned for the next
          // hasNext check.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Print(
        printIndex = printIndex ?: throw Util.missingProperty("printIndex", "printIndex", reader),
        frontUrlAttribute = frontUrlAttribute ?: throw Util.missingProperty("frontUrlAttribute",
            "frontUrl", reader),
        bloodUrl = bloodUrl,
        contourUrl = contourUrl,
        badgeShadowUrl = badgeShadowUrl,
        aldaViaUrl = aldaViaUrl,
        backgroundUrl = backgroundUrl,
        coverUrl = coverUrl,
        )
  }

  /**
   * All eight names are written even when an optional value is null; whether those nulls appear in
   * the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: Print?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("printIndex")
    integerAdapter.toJson(writer, value_.printIndex)
    writer.name("frontUrl")
    urlAttributeAdapter.toJson(writer, value_.frontUrlAttribute)
    writer.name("bloodUrl")
    stringAdapter.toJson(writer, value_.bloodUrl)
    writer.name("contourUrl")
    stringAdapter.toJson(writer, value_.contourUrl)
    writer.name("badge_shadow_url")
    stringAdapter.toJson(writer, value_.badgeShadowUrl)
    writer.name("edge_covering_url")
    stringAdapter.toJson(writer, value_.aldaViaUrl)
    writer.name("background_url")
    stringAdapter.toJson(writer, value_.backgroundUrl)
    writer.name("cover_url")
    stringAdapter.toJson(writer, value_.coverUrl)
    writer.endObject()
  }

  /**
   * 27 is the exact length: 21 characters of GeneratedJsonAdapter( plus 5 for Print plus 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Print").append(')') }
}
