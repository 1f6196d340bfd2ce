/*
 * Converts ProjectDetailPayload.InvitationInfo to and from a JSON object in which only id is
 * required. The other six keys map to nullable properties through adapters typed nullable, so an
 * absent key or a null result leaves them null rather than failing. Several keys are renamed on
 * the way in: invite_type becomes invitationPriceType, and the two scheduled delivery time keys
 * become the properties ending in Seconds. toJson reverses the mapping in options order.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import invitation.InvitationStatus
import app.order.status.PriceType
import app.order.status.ValidityStatus

internal class ProjectDetailPayload_InvitationInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProjectDetailPayload.InvitationInfo>() {
  /**
   * Indexes 0 to 6 match the branches in fromJson. Keys 5 and 6 both use longAdapter, so swapping
   * them here without swapping the branches would silently exchange the two values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "invite_type",
      "scheduled_delivery_status", "scheduled_delivery_status_desc", "scheduled_delivery_expire_time",
      "scheduled_delivery_time")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val statusAdapter: JsonAdapter<InvitationStatus?> =
      moshi.adapter(InvitationStatus::class.java, emptySet(), "status")

  private val inviteTypeAdapter: JsonAdapter<PriceType?> =
      moshi.adapter(PriceType::class.java, emptySet(), "invitationPriceType")

  private val deliveryStatusAdapter: JsonAdapter<ValidityStatus?> =
      moshi.adapter(ValidityStatus::class.java, emptySet(), "scheduledDeliveryStatus")

  private val deliveryStatusDescAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "scheduledDeliveryStatusDesc")

  /**
   * javaObjectType asks Moshi for the boxed Long adapter, which accepts JSON null and returns
   * null. The other payload adapters here use the primitive long type instead. This one instance
   * serves both scheduled delivery time keys.
   */
  private val longAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "scheduledDeliveryExpireTimeSeconds")

  public override fun fromJson(reader: JsonReader): ProjectDetailPayload.InvitationInfo {
    var id: String? = null
    var status: InvitationStatus? = null
    var inviteType: PriceType? = null
    var deliveryStatus: ValidityStatus? = null
    var deliveryStatusDesc: String? = null
    // The short local names are mapped to the longer property names in the constructor call, e.g.
    // deliveryExpireTime to scheduledDeliveryExpireTimeSeconds.
    var deliveryExpireTime: Long? = null
    var deliveryTime: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Only id rejects a null result. Status, invite_type and the delivery fields take whatever
        // their delegate returns, including null.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> status = statusAdapter.fromJson(reader)
        2 -> inviteType = inviteTypeAdapter.fromJson(reader)
        3 -> deliveryStatus = deliveryStatusAdapter.fromJson(reader)
        4 -> deliveryStatusDesc = deliveryStatusDescAdapter.fromJson(reader)
        5 -> deliveryExpireTime = longAdapter.fromJson(reader)
        6 -> deliveryTime = longAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only id can throw here: {"id":"a"} yields an InvitationInfo with all six other properties
    // null.
    return ProjectDetailPayload.InvitationInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        status = status,
        invitationPriceType = inviteType,
        scheduledDeliveryStatus = deliveryStatus,
        scheduledDeliveryStatusDesc = deliveryStatusDesc,
        scheduledDeliveryExpireTimeSeconds = deliveryExpireTime,
        scheduledDeliveryTimeSeconds = deliveryTime
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProjectDetailPayload.InvitationInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("invite_type")
    inviteTypeAdapter.toJson(writer, value_.invitationPriceType)
    writer.name("scheduled_delivery_status")
    deliveryStatusAdapter.toJson(writer, value_.scheduledDeliveryStatus)
    writer.name("scheduled_delivery_status_desc")
    deliveryStatusDescAdapter.toJson(writer, value_.scheduledDeliveryStatusDesc)
    writer.name("scheduled_delivery_expire_time")
    // Both time keys are written with the same boxed adapter, so a null property is passed on to
    // the writer rather than rejected.
    longAdapter.toJson(writer, value_.scheduledDeliveryExpireTimeSeconds)
    writer.name("scheduled_delivery_time")
    longAdapter.toJson(writer, value_.scheduledDeliveryTimeSeconds)
    writer.endObject()
  }

  /**
   * Capacity 57 equals the result's length: 21 for "GeneratedJsonAdapter(", 35 for
   * "ProjectDetailPayload.InvitationInfo" and 1 for ")".
   */
  public override fun toString(): String = buildString(57) {
    append("GeneratedJsonAdapter(").append("ProjectDetailPayload.InvitationInfo").append(')')
  }
}
