/*
 * Converts between an invitation JSON object and PublishedProject.InviteInfo. Ten keys are matched
 * by index, and only inviteId (key "id") and alreadyInvited (key "is_invited") are required; the
 * other eight may be absent or null. Values are collected as keys are scanned in any order, and
 * the object is built after the closing brace; writing emits all ten keys in options order.
 */
package com.netease.huajia.project_list.model

import app.order.status.PriceType
import app.order.status.ValidityStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "DEPRECATION")
public class PublishedProject_InviteInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PublishedProject.InviteInfo>() {
  /**
   * Indices must line up with fromJson; for example, "invite_type" is index 5 and fills
   * invitationPriceType, a property named differently from its key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "status_desc", "is_invited", "pre_paid_price",
      "artist", "invite_type", "scheduled_delivery_status", "scheduled_delivery_status_desc",
      "scheduled_delivery_expire_time", "scheduled_delivery_time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "inviteId")

  /**
   * Shared by status_desc and scheduled_delivery_status_desc.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "statusDescription")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
      emptySet(), "alreadyInvited")

  /**
   * A boxed Long adapter shared by pre_paid_price and both scheduled delivery times, so any of the
   * three can be null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
      emptySet(), "prePayPriceCents")

  /**
   * The nested artist object is read by an adapter taken from Moshi for ArtistInfo, and a JSON
   * null leaves artistInfo null.
   */
  private val artistInfoAdapter: JsonAdapter<PublishedProject.InviteInfo.ArtistInfo?> =
      moshi.adapter<PublishedProject.InviteInfo.ArtistInfo?>(PublishedProject.InviteInfo.ArtistInfo::class.java,
      emptySet(), "artistInfo")

  private val invitationPriceTypeAdapter: JsonAdapter<PriceType?> =
      moshi.adapter<PriceType?>(PriceType::class.java, emptySet(), "invitationPriceType")

  private val scheduledDeliveryStatusAdapter: JsonAdapter<ValidityStatus?> =
      moshi.adapter<ValidityStatus?>(ValidityStatus::class.java, emptySet(),
      "scheduledDeliveryStatus")

  /**
   * Unknown keys are skipped, and a repeated key overwrites the earlier value, so
   * {"id":"a","id":"b"} ends with inviteId "b".
   */
  override fun fromJson(reader: JsonReader): PublishedProject.InviteInfo {
    var inviteId: String? = null
    var statusDescription: String? = null
    var alreadyInvited: Boolean? = null
    var prePayPriceCents: Long? = null
    var artistInfo: PublishedProject.InviteInfo.ArtistInfo? = null
    var invitationPriceType: PriceType? = null
    var scheduledDeliveryStatus: ValidityStatus? = null
    var scheduledDeliveryStatusDesc: String? = null
    var scheduledDeliveryExpireTimeSeconds: Long? = null
    var scheduledDeliveryTimeSeconds: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for id is rejected at once rather than at construction.
        0 -> inviteId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inviteId", "id",
            reader)
        1 -> statusDescription = nullableStringAdapter.fromJson(reader)
        // is_invited uses the primitive boolean adapter, so it must be true or false.
        2 -> alreadyInvited = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alreadyInvited",
            "is_invited", reader)
        3 -> prePayPriceCents = nullableLongAdapter.fromJson(reader)
        4 -> artistInfo = artistInfoAdapter.fromJson(reader)
        5 -> invitationPriceType = invitationPriceTypeAdapter.fromJson(reader)
        // The ValidityStatus adapter comes from Moshi, and a null value is kept as null.
        6 -> scheduledDeliveryStatus = scheduledDeliveryStatusAdapter.fromJson(reader)
        7 -> scheduledDeliveryStatusDesc = nullableStringAdapter.fromJson(reader)
        8 -> scheduledDeliveryExpireTimeSeconds = nullableLongAdapter.fromJson(reader)
        9 -> scheduledDeliveryTimeSeconds = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only inviteId and alreadyInvited can fail here; for example, {"id":"7"} without is_invited
    // throws missingProperty naming is_invited.
    return PublishedProject.InviteInfo(
        inviteId = inviteId ?: throw Util.missingProperty("inviteId", "id", reader),
        statusDescription = statusDescription,
        alreadyInvited = alreadyInvited ?: throw Util.missingProperty("alreadyInvited", "is_invited",
            reader),
        prePayPriceCents = prePayPriceCents,
        artistInfo = artistInfo,
        invitationPriceType = invitationPriceType,
        scheduledDeliveryStatus = scheduledDeliveryStatus,
        scheduledDeliveryStatusDesc = scheduledDeliveryStatusDesc,
        scheduledDeliveryExpireTimeSeconds = scheduledDeliveryExpireTimeSeconds,
        scheduledDeliveryTimeSeconds = scheduledDeliveryTimeSeconds
    )
  }

  /**
   * Writes every key in options order whether or not its value is null; whether null entries
   * appear in the output depends on the writer's settings.
   */
  override fun toJson(writer: JsonWriter, value: PublishedProject.InviteInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.inviteId)
    writer.name("status_desc")
    nullableStringAdapter.toJson(writer, value.statusDescription)
    writer.name("is_invited")
    booleanAdapter.toJson(writer, value.alreadyInvited)
    writer.name("pre_paid_price")
    nullableLongAdapter.toJson(writer, value.prePayPriceCents)
    writer.name("artist")
    // artistInfo is written through the same adapter that reads the nested artist object.
    artistInfoAdapter.toJson(writer, value.artistInfo)
    writer.name("invite_type")
    invitationPriceTypeAdapter.toJson(writer, value.invitationPriceType)
    writer.name("scheduled_delivery_status")
    scheduledDeliveryStatusAdapter.toJson(writer, value.scheduledDeliveryStatus)
    writer.name("scheduled_delivery_status_desc")
    nullableStringAdapter.toJson(writer, value.scheduledDeliveryStatusDesc)
    writer.name("scheduled_delivery_expire_time")
    nullableLongAdapter.toJson(writer, value.scheduledDeliveryExpireTimeSeconds)
    writer.name("scheduled_delivery_time")
    nullableLongAdapter.toJson(writer, value.scheduledDeliveryTimeSeconds)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(${"PublishedProject.InviteInfo"})"
}
