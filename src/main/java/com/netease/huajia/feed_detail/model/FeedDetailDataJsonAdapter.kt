/*
 * Converts between the JSON of a feed post and FeedDetailData through Moshi. The constructor gets
 * one delegate adapter per field type from the given Moshi. fromJson walks the object once,
 * matches each key by its index in options, and keeps each value in a local. It builds
 * FeedDetailData only after endObject, so required fields are checked at the end. toJson writes
 * the same eighteen keys back in options order through the same delegates, and the adapter keeps
 * no state between calls.
 */
package com.netease.huajia.feed_detail.model

import app.message.types.MessageSourceType
import audit2.AuditStatus
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.FeedEditorRouter
import com.netease.huajia.route.model.FeedLinkedOrder
import com.netease.huajia.route.model.FeedLinkedProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FeedDetailDataJsonAdapter(moshi: Moshi) : JsonAdapter<FeedDetailData>() {
  /**
   * Positions here are the case numbers in fromJson: post_id is 0, images is 1 and so on, through
   * activity at 17. Inserting or reordering a name without renumbering the when branches would
   * send values to the wrong property. Several JSON names differ from the properties they fill,
   * such as user to author, theme to group, linked_settings to characterCards, is_top to
   * isStickyTopRaw, post_type to feedType, relate_goods to relatedProduct and activity to
   * campaign.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("post_id", "images", "content",
      "user", "create_time", "create_time_desc", "theme", "linked_order", "linked_settings",
      "like_count", "comment_count", "liked", "share_url", "is_top", "audit_status", "post_type",
      "relate_goods", "activity")

  /**
   * Shared by four String properties: id, createTimeDesc, likeCount and commentCount. Each of
   * those rejects JSON null in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val listOfMediaAdapter: JsonAdapter<List<Media>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(),
      "images")

  private val feedTextWithEntriesAdapter: JsonAdapter<FeedTextWithEntries> =
      moshi.adapter(FeedTextWithEntries::class.java, emptySet(), "content")

  private val feedUserAdapter: JsonAdapter<FeedUser> = moshi.adapter(FeedUser::class.java,
      emptySet(), "author")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "createTimeSecs")

  private val alteVanAdapter: JsonAdapter<FeedEditorRouter.AlteVan> =
      moshi.adapter(FeedEditorRouter.AlteVan::class.java, emptySet(), "group")

  private val feedLinkedOrderAdapter: JsonAdapter<FeedLinkedOrder> =
      moshi.adapter(FeedLinkedOrder::class.java, emptySet(), "linkedOrder")

  private val listOfCharacterCardAdapter: JsonAdapter<List<CharacterCard>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CharacterCard::class.java),
      emptySet(), "characterCards")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "liked")

  /**
   * A second String adapter, used only for share_url. Unlike the values read through
   * stringAdapter, its result is not null-checked in fromJson.
   */
  private val feedShareUrlAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "shareUrl")

  /**
   * Looked up with the boxed Integer type, so a JSON null for is_top comes back as null instead of
   * failing the way a primitive int would.
   */
  private val nullableIntAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "isStickyTopRaw")

  private val auditStatusAdapter: JsonAdapter<AuditStatus> =
      moshi.adapter(AuditStatus::class.java, emptySet(), "auditStatus")

  private val messageSourceTypeAdapter: JsonAdapter<MessageSourceType> =
      moshi.adapter(MessageSourceType::class.java, emptySet(), "feedType")

  private val feedLinkedProductAdapter: JsonAdapter<FeedLinkedProduct> =
      moshi.adapter(FeedLinkedProduct::class.java, emptySet(), "relatedProduct")

  /**
   * A JSON null and an absent activity key both leave campaign null.
   */
  private val nullableCampaignAdapter: JsonAdapter<FeedDetailData.Campaign?> =
      moshi.adapter(FeedDetailData.Campaign::class.java, emptySet(), "campaign")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("FeedDetailData").append(')') }

  /**
   * Each local stays null until its key is seen, so after the loop null means the key was missing
   * or held null. A repeated key overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): FeedDetailData {
    var id: String? = null
    var images: List<Media>? = null
    var content: FeedTextWithEntries? = null
    var author: FeedUser? = null
    var createTimeSecs: Long? = null
    var createTimeDesc: String? = null
    var group: FeedEditorRouter.AlteVan? = null
    var linkedOrder: FeedLinkedOrder? = null
    var characterCards: List<CharacterCard>? = null
    var likeCount: String? = null
    var commentCount: String? = null
    var liked: Boolean? = null
    var shareUrl: String? = null
    var isStickyTopRaw: Int? = null
    var auditStatus: AuditStatus? = null
    var feedType: MessageSourceType? = null
    var relatedProduct: FeedLinkedProduct? = null
    var campaign: FeedDetailData.Campaign? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matching options entry, or -1 for an unknown key
      // without consuming it. The -1 branch then skips the name and its whole value, including
      // nested objects or arrays, so the reader lands on the next key.
      when (reader.selectName(options)) {
        // For a required field, an explicit JSON null fails at once with Util.unexpectedNull,
        // which names both the property and the JSON key. For example, {"post_id": null} throws
        // before any later key is read.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "post_id",
            reader)
        // Optional fields take JSON null and pass it on as null.
        1 -> images = listOfMediaAdapter.fromJson(reader)
        2 -> content = feedTextWithEntriesAdapter.fromJson(reader)
        3 -> author = feedUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("author",
            "user", reader)
        4 -> createTimeSecs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "createTimeSecs", "create_time", reader)
        5 -> createTimeDesc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "createTimeDesc", "create_time_desc", reader)
        6 -> group = alteVanAdapter.fromJson(reader)
        7 -> linkedOrder = feedLinkedOrderAdapter.fromJson(reader)
        8 -> characterCards = listOfCharacterCardAdapter.fromJson(reader)
        9 -> likeCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount",
            "like_count", reader)
        10 -> commentCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "commentCount", "comment_count", reader)
        11 -> liked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("liked",
            "liked", reader)
        12 -> shareUrl = feedShareUrlAdapter.fromJson(reader)
        13 -> isStickyTopRaw = nullableIntAdapter.fromJson(reader)
        14 -> auditStatus = auditStatusAdapter.fromJson(reader)
        15 -> feedType = messageSourceTypeAdapter.fromJson(reader)
        16 -> relatedProduct = feedLinkedProductAdapter.fromJson(reader)
        17 -> campaign = nullableCampaignAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace before construction, so the reader is left just past this object
    // even though required-field checks come afterwards.
    reader.endObject()
    // Missing required keys are found only here. If the object holds post_id, user, create_time,
    // create_time_desc, like_count and comment_count but not liked, construction reaches the liked
    // check and throws Util.missingProperty. Seven properties are required this way, and the other
    // eleven may be absent.
    return FeedDetailData(
        id = id ?: throw Util.missingProperty("id", "post_id", reader),
        images = images,
        content = content,
        author = author ?: throw Util.missingProperty("author", "user", reader),
        createTimeSecs = createTimeSecs ?: throw Util.missingProperty("createTimeSecs",
            "create_time", reader),
        createTimeDesc = createTimeDesc ?: throw Util.missingProperty("createTimeDesc",
            "create_time_desc", reader),
        group = group,
        linkedOrder = linkedOrder,
        characterCards = characterCards,
        likeCount = likeCount ?: throw Util.missingProperty("likeCount", "like_count", reader),
        commentCount = commentCount ?: throw Util.missingProperty("commentCount", "comment_count",
            reader),
        liked = liked ?: throw Util.missingProperty("liked", "liked", reader),
        shareUrl = shareUrl,
        isStickyTopRaw = isStickyTopRaw,
        auditStatus = auditStatus,
        feedType = feedType,
        relatedProduct = relatedProduct,
        campaign = campaign
    )
  }

  /**
   * Writes every key on each call, required or optional, in options order. A null optional value
   * goes to its delegate, and the writer's serializeNulls setting decides whether it appears as
   * null or its key is dropped.
   */
  override fun toJson(writer: JsonWriter, value_: FeedDetailData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("post_id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("images")
    listOfMediaAdapter.toJson(writer, value_.images)
    writer.name("content")
    feedTextWithEntriesAdapter.toJson(writer, value_.content)
    writer.name("user")
    feedUserAdapter.toJson(writer, value_.author)
    writer.name("create_time")
    longAdapter.toJson(writer, value_.createTimeSecs)
    writer.name("create_time_desc")
    stringAdapter.toJson(writer, value_.createTimeDesc)
    writer.name("theme")
    alteVanAdapter.toJson(writer, value_.group)
    writer.name("linked_order")
    feedLinkedOrderAdapter.toJson(writer, value_.linkedOrder)
    // characterCards goes out under linked_settings, the same key fromJson reads it from, so a
    // round trip keeps the value.
    writer.name("linked_settings")
    listOfCharacterCardAdapter.toJson(writer, value_.characterCards)
    writer.name("like_count")
    stringAdapter.toJson(writer, value_.likeCount)
    writer.name("comment_count")
    stringAdapter.toJson(writer, value_.commentCount)
    writer.name("liked")
    booleanAdapter.toJson(writer, value_.liked)
    writer.name("share_url")
    feedShareUrlAdapter.toJson(writer, value_.shareUrl)
    writer.name("is_top")
    nullableIntAdapter.toJson(writer, value_.isStickyTopRaw)
    writer.name("audit_status")
    auditStatusAdapter.toJson(writer, value_.auditStatus)
    writer.name("post_type")
    messageSourceTypeAdapter.toJson(writer, value_.feedType)
    writer.name("relate_goods")
    feedLinkedProductAdapter.toJson(writer, value_.relatedProduct)
    writer.name("activity")
    nullableCampaignAdapter.toJson(writer, value_.campaign)
    writer.endObject()
  }
}
