/*
 * Converts AuctionRule to and from a JSON object, pairing each snake_case key with a child adapter
 * that is fetched once from Moshi in the constructor. Reading gathers fields into locals, skips
 * unknown keys and then builds the object. Writing emits all five keys in a fixed order. Only
 * title is enforced: a null or absent title throws, while the other four fields end up null.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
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
public class AuctionRuleJsonAdapter(moshi: Moshi) : JsonAdapter<AuctionRule>() {
  /**
   * The key order fixes the indices that selectName returns in fromJson, so question_list is 4.
   * Adding or reordering keys requires the when branches to change in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type",
      "title",
      "text_list",
      "table_list",
      "question_list")

  private val typeAdapter: JsonAdapter<AuctionRule.RuleType?> =
      moshi.adapter(AuctionRule.RuleType::class.java, emptySet(), "type")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Builds the runtime type List<TextRule> so that Moshi returns a list adapter delegating each
   * element to the TextRule adapter. The table and question lists below follow the same pattern.
   */
  private val textListAdapter: JsonAdapter<List<AuctionRule.TextRule>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AuctionRule.TextRule::class.java),
      emptySet(), "textList")

  private val tableListAdapter: JsonAdapter<List<AuctionRule.TableRule>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AuctionRule.TableRule::class.java),
      emptySet(), "tableList")

  private val qnaListAdapter: JsonAdapter<List<AuctionRule.QuestionAnswer>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      AuctionRule.QuestionAnswer::class.java), emptySet(), "qnaList")

  public override fun fromJson(reader: JsonReader): AuctionRule {
    // Locals start null so that an absent key can be detected after the loop. A repeated key
    // simply overwrites the earlier value.
    var type: AuctionRule.RuleType? = null
    var title: String? = null
    var textList: List<AuctionRule.TextRule>? = null
    var tableList: List<AuctionRule.TableRule>? = null
    var qnaList: List<AuctionRule.QuestionAnswer>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = typeAdapter.fromJson(reader)
        // A title key whose value is JSON null is rejected at once, before the rest of the object
        // is read.
        1 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> textList = textListAdapter.fromJson(reader)
        3 -> tableList = tableListAdapter.fromJson(reader)
        4 -> qnaList = qnaListAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached with a null title only when no title key was seen. For example, input holding just
    // text_list throws here.
    return AuctionRule(
        type = type,
        title = title ?: throw Util.missingProperty("title", "title", reader),
        textList = textList,
        tableList = tableList,
        qnaList = qnaList
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AuctionRule?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("text_list")
    textListAdapter.toJson(writer, value_.textList)
    writer.name("table_list")
    tableListAdapter.toJson(writer, value_.tableList)
    writer.name("question_list")
    qnaListAdapter.toJson(writer, value_.qnaList)
    writer.endObject()
  }

  /**
   * A capacity of 33 matches the text built here: a 21-character prefix, the 11-character class
   * name and the closing parenthesis.
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("AuctionRule").append(')') }
}
