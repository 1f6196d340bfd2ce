/*
 * Converts a character card between JSON and CharacterCard using a fixed list of eighteen keys.
 * Each key in options maps by its position to one of the field adapters, and fromJson calls those
 * adapters while it walks the object. toJson writes the same keys back in the same order. Only id,
 * title and main_image are required: fromJson throws when one of them holds JSON null or never
 * appears, and every other field may end up null. The only state is the set of adapters fetched
 * from the Moshi instance once, in the constructor.
 */
package com.netease.huajia.character_card_base.model

import audit2.AuditStatus
import character.CardVisibility
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class CharacterCardJsonAdapter(moshi: Moshi) : JsonAdapter<CharacterCard>() {
  /**
   * The position of each name is the index that selectName returns, so the when branches in
   * fromJson depend on this order. Inserting a key shifts every later index: for example, a new
   * key at position 1 would make "title" arrive as 2, and it would be parsed as main_image.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "main_image",
      "description", "public_type", "public_type_desc", "marker", "im_send_toast", "im_send_tips",
      "public_commission_toast", "commission_invite_toast", "is_liked", "like_count_str",
      "audit_status", "birthday", "height", "tags", "is_birthday_today")

  /**
   * The third argument only names the field in Moshi's error messages. stringAdapter and
   * nullableStringAdapter come from the same String lookup and differ only in whether the caller
   * rejects a null result.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(),
      "cover")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "description")

  private val publicTypeAdapter: JsonAdapter<CardVisibility> =
      moshi.adapter(CardVisibility::class.java, emptySet(), "publicType")

  private val markerAdapter: JsonAdapter<CharacterCardMarker?> =
      moshi.adapter(CharacterCardMarker::class.java, emptySet(), "marker")

  /**
   * Uses the boxed Boolean type so JSON null can come back as null rather than false. It reads
   * both is_liked and is_birthday_today.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "liked")

  private val auditStatusAdapter: JsonAdapter<AuditStatus> =
      moshi.adapter(AuditStatus::class.java, emptySet(), "auditStatus")

  /**
   * Uses the boxed Int for the height key, so a missing or null height stays null instead of
   * becoming 0.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "bodyHeight")

  /**
   * Built for the parameterized type List<CharacterTag>, so each array element is read through
   * whatever adapter Moshi resolves for CharacterTag.
   */
  private val tagsAdapter: JsonAdapter<List<CharacterTag>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CharacterTag::class.java),
      emptySet(), "tags")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CharacterCard").append(')') }

  /**
   * Reads one object and keeps the last value when a key repeats, then builds the card. A required
   * key that holds JSON null fails at once with unexpectedNull. A required key that never appears
   * fails after endObject with missingProperty.
   */
  override fun fromJson(reader: JsonReader): CharacterCard {
    var id: String? = null
    var name: String? = null
    var cover: Media? = null
    var description: String? = null
    var publicType: CardVisibility? = null
    var publicTypeDesc: String? = null
    var marker: CharacterCardMarker? = null
    var imSenderToast: String? = null
    var imSenderTipsDialogText: String? = null
    var normalCommissionToastText: String? = null
    var invitationCommissionToastText: String? = null
    var liked: Boolean? = null
    var likedCountDescription: String? = null
    var auditStatus: AuditStatus? = null
    var birthday: String? = null
    var bodyHeight: Int? = null
    var tags: List<CharacterTag>? = null
    var isBirthdayToday: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
            name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "title",
                reader)
        }
        2 -> {
            cover = mediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cover",
                "main_image", reader)
        }
        // Optional fields take whatever the adapter returns, including null, with no further
        // check.
        3 -> description = nullableStringAdapter.fromJson(reader)
        4 -> {
            publicType = publicTypeAdapter.fromJson(reader)
        }
        5 -> publicTypeDesc = nullableStringAdapter.fromJson(reader)
        6 -> {
            marker = markerAdapter.fromJson(reader)
        }
        7 -> imSenderToast = nullableStringAdapter.fromJson(reader)
        8 -> imSenderTipsDialogText = nullableStringAdapter.fromJson(reader)
        9 -> normalCommissionToastText = nullableStringAdapter.fromJson(reader)
        10 -> invitationCommissionToastText = nullableStringAdapter.fromJson(reader)
        11 -> {
            liked = booleanAdapter.fromJson(reader)
        }
        12 -> likedCountDescription = nullableStringAdapter.fromJson(reader)
        13 -> {
            auditStatus = auditStatusAdapter.fromJson(reader)
        }
        14 -> birthday = nullableStringAdapter.fromJson(reader)
        15 -> {
            bodyHeight = integerAdapter.fromJson(reader)
        }
        16 -> {
            tags = tagsAdapter.fromJson(reader)
        }
        17 -> {
            isBirthdayToday = booleanAdapter.fromJson(reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // skipName alone would leave the value in the stream. skipValue consumes it, including
            // any nested object or array, so the loop resumes at the next name.
            reader.skipValue()
        }
      }
    }
    // endObject must follow the loop so that the reader sits after this object for whatever the
    // caller reads next.
    reader.endObject()
    // The three required fields are checked in constructor order, so a payload missing both title
    // and main_image reports title.
    return CharacterCard(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "title", reader),
        cover = cover ?: throw Util.missingProperty("cover", "main_image", reader),
        description = description,
        publicType = publicType,
        publicTypeDesc = publicTypeDesc,
        marker = marker,
        imSenderToast = imSenderToast,
        imSenderTipsDialogText = imSenderTipsDialogText,
        normalCommissionToastText = normalCommissionToastText,
        invitationCommissionToastText = invitationCommissionToastText,
        liked = liked,
        likedCountDescription = likedCountDescription,
        auditStatus = auditStatus,
        birthday = birthday,
        bodyHeight = bodyHeight,
        tags = tags,
        isBirthdayToday = isBirthdayToday
    )
  }

  /**
   * Writes every key even when its value is null, and whether a null key appears in the output
   * depends on the writer's serializeNulls setting. A null card is rejected rather than written,
   * so callers that need to write null must wrap the adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: CharacterCard?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.name)
    writer.name("main_image")
    mediaAdapter.toJson(writer, value_.cover)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("public_type")
    publicTypeAdapter.toJson(writer, value_.publicType)
    writer.name("public_type_desc")
    nullableStringAdapter.toJson(writer, value_.publicTypeDesc)
    writer.name("marker")
    markerAdapter.toJson(writer, value_.marker)
    writer.name("im_send_toast")
    nullableStringAdapter.toJson(writer, value_.imSenderToast)
    writer.name("im_send_tips")
    nullableStringAdapter.toJson(writer, value_.imSenderTipsDialogText)
    writer.name("public_commission_toast")
    nullableStringAdapter.toJson(writer, value_.normalCommissionToastText)
    writer.name("commission_invite_toast")
    nullableStringAdapter.toJson(writer, value_.invitationCommissionToastText)
    writer.name("is_liked")
    booleanAdapter.toJson(writer, value_.liked)
    writer.name("like_count_str")
    nullableStringAdapter.toJson(writer, value_.likedCountDescription)
    writer.name("audit_status")
    auditStatusAdapter.toJson(writer, value_.auditStatus)
    writer.name("birthday")
    nullableStringAdapter.toJson(writer, value_.birthday)
    writer.name("height")
    integerAdapter.toJson(writer, value_.bodyHeight)
    writer.name("tags")
    tagsAdapter.toJson(writer, value_.tags)
    writer.name("is_birthday_today")
    booleanAdapter.toJson(writer, value_.isBirthdayToday)
    writer.endObject()
  }
}
