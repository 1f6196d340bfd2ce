/*
 * Converts CommissionRecommendData.Commission to and from JSON with Moshi. The constructor fetches
 * one adapter per value kind: the String adapter is shared by id, title and recommend_title, and
 * the nullable one serves description and cover_url. fromJson gathers every field into a nullable
 * local, then enforces the required ones before calling the constructor. toJson writes all nine
 * keys in declaration order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CommissionRecommendData_CommissionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommissionRecommendData.Commission>() {
  /**
   * selectName returns the index in this list, so the when branches in fromJson follow it, from 0
   * for id through 8 for recommend_title. The entries keep their JSON spelling, for example
   * min_budget rather than minPriceCents.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "description",
      "min_budget", "max_budget", "cover_url", "has_character_setting", "recommender",
      "recommend_title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  /**
   * Fetched with the primitive long type and shared by min_budget and max_budget. fromJson still
   * checks each result for null before keeping it.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "minPriceCents")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hasCharacterCard")

  private val basicUserAdapter: JsonAdapter<BasicUser> = moshi.adapter(BasicUser::class.java,
      emptySet(), "recommender")

  public override fun fromJson(reader: JsonReader): CommissionRecommendData.Commission {
    // Every local starts null. After the loop, a null required field means its key never appeared,
    // since a JSON null for it has already thrown inside the loop. description and coverUrl may
    // stay null.
    var id: String? = null
    var title: String? = null
    var description: String? = null
    var minPriceCents: Long? = null
    var maxPriceCents: Long? = null
    var coverUrl: String? = null
    var hasCharacterCard: Boolean? = null
    var recommender: BasicUser? = null
    var recommendTitle: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
        }
        // description accepts both JSON null and absence, so it has no check here or after the
        // loop.
        2 -> description = nullableStringAdapter.fromJson(reader)
        3 -> {
          minPriceCents = longAdapter.fromJson(reader)
          // The error carries both the property name and the JSON key, here minPriceCents and
          // min_budget, together with the reader.
          if (minPriceCents == null) {
            throw Util.unexpectedNull("minPriceCents", "min_budget", reader)
          }
        }
        4 -> {
          maxPriceCents = longAdapter.fromJson(reader)
          if (maxPriceCents == null) {
            throw Util.unexpectedNull("maxPriceCents", "max_budget", reader)
          }
        }
        5 -> coverUrl = nullableStringAdapter.fromJson(reader)
        6 -> {
          hasCharacterCard = booleanAdapter.fromJson(reader)
          if (hasCharacterCard == null) {
            throw Util.unexpectedNull("hasCharacterCard", "has_character_setting", reader)
          }
        }
        7 -> {
          recommender = basicUserAdapter.fromJson(reader)
          if (recommender == null) {
            throw Util.unexpectedNull("recommender", "recommender", reader)
          }
        }
        8 -> {
          recommendTitle = stringAdapter.fromJson(reader)
          if (recommendTitle == null) {
            throw Util.unexpectedNull("recommendTitle", "recommend_title", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are consumed whole, nested values included, so extra fields do not break
          // parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required-key checks run in declaration order after endObject. When several keys are
    // missing, only the first is reported, id before title and so on.
    if (id == null) {
      throw Util.missingProperty("id", "id", reader)
    }
    if (title == null) {
      throw Util.missingProperty("title", "title", reader)
    }
    if (minPriceCents == null) {
      throw Util.missingProperty("minPriceCents", "min_budget", reader)
    }
    if (maxPriceCents == null) {
      throw Util.missingProperty("maxPriceCents", "max_budget", reader)
    }
    if (hasCharacterCard == null) {
      throw Util.missingProperty("hasCharacterCard", "has_character_setting", reader)
    }
    if (recommender == null) {
      throw Util.missingProperty("recommender", "recommender", reader)
    }
    if (recommendTitle == null) {
      throw Util.missingProperty("recommendTitle", "recommend_title", reader)
    }
    // Every required local has passed its check by this point, so Kotlin smart-casts them to
    // non-null for the constructor.
    return CommissionRecommendData.Commission(
      id = id,
      title = title,
      description = description,
      minPriceCents = minPriceCents,
      maxPriceCents = maxPriceCents,
      coverUrl = coverUrl,
      hasCharacterCard = hasCharacterCard,
      recommender = recommender,
      recommendTitle = recommendTitle
    )
  }

  /**
   * Writes every key even when description or coverUrl is null. Whether such a key then appears
   * depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: CommissionRecommendData.Commission?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("min_budget")
    longAdapter.toJson(writer, value_.minPriceCents)
    writer.name("max_budget")
    longAdapter.toJson(writer, value_.maxPriceCents)
    writer.name("cover_url")
    nullableStringAdapter.toJson(writer, value_.coverUrl)
    writer.name("has_character_setting")
    booleanAdapter.toJson(writer, value_.hasCharacterCard)
    writer.name("recommender")
    basicUserAdapter.toJson(writer, value_.recommender)
    writer.name("recommend_title")
    stringAdapter.toJson(writer, value_.recommendTitle)
    writer.endObject()
  }

  /**
   * The capacity 56 presizes the builder for
   * GeneratedJsonAdapter(CommissionRecommendData.Commission).
   */
  public override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("CommissionRecommendData.Commission").append(')')
    }
}
