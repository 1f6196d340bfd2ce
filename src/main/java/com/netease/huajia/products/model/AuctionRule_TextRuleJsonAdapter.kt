/*
 * Converts AuctionRule.TextRule to and from a JSON object holding a single required content
 * string. Any other key is skipped. A null content throws while reading, and an absent one throws
 * once the object is closed.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
  "ArrayInDataClass",
  "EmptyRange",
  "LocalVariableName",
  "RedundantExplicitType",
  "RedundantVisibilityModifier",
  "SpellCheckingInspection",
  "UNUSED_ANONYMOUS_PARAMETER",
  "ktlint:standard:argument-list-wrapping",
  "ktlint:standard:max-line-length"
)
public class AuctionRule_TextRuleJsonAdapter(moshi: Moshi) :
    JsonAdapter<AuctionRule.TextRule>() {
  /**
   * With one option, selectName yields 0 for content and -1 for every other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  public override fun fromJson(reader: JsonReader): AuctionRule.TextRule? {
    var content: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Null is rejected here rather than stored, so the only null reaching the check below
        // means the key never appeared.
        0 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For an empty object {} the loop never runs and this throws a missing-property error for
    // content.
    return AuctionRule.TextRule(
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AuctionRule.TextRule?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.endObject()
  }

  /**
   * A capacity of 42 is 21 prefix characters, the 20-character type name and one closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AuctionRule.TextRule").append(')') }
}
