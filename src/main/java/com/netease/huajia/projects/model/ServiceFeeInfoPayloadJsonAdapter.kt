/*
 * Converts ServiceFeeInfoPayload to and from a JSON object of nine keys. Four of them, pay_rate,
 * service_fee, pay_price and real_result_price, are required and must not be null; the other five
 * may be absent or null. fromJson gathers values into nullable locals in whatever order the keys
 * arrive, then enforces the required ones when it builds the payload. toJson writes all nine keys
 * in the declared order. Adapters are shared by type, so one instance serves several fields.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class ServiceFeeInfoPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ServiceFeeInfoPayload>() {
  /**
   * Each name's index is its branch number in fromJson, from 0 for pay_rate through 8 for
   * invite_price_tip.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pay_rate", "service_fee",
      "pay_price", "real_result_price", "current_service_fee", "current_pay_price",
      "privilege_id", "privilege_name", "invite_price_tip")

  private val demanderServiceFeePercentAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "demanderServiceFeePercent")

  /**
   * Non-null Long adapter for the three required cent amounts: service_fee, pay_price and
   * real_result_price.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "demanderServiceFeeCentsAfterNegotiation")

  /**
   * The boxed Long adapter lets current_service_fee and current_pay_price carry null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(),
      "demanderServiceFeeCentsBeforeNegotiation")

  /**
   * Nullable String adapter shared by privilege_id, privilege_name and invite_price_tip.
   */
  private val privilegeIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "privilegeId")

  override fun fromJson(reader: JsonReader): ServiceFeeInfoPayload {
    reader.beginObject()
    // Every local starts null, and a key that appears twice keeps its last value.
    var demanderServiceFeePercent: String? = null
    var demanderServiceFeeCentsAfterNegotiation: Long? = null
    var demanderPayAmountCentsAfterNegotiation: Long? = null
    var artistActualSalaryCentsAfterNegotiation: Long? = null
    var demanderServiceFeeCentsBeforeNegotiation: Long? = null
    var demanderPayAmountCentsBeforeNegotiation: Long? = null
    var privilegeId: String? = null
    var privilegeCouponName: String? = null
    var invitePriceTip: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          demanderServiceFeePercent = demanderServiceFeePercentAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("demanderServiceFeePercent", "pay_rate", reader)
        }
        1 -> {
          // The three required amounts share longAdapter. A null result throws unexpectedNull,
          // naming both the property and the JSON key.
          demanderServiceFeeCentsAfterNegotiation = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("demanderServiceFeeCentsAfterNegotiation",
              "service_fee", reader)
        }
        2 -> {
          demanderPayAmountCentsAfterNegotiation = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("demanderPayAmountCentsAfterNegotiation",
              "pay_price", reader)
        }
        3 -> {
          artistActualSalaryCentsAfterNegotiation = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("artistActualSalaryCentsAfterNegotiation",
              "real_result_price", reader)
        }
        // For optional fields, a JSON null and an absent key both leave the local null.
        4 -> demanderServiceFeeCentsBeforeNegotiation = nullableLongAdapter.fromJson(reader)
        5 -> demanderPayAmountCentsBeforeNegotiation = nullableLongAdapter.fromJson(reader)
        6 -> privilegeId = privilegeIdAdapter.fromJson(reader)
        7 -> privilegeCouponName = privilegeIdAdapter.fromJson(reader)
        8 -> invitePriceTip = privilegeIdAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"pay_rate":"5","service_fee":100,"pay_price":2100,"real_result_price":2000} yields
    // a payload with those four values set and all five optional fields null. Leaving out
    // pay_price instead throws missingProperty for demanderPayAmountCentsAfterNegotiation.
    return ServiceFeeInfoPayload(
        demanderServiceFeePercent = demanderServiceFeePercent ?: throw
            Util.missingProperty("demanderServiceFeePercent", "pay_rate", reader),
        demanderServiceFeeCentsAfterNegotiation =
            demanderServiceFeeCentsAfterNegotiation ?: throw
            Util.missingProperty("demanderServiceFeeCentsAfterNegotiation", "service_fee",
                reader),
        demanderPayAmountCentsAfterNegotiation =
            demanderPayAmountCentsAfterNegotiation ?: throw
            Util.missingProperty("demanderPayAmountCentsAfterNegotiation", "pay_price",
                reader),
        artistActualSalaryCentsAfterNegotiation =
            artistActualSalaryCentsAfterNegotiation ?: throw
            Util.missingProperty("artistActualSalaryCentsAfterNegotiation",
                "real_result_price", reader),
        demanderServiceFeeCentsBeforeNegotiation = demanderServiceFeeCentsBeforeNegotiation,
        demanderPayAmountCentsBeforeNegotiation = demanderPayAmountCentsBeforeNegotiation,
        privilegeId = privilegeId,
        privilegeCouponName = privilegeCouponName,
        invitePriceTip = invitePriceTip,
    )
  }

  /**
   * Writing a null payload throws; callers must wrap the adapter with nullSafe() to allow it.
   */
  override fun toJson(writer: JsonWriter, value_: ServiceFeeInfoPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pay_rate")
    demanderServiceFeePercentAdapter.toJson(writer, value_.demanderServiceFeePercent)
    writer.name("service_fee")
    longAdapter.toJson(writer, value_.demanderServiceFeeCentsAfterNegotiation)
    writer.name("pay_price")
    longAdapter.toJson(writer, value_.demanderPayAmountCentsAfterNegotiation)
    writer.name("real_result_price")
    longAdapter.toJson(writer, value_.artistActualSalaryCentsAfterNegotiation)
    // The five optional fields are written even when null; the writer's serializeNulls setting
    // decides whether those pairs appear.
    writer.name("current_service_fee")
    nullableLongAdapter.toJson(writer, value_.demanderServiceFeeCentsBeforeNegotiation)
    writer.name("current_pay_price")
    nullableLongAdapter.toJson(writer, value_.demanderPayAmountCentsBeforeNegotiation)
    writer.name("privilege_id")
    privilegeIdAdapter.toJson(writer, value_.privilegeId)
    writer.name("privilege_name")
    privilegeIdAdapter.toJson(writer, value_.privilegeCouponName)
    writer.name("invite_price_tip")
    privilegeIdAdapter.toJson(writer, value_.invitePriceTip)
    writer.endObject()
  }

  /**
   * Capacity 43 is the exact length: 21 for the prefix, 21 for ServiceFeeInfoPayload and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ServiceFeeInfoPayload").append(')') }
}
