/*
 * Converts PhysicalColouredPaper to and from a JSON object with five keys: blood_width,
 * bordure_width, edge_covering_url, width and height. fromJson collects each value into a nullable
 * local while scanning the keys in any order. After the closing brace it checks all five and
 * constructs the object. A JSON null for a key and an absent key both raise errors, through
 * different Util calls. toJson writes the same five keys in a fixed order.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PhysicalColouredPaperJsonAdapter(moshi: Moshi) :
    JsonAdapter<PhysicalColouredPaper>() {
  /**
   * The position in this list is the selectName result handled in fromJson, so reordering the list
   * requires renumbering branches 0 to 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("blood_width", "bordure_width",
      "edge_covering_url", "width", "height")

  /**
   * One int adapter serves all four integer fields; the string adapter serves only
   * edge_covering_url.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "bloodWidth")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "aldaViaUrl")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PhysicalColouredPaper").append(')') }

  override fun fromJson(reader: JsonReader): PhysicalColouredPaper {
    var bloodWidth: Int? = null
    var bordureWidth: Int? = null
    var aldaViaUrl: String? = null
    var width: Int? = null
    var height: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped along with their values, so extra fields do not make parsing
          // fail.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // If a key appears twice, the later value overwrites the earlier one.
          bloodWidth = intAdapter.fromJson(reader)
          if (bloodWidth == null) {
            throw Util.unexpectedNull("bloodWidth", "blood_width", reader)
          }
        }
        1 -> {
          bordureWidth = intAdapter.fromJson(reader)
          if (bordureWidth == null) {
            // The error names the constructor property borderWidth alongside the JSON key
            // bordure_width.
            throw Util.unexpectedNull("borderWidth", "bordure_width", reader)
          }
        }
        2 -> {
          aldaViaUrl = stringAdapter.fromJson(reader)
          if (aldaViaUrl == null) {
            throw Util.unexpectedNull("aldaViaUrl", "edge_covering_url", reader)
          }
        }
        3 -> {
          width = intAdapter.fromJson(reader)
          if (width == null) {
            throw Util.unexpectedNull("width", "width", reader)
          }
        }
        4 -> {
          height = intAdapter.fromJson(reader)
          if (height == null) {
            throw Util.unexpectedNull("height", "height", reader)
          }
        }
      }
    }
    reader.endObject()
    // Each when turns a still-null local, meaning its key never appeared, into a missingProperty
    // error. The error names the first absent field in parameter order.
    var result = PhysicalColouredPaper(
        bloodWidth = when (bloodWidth) {
      null -> throw Util.missingProperty("bloodWidth", "blood_width", reader)
      else -> bloodWidth
    }, borderWidth = when (bordureWidth) {
      null -> throw Util.missingProperty("borderWidth", "bordure_width", reader)
      else -> bordureWidth
    }, aldaViaUrl = when (aldaViaUrl) {
      null -> throw Util.missingProperty("aldaViaUrl", "edge_covering_url", reader)
      else -> aldaViaUrl
    }, width = when (width) {
      null -> throw Util.missingProperty("width", "width", reader)
      else -> width
    }, height = when (height) {
      null -> throw Util.missingProperty("height", "height", reader)
      else -> height
    })
    return result
  }

  override fun toJson(writer: JsonWriter, value_: PhysicalColouredPaper?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("blood_width")
    intAdapter.toJson(writer, value_.bloodWidth)
    writer.name("bordure_width")
    intAdapter.toJson(writer, value_.borderWidth)
    writer.name("edge_covering_url")
    stringAdapter.toJson(writer, value_.aldaViaUrl)
    writer.name("width")
    intAdapter.toJson(writer, value_.width)
    writer.name("height")
    intAdapter.toJson(writer, value_.height)
    writer.endObject()
  }
}
