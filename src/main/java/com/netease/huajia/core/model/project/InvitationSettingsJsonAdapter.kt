/*
 * Reads and writes InvitationSettings as a JSON object with Moshi, using one adapter per value
 * type rather than one per field. fromJson walks the keys, looks each one up in the options table,
 * decodes it into a local with the matching adapter and skips unknown keys. It then builds the
 * object from whatever it found and leaves missing keys null. toJson writes all eleven keys in a
 * fixed order.
 */
package com.netease.huajia.core.model.project

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class InvitationSettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvitationSettings>() {
  /**
   * The key order here sets the indices used in fromJson: "status" is 0 and
   * "custom_buyer_label_limit" is 10.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status",
      "commission_scheduled_invite_time", "target_type_limit", "invite_type_limit", "follow_limit",
      "buyer_label_limit", "is_rebuy_buyer_label_limit", "cooperation_limit", "badge_limit",
      "new_customer_limit", "custom_buyer_label_limit")

  private val statusAdapter: JsonAdapter<InvitationSettings.Status?> =
      moshi.adapter(InvitationSettings.Status::class.java, emptySet(), "status")

  /**
   * javaObjectType asks for the boxed Long, so a JSON null can decode to null instead of failing
   * as it would for a primitive long.
   */
  private val scheduledInvitationTimeSecsAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "scheduledInvitationTimeSecs")

  /**
   * Built for List<String> and shared by the four list fields; the name passed in is that of the
   * first field that uses it.
   */
  private val stringListAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
          "projectTypes")

  /**
   * Serves follow_limit, cooperation_limit and badge_limit.
   */
  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "followerOptionValue")

  /**
   * Boxed Boolean for the same reason as the Long adapter; it serves is_rebuy_buyer_label_limit
   * and new_customer_limit.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "eternalLoveTagSelected")

  override fun fromJson(reader: JsonReader): InvitationSettings? {
    var status: InvitationSettings.Status? = null
    var scheduledInvitationTimeSecs: Long? = null
    var projectTypes: List<String>? = null
    var pricedInvitationMethods: List<String>? = null
    var followerOptionValue: String? = null
    var buyerTagIds: List<String>? = null
    var eternalLoveTagSelected: Boolean? = null
    var buyerCooperatedAmountOptionValue: String? = null
    var badgeId: String? = null
    var newCustomerLimit: Boolean? = null
    var customUserTagIds: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // No field is required, so there is no null or missing check; an object holding only
      // "status" yields settings whose other ten fields are null. A key that appears twice keeps
      // its last value.
      when (reader.selectName(options)) {
        0 -> status = statusAdapter.fromJson(reader)
        1 -> scheduledInvitationTimeSecs = scheduledInvitationTimeSecsAdapter.fromJson(reader)
        2 -> projectTypes = stringListAdapter.fromJson(reader)
        3 -> pricedInvitationMethods = stringListAdapter.fromJson(reader)
        4 -> followerOptionValue = stringAdapter.fromJson(reader)
        5 -> buyerTagIds = stringListAdapter.fromJson(reader)
        6 -> eternalLoveTagSelected = booleanAdapter.fromJson(reader)
        7 -> buyerCooperatedAmountOptionValue = stringAdapter.fromJson(reader)
        8 -> badgeId = stringAdapter.fromJson(reader)
        9 -> newCustomerLimit = booleanAdapter.fromJson(reader)
        10 -> customUserTagIds = stringListAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value along with the name keeps the reader positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return InvitationSettings(
        status = status,
        scheduledInvitationTimeSecs = scheduledInvitationTimeSecs,
        projectTypes = projectTypes,
        pricedInvitationMethods = pricedInvitationMethods,
        followerOptionValue = followerOptionValue,
        buyerTagIds = buyerTagIds,
        eternalLoveTagSelected = eternalLoveTagSelected,
        buyerCooperatedAmountOptionValue = buyerCooperatedAmountOptionValue,
        badgeId = badgeId,
        newCustomerLimit = newCustomerLimit,
        customUserTagIds = customUserTagIds
    )
  }

  override fun toJson(writer: JsonWriter, value_: InvitationSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("commission_scheduled_invite_time")
    scheduledInvitationTimeSecsAdapter.toJson(writer, value_.scheduledInvitationTimeSecs)
    writer.name("target_type_limit")
    stringListAdapter.toJson(writer, value_.projectTypes)
    writer.name("invite_type_limit")
    stringListAdapter.toJson(writer, value_.pricedInvitationMethods)
    writer.name("follow_limit")
    stringAdapter.toJson(writer, value_.followerOptionValue)
    writer.name("buyer_label_limit")
    stringListAdapter.toJson(writer, value_.buyerTagIds)
    writer.name("is_rebuy_buyer_label_limit")
    booleanAdapter.toJson(writer, value_.eternalLoveTagSelected)
    writer.name("cooperation_limit")
    stringAdapter.toJson(writer, value_.buyerCooperatedAmountOptionValue)
    writer.name("badge_limit")
    stringAdapter.toJson(writer, value_.badgeId)
    writer.name("new_customer_limit")
    booleanAdapter.toJson(writer, value_.newCustomerLimit)
    writer.name("custom_buyer_label_limit")
    stringListAdapter.toJson(writer, value_.customUserTagIds)
    writer.endObject()
  }

  /**
   * 40 is the exact length of the text built: 21 for the prefix, 18 for the class name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("InvitationSettings").append(')')
  }
}
