/*
 * Converts HomeCommission objects to and from JSON objects with Moshi, using snake_case keys that
 * differ from the Kotlin property names. The constructor fetches one delegate adapter per field
 * type from the given Moshi instance, so nested values such as the type tag, demander and pay
 * method tags are handled by their own adapters. fromJson collects each field into a local and
 * builds the object only after the whole JSON object is read. toJson writes every field under the
 * same keys in a fixed order.
 */
package com.netease.huajia.projects.model

import app.order.status.BusinessType
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HomeCommissionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HomeCommission>() {
  /**
   * selectName returns the position of a matched name in this list, so this order must stay in
   * step with the numbered branches in fromJson; reordering or inserting a name shifts every later
   * branch onto the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("unique_id", "id", "title",
      "description", "deadline", "min_budget", "max_budget", "type", "images", "apply_count_desc",
      "artwork_purpose", "user", "character_setting", "pay_method_limit_tag", "user_special_tag_list",
      "brows_time")

  /**
   * Shared by both nullable text fields, unique_id and apply_count_desc.
   */
  private val optionalStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "uniqueId")

  /**
   * Used for id, title and description; the callers turn a JSON null from it into an error rather
   * than accepting it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Built from the primitive long type and shared by deadline, min_budget and max_budget, all of
   * which are required.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "deadlineTsSecs")

  private val typeTagAdapter: JsonAdapter<HomeCommission.CommissionTypeTag> =
      moshi.adapter(HomeCommission.CommissionTypeTag::class.java, emptySet(), "typeTag")

  private val imagesAdapter: JsonAdapter<List<Media>> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Media::class.java), emptySet(), "covers")

  private val artworkPurposeAdapter: JsonAdapter<BusinessType> =
      moshi.adapter(BusinessType::class.java, emptySet(), "artworkPurpose")

  private val demanderAdapter: JsonAdapter<HomeCommission.Demander> =
      moshi.adapter(HomeCommission.Demander::class.java, emptySet(), "user")

  private val characterCardAdapter: JsonAdapter<CharacterCard> =
      moshi.adapter(CharacterCard::class.java, emptySet(), "characterCard")

  private val payMethodLimitTagsAdapter:
      JsonAdapter<List<HomeCommission.PayMethodLimitTag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      HomeCommission.PayMethodLimitTag::class.java), emptySet(), "payMethodLimitTags")

  private val demanderDescriptionTagsAdapter:
      JsonAdapter<List<DemanderDescriptionTag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      DemanderDescriptionTag::class.java), emptySet(), "demanderDescriptionTags")

  /**
   * Unlike longAdapter this uses the boxed Long type, since brows_time may be null or absent.
   */
  private val lastBrowsedTimeAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "lastBrowsedTsSecs")

  override fun toString(): String = "GeneratedJsonAdapter(HomeCommission)"

  /**
   * Each field starts as null, so after the loop null means the key never appeared. Example:
   * {"id":"a","title":"t","description":"d","deadline":1,"min_budget":100,"max_budget":200,"user":{}}
   * yields a HomeCommission with its seven required fields set and its nine optional fields null.
   * If a key appears twice, the later value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): HomeCommission {
    var uniqueId: String? = null
    var id: String? = null
    var title: String? = null
    var description: String? = null
    var deadline: Long? = null
    var minBudget: Long? = null
    var maxBudget: Long? = null
    var typeTag: HomeCommission.CommissionTypeTag? = null
    var covers: List<Media>? = null
    var applyDescription: String? = null
    var artworkPurpose: BusinessType? = null
    var demander: HomeCommission.Demander? = null
    var characterCard: CharacterCard? = null
    var payMethodLimitTags: List<HomeCommission.PayMethodLimitTag>? = null
    var demanderDescriptionTags: List<DemanderDescriptionTag>? = null
    var lastBrowsedTimeTsSecs: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uniqueId = optionalStringAdapter.fromJson(reader)
        // Required fields reject an explicit JSON null here, and the error names both the Kotlin
        // property and the JSON key; the optional branches keep the null instead.
        1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
            "title", reader)
        3 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "description", reader)
        // The error names the Kotlin property deadlineTsSecs, while the JSON key stays deadline.
        4 -> deadline = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deadlineTsSecs",
            "deadline", reader)
        5 -> minBudget = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minBudgetCents",
            "min_budget", reader)
        6 -> maxBudget = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxBudgetCents",
            "max_budget", reader)
        7 -> typeTag = typeTagAdapter.fromJson(reader)
        8 -> covers = imagesAdapter.fromJson(reader)
        9 -> applyDescription = optionalStringAdapter.fromJson(reader)
        10 -> artworkPurpose = artworkPurposeAdapter.fromJson(reader)
        11 -> demander = demanderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user",
            "user", reader)
        12 -> characterCard = characterCardAdapter.fromJson(reader)
        13 -> payMethodLimitTags = payMethodLimitTagsAdapter.fromJson(reader)
        14 -> demanderDescriptionTags = demanderDescriptionTagsAdapter.fromJson(reader)
        15 -> lastBrowsedTimeTsSecs = lastBrowsedTimeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be skipped so the reader lands on the next key;
          // skipping only the name would leave the value to be read as the next name.
          reader.skipValue()
        }
      }
    }
    // endObject runs before the required-field checks, so a missing-field error is raised only
    // after the whole object has been consumed.
    reader.endObject()
    // Each required field absent from the JSON makes construction throw via missingProperty. The
    // checks run in argument order, so when several are absent, id is reported first, then title,
    // and so on.
    return HomeCommission(
        uniqueId = uniqueId,
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        description =  description ?: throw Util.missingProperty("description", "description",
            reader),
        deadlineTsSecs = deadline ?: throw Util.missingProperty("deadlineTsSecs", "deadline",
            reader),
        minBudgetCents = minBudget ?: throw Util.missingProperty("minBudgetCents", "min_budget",
            reader),
        maxBudgetCents = maxBudget ?: throw Util.missingProperty("maxBudgetCents", "max_budget",
            reader),
        typeTag = typeTag,
        covers = covers,
        applyCountDescription = applyDescription,
        artworkPurpose = artworkPurpose,
        user = demander ?: throw Util.missingProperty("user", "user", reader),
        characterCard = characterCard,
        payMethodLimitTags = payMethodLimitTags,
        demanderDescriptionTags = demanderDescriptionTags,
        lastBrowsedTsSecs = lastBrowsedTimeTsSecs,
    )
  }

  override fun toJson(writer: JsonWriter, value_: HomeCommission?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All sixteen keys are written, optional ones included, using the same strings as options, so
    // output read back by fromJson maps to the same fields.
    writer.beginObject()
    writer.name("unique_id")
    optionalStringAdapter.toJson(writer, value_.uniqueId)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("deadline")
    longAdapter.toJson(writer, value_.deadlineTsSecs)
    writer.name("min_budget")
    longAdapter.toJson(writer, value_.minBudgetCents)
    writer.name("max_budget")
    longAdapter.toJson(writer, value_.maxBudgetCents)
    writer.name("type")
    typeTagAdapter.toJson(writer, value_.typeTag)
    writer.name("images")
    imagesAdapter.toJson(writer, value_.covers)
    writer.name("apply_count_desc")
    optionalStringAdapter.toJson(writer, value_.applyCountDescription)
    writer.name("artwork_purpose")
    artworkPurposeAdapter.toJson(writer, value_.artworkPurpose)
    writer.name("user")
    demanderAdapter.toJson(writer, value_.user)
    writer.name("character_setting")
    characterCardAdapter.toJson(writer, value_.characterCard)
    writer.name("pay_method_limit_tag")
    payMethodLimitTagsAdapter.toJson(writer, value_.payMethodLimitTags)
    writer.name("user_special_tag_list")
    demanderDescriptionTagsAdapter.toJson(writer, value_.demanderDescriptionTags)
    writer.name("brows_time")
    lastBrowsedTimeAdapter.toJson(writer, value_.lastBrowsedTsSecs)
    writer.endObject()
  }
}
