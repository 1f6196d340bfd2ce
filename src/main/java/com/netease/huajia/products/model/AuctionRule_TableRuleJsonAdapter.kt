/*
 * Converts AuctionRule.TableRule to and from a JSON object with the keys title, content and
 * highlight. Title and content must be non-null strings, while highlight may be null or absent.
 * Fields are read in any order into locals and checked only after the object ends; unknown keys
 * are skipped.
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
public class AuctionRule_TableRuleJsonAdapter(moshi: Moshi) :
    JsonAdapter<AuctionRule.TableRule>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title",
      "content", "highlight")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * A separate nullable adapter is needed because highlight, unlike title and content, accepts
   * JSON null without throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "highlight")

  public override fun fromJson(reader: JsonReader): AuctionRule.TableRule? {
    var title: String? = null
    var content: String? = null
    var highlight: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        // A null or missing highlight both leave the local null, so the two cases cannot be told
        // apart after parsing.
        2 -> highlight = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Title is checked before content, so for {"content":"x"} the error names title, and for
    // {"title":"a"} it names content.
    return AuctionRule.TableRule(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        content = content ?: throw Util.missingProperty("content", "content", reader),
        highlight = highlight
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AuctionRule.TableRule?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)
    writer.name("highlight")
    nullableStringAdapter.toJson(writer, value_.highlight)
    writer.endObject()
  }

  /**
   * A capacity of 43 equals 21 prefix characters plus the 21-character type name plus the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AuctionRule.TableRule").append(')') }
}
