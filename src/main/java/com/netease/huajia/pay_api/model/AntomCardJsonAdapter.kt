/*
 * Converts AntomCard to and from JSON through Moshi, mapping four snake_case keys onto its
 * properties. fromJson gathers each value into a nullable local while scanning keys in any order,
 * then builds the card only after the object is closed, so every key must have appeared by then.
 * toJson writes all four keys in one fixed order. The String and Boolean delegates are looked up
 * once, from the Moshi passed to the constructor.
 */
package com.netease.huajia.pay_api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantExplicitType",
        "LocalVariableName", "RedundantVisibilityModifier", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
        "SpellCheckingInspection", "LocalVariableName", "RemoveExplicitTypeArguments",
        "PropertyName", "unused")
public class AntomCardJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AntomCard>() {
  /**
   * Indexes 0 to 3 here must match the branches in fromJson; reordering these names alone would
   * assign values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("card_token", "card_brand",
        "card_no", "recently_used")

  /**
   * This single delegate serves all three string fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cardId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "recentlyUsed")

  public override fun fromJson(reader: JsonReader): AntomCard {
    var cardId: String? = null
    var cardBrand: String? = null
    var cardNo: String? = null
    var recentlyUsed: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key given twice in the input keeps its last value; an explicit JSON null on a known key
      // throws at once instead of being stored.
      when (reader.selectName(options)) {
        0 -> cardId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cardId",
            "card_token", reader)

        1 -> cardBrand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cardBrand",
            "card_brand", reader)

        2 -> cardNo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cardNo",
            "card_no", reader)

        3 -> recentlyUsed = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("recentlyUsed", "recently_used", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key only fails here, after the whole object is read; for example, input lacking
    // recently_used throws for recentlyUsed.
    return AntomCard(
        cardId = cardId ?: throw Util.missingProperty("cardId", "card_token", reader),
        cardBrand = cardBrand ?: throw Util.missingProperty("cardBrand", "card_brand", reader),
        cardNo = cardNo ?: throw Util.missingProperty("cardNo", "card_no", reader),
        recentlyUsed = recentlyUsed ?: throw Util.missingProperty("recentlyUsed", "recently_used",
            reader)
    )
  }

  /**
   * Throws when the value is null; the delegates themselves never see a null card.
   */
  public override fun toJson(writer: JsonWriter, value_: AntomCard?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("card_token")
    stringAdapter.toJson(writer, value_.cardId)
    writer.name("card_brand")
    stringAdapter.toJson(writer, value_.cardBrand)
    writer.name("card_no")
    stringAdapter.toJson(writer, value_.cardNo)
    writer.name("recently_used")
    booleanAdapter.toJson(writer, value_.recentlyUsed)
    writer.endObject()
  }

  /**
   * 31 is the exact length of "GeneratedJsonAdapter(AntomCard)".
   */
  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("AntomCard").append(')') }
}
