/*
 * Turns a CommissionPublishDraft into a JSON object with snake_case keys, and back, covering 23
 * constructor arguments. The Moshi instance supplies one delegate adapter per value type at
 * construction. fromJson and toJson send each property through the same delegate, so both
 * directions share one key-to-property mapping. Reading fills local variables in whatever key
 * order the JSON uses and builds the draft only at the end. Writing emits the keys in one fixed
 * order. No key is required on read, so any of them may be absent or null.
 */
package com.netease.huajia.project_publish.model

import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.projects.model.InvitedArtist
import com.netease.huajia.route.PriceListRouter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import app.order.status.ProjectType as PublishSource

class CommissionPublishDraftJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommissionPublishDraft>() {
  /**
   * The key order here is what fromJson depends on: selectName returns a key's position in this
   * list, so index 3 ("title") lands in name and index 22 ("invite_valid_time_limit") lands in
   * inviteTimeLimitValue. Inserting or reordering a key shifts every later branch. Several keys
   * differ from the property they fill: "created_at" feeds editTsSecs and "invite_type" feeds
   * invitationPriceValue.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("unique_id", "created_at",
      "target_type", "title", "description", "type", "min_budget", "max_budget", "deadline",
      "images", "plans", "character_setting", "character_settings", "artist", "price_item",
      "artwork_confidentiality", "artwork_authority_scope", "artwork_purpose", "pay_method_limit",
      "apply_artist_grade_limit", "apply_artist_badge_limit", "invite_type",
      "invite_valid_time_limit")

  /**
   * One String adapter serves all eight string properties, from uniqueId to inviteTimeLimitValue.
   * Its nullable type lets a null value come through as null.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "uniqueId")

  /**
   * javaObjectType asks for java.lang.Long rather than primitive long, so the adapter can carry
   * null. It is shared by editTsSecs, minBudgetCents, maxBudgetCents and deadlineTsSecs.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "editTsSecs")

  private val publishSourceAdapter: JsonAdapter<PublishSource?> =
      moshi.adapter(PublishSource::class.java, emptySet(), "publishSource")

  private val projectTypeAdapter: JsonAdapter<CommissionPublishDraft.ProjectType?> =
      moshi.adapter(CommissionPublishDraft.ProjectType::class.java, emptySet(), "projectType")

  private val descriptionImagesAdapter: JsonAdapter<List<Media>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(),
      "descriptionImages")

  private val deliveryStagesAdapter: JsonAdapter<List<DeliveryStage>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DeliveryStage::class.java),
      emptySet(), "deliveryStages")

  private val firstCharacterCardAdapter: JsonAdapter<CharacterCard?> =
      moshi.adapter(CharacterCard::class.java, emptySet(), "firstCharacterCard")

  private val characterCardsAdapter: JsonAdapter<List<CharacterCard>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CharacterCard::class.java),
      emptySet(), "characterCards")

  private val artistAdapter: JsonAdapter<InvitedArtist?> =
      moshi.adapter(InvitedArtist::class.java, emptySet(), "artist")

  private val priceListItemAdapter: JsonAdapter<PriceListRouter.PriceListItem?> =
      moshi.adapter(PriceListRouter.PriceListItem::class.java, emptySet(), "priceListItem")

  /**
   * Shared by the three List<String> properties: payMethodLimitValues, miriLinLimitValues and
   * artistBadgeLimitIds.
   */
  private val payMethodLimitValuesAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "payMethodLimitValues")

  override fun fromJson(reader: JsonReader): CommissionPublishDraft {
    // Every local starts as null and stays null if its key never appears, which is how partial
    // JSON still yields a draft. If a key repeats, the later value overwrites the earlier one.
    var uniqueId: String? = null
    var editTsSecs: Long? = null
    var publishSource: PublishSource? = null
    var name: String? = null
    var description: String? = null
    var projectType: CommissionPublishDraft.ProjectType? = null
    var minBudgetCents: Long? = null
    var maxBudgetCents: Long? = null
    var deadlineTsSecs: Long? = null
    var descriptionImages: List<Media>? = null
    var deliveryStages: List<DeliveryStage>? = null
    var firstCharacterCard: CharacterCard? = null
    var characterCards: List<CharacterCard>? = null
    var artist: InvitedArtist? = null
    var priceListItem: PriceListRouter.PriceListItem? = null
    var artworkSecrecyValue: String? = null
    var artworkAuthorityScopeValue: String? = null
    var artworkPurpose: String? = null
    var payMethodLimitValues: List<String>? = null
    var miriLinLimitValues: List<String>? = null
    var artistBadgeLimitIds: List<String>? = null
    var invitationPriceValue: String? = null
    var inviteTimeLimitValue: String? = null
    // The reader must be at the start of an object. A bare JSON null or an array here makes
    // beginObject throw rather than return a null draft.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uniqueId = stringAdapter.fromJson(reader)
        1 -> editTsSecs = longAdapter.fromJson(reader)
        2 -> publishSource = publishSourceAdapter.fromJson(reader)
        3 -> name = stringAdapter.fromJson(reader)
        4 -> description = stringAdapter.fromJson(reader)
        5 -> projectType = projectTypeAdapter.fromJson(reader)
        6 -> minBudgetCents = longAdapter.fromJson(reader)
        7 -> maxBudgetCents = longAdapter.fromJson(reader)
        8 -> deadlineTsSecs = longAdapter.fromJson(reader)
        9 -> descriptionImages = descriptionImagesAdapter.fromJson(reader)
        10 -> deliveryStages = deliveryStagesAdapter.fromJson(reader)
        11 -> firstCharacterCard = firstCharacterCardAdapter.fromJson(reader)
        12 -> characterCards = characterCardsAdapter.fromJson(reader)
        13 -> artist = artistAdapter.fromJson(reader)
        14 -> priceListItem = priceListItemAdapter.fromJson(reader)
        15 -> artworkSecrecyValue = stringAdapter.fromJson(reader)
        16 -> artworkAuthorityScopeValue = stringAdapter.fromJson(reader)
        17 -> artworkPurpose = stringAdapter.fromJson(reader)
        18 -> payMethodLimitValues = payMethodLimitValuesAdapter.fromJson(reader)
        19 -> miriLinLimitValues = payMethodLimitValuesAdapter.fromJson(reader)
        20 -> artistBadgeLimitIds = payMethodLimitValuesAdapter.fromJson(reader)
        21 -> invitationPriceValue = stringAdapter.fromJson(reader)
        22 -> inviteTimeLimitValue = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consuming the closing brace leaves the reader just past this object, ready for whatever
    // adapter called in.
    reader.endObject()
    // No missing-property checks happen before construction, so an empty object {} produces a
    // draft with every field null.
    return CommissionPublishDraft(
      uniqueId = uniqueId,
      editTsSecs = editTsSecs,
      publishSource = publishSource,
      name = name,
      description = description,
      projectType = projectType,
      minBudgetCents = minBudgetCents,
      maxBudgetCents = maxBudgetCents,
      deadlineTsSecs = deadlineTsSecs,
      descriptionImages = descriptionImages,
      deliveryStages = deliveryStages,
      firstCharacterCard = firstCharacterCard,
      characterCards = characterCards,
      artist = artist,
      priceListItem = priceListItem,
      artworkSecrecyValue = artworkSecrecyValue,
      artworkAuthorityScopeValue = artworkAuthorityScopeValue,
      artworkPurpose = artworkPurpose,
      payMethodLimitValues = payMethodLimitValues,
      miriLinLimitValues = miriLinLimitValues,
      artistBadgeLimitIds = artistBadgeLimitIds,
      invitationPriceValue = invitationPriceValue,
      inviteTimeLimitValue = inviteTimeLimitValue
    )
  }

  /**
   * A null draft is rejected outright. A nullable slot needs this adapter wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: CommissionPublishDraft?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written in the same order as options, whether or not its value is null. With
    // Moshi's writers, a name whose value is null is dropped unless serializeNulls is on.
    writer.beginObject()
    writer.name("unique_id")
    stringAdapter.toJson(writer, value_.uniqueId)
    writer.name("created_at")
    longAdapter.toJson(writer, value_.editTsSecs)
    writer.name("target_type")
    publishSourceAdapter.toJson(writer, value_.publishSource)
    writer.name("title")
    stringAdapter.toJson(writer, value_.name)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("type")
    projectTypeAdapter.toJson(writer, value_.projectType)
    writer.name("min_budget")
    longAdapter.toJson(writer, value_.minBudgetCents)
    writer.name("max_budget")
    longAdapter.toJson(writer, value_.maxBudgetCents)
    writer.name("deadline")
    longAdapter.toJson(writer, value_.deadlineTsSecs)
    writer.name("images")
    descriptionImagesAdapter.toJson(writer, value_.descriptionImages)
    writer.name("plans")
    deliveryStagesAdapter.toJson(writer, value_.deliveryStages)
    writer.name("character_setting")
    firstCharacterCardAdapter.toJson(writer, value_.firstCharacterCard)
    writer.name("character_settings")
    characterCardsAdapter.toJson(writer, value_.characterCards)
    writer.name("artist")
    artistAdapter.toJson(writer, value_.artist)
    writer.name("price_item")
    priceListItemAdapter.toJson(writer, value_.priceListItem)
    writer.name("artwork_confidentiality")
    stringAdapter.toJson(writer, value_.artworkSecrecyValue)
    writer.name("artwork_authority_scope")
    stringAdapter.toJson(writer, value_.artworkAuthorityScopeValue)
    writer.name("artwork_purpose")
    stringAdapter.toJson(writer, value_.artworkPurpose)
    writer.name("pay_method_limit")
    payMethodLimitValuesAdapter.toJson(writer, value_.payMethodLimitValues)
    writer.name("apply_artist_grade_limit")
    payMethodLimitValuesAdapter.toJson(writer, value_.miriLinLimitValues)
    writer.name("apply_artist_badge_limit")
    payMethodLimitValuesAdapter.toJson(writer, value_.artistBadgeLimitIds)
    writer.name("invite_type")
    stringAdapter.toJson(writer, value_.invitationPriceValue)
    writer.name("invite_valid_time_limit")
    stringAdapter.toJson(writer, value_.inviteTimeLimitValue)
    writer.endObject()
  }

  /**
   * The capacity 44 is exactly the result's length: 21 characters for "GeneratedJsonAdapter(", 22
   * for the class name and 1 for ")". The builder therefore never has to grow.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("CommissionPublishDraft").append(')') }
}
