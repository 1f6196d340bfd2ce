/*
 * Converts PhysicalSelreTec to and from a JSON object with keys width, height, background_url and
 * blood_width. fromJson scans the keys in any order into nullable locals, skipping unknown ones.
 * Only after endObject does it build the object, so every key must appear with a non-null value.
 * toJson writes the four keys in the same order as the options list.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PhysicalSelreTecJsonAdapter(moshi: Moshi) : JsonAdapter<PhysicalSelreTec>() {
  /**
   * selectName returns the index into this list, and the when branches 0 to 3 in fromJson rely on
   * that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("width", "height", "background_url",
      "blood_width")

  /**
   * The int adapter is shared by width, height and bloodWidth.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "width")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "backgroundUrl")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PhysicalSelreTec").append(')') }

  /**
   * Locals start as null to mean "not yet seen", and a later duplicate key replaces an earlier
   * value.
   */
  override fun fromJson(reader: JsonReader): PhysicalSelreTec {
    var width: Int? = null
    var height: Int? = null
    var backgroundUrl: String? = null
    var bloodWidth: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          width = intAdapter.fromJson(reader)
          // A JSON null is rejected here with unexpectedNull, separately from a missing key, which
          // is reported after the loop.
          if (width == null) {
            throw Util.unexpectedNull("width", "width", reader)
          }
        }
        1 -> {
          height = intAdapter.fromJson(reader)
          if (height == null) {
            throw Util.unexpectedNull("height", "height", reader)
          }
        }
        2 -> {
          backgroundUrl = stringAdapter.fromJson(reader)
          if (backgroundUrl == null) {
            throw Util.unexpectedNull("backgroundUrl", "background_url", reader)
          }
        }
        3 -> {
          bloodWidth = intAdapter.fromJson(reader)
          if (bloodWidth == null) {
            throw Util.unexpectedNull("bloodWidth", "blood_width", reader)
          }
        }
      }
    }
    reader.endObject()
    // If the input lacks height, this throws missingProperty for height once width passes, since
    // the checks run in parameter order.
    var result = PhysicalSelreTec(
        width = when (width) {
      null -> throw Util.missingProperty("width", "width", reader)
      else -> width
    }, height = when (height) {
      null -> throw Util.missingProperty("height", "height", reader)
      else -> height
    }, backgroundUrl = when (backgroundUrl) {
      null -> throw Util.missingProperty("backgroundUrl", "background_url", reader)
      else -> backgroundUrl
    }, bloodWidth = when (bloodWidth) {
      null -> throw Util.missingProperty("bloodWidth", "blood_width", reader)
      else -> bloodWidth
    })
    return result
  }

  override fun toJson(writer: JsonWriter, value_: PhysicalSelreTec?) {
    // A bare null reaching this adapter throws, so nullable values must go through nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("width")
    intAdapter.toJson(writer, value_.width)
    writer.name("height")
    intAdapter.toJson(writer, value_.height)
    writer.name("background_url")
    stringAdapter.toJson(writer, value_.backgroundUrl)
    writer.name("blood_width")
    intAdapter.toJson(writer, value_.bloodWidth)
    writer.endObject()
  }
}
