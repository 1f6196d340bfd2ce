/*
 * Converts a wallet detail JSON object to and from WalletDetailResp with Moshi. The constructor
 * takes one delegate adapter per field type from the given Moshi. fromJson matches each key
 * against a fixed name table, reads its value with the matching delegate, and holds it in a local
 * until the object closes. The keys balance and withdraw_reject_reason may be absent or null; the
 * other four must be present and non-null, or a JsonDataException is thrown.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class WalletDetailRespJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WalletDetailResp>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches in
   * fromJson depend on this order; inserting a name means renumbering them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("balance", "can_withdraw",
      "withdraw_reject_reason", "billing_types", "is_paypwd_setted", "realname_auth_status")

  /**
   * Shared by balance and withdraw_reject_reason, the only two fields allowed to be null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "balance")

  /**
   * Serves both can_withdraw and is_paypwd_setted.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "canWithDraw")

  private val listOfWalletBillingTypeAdapter: JsonAdapter<List<WalletBillingType>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WalletBillingType::class.java),
      emptySet(), "billingTypes")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "realNameAuthStatus")

  override fun fromJson(reader: JsonReader): WalletDetailResp {
    // Each local stays null until its key is read, which lets the checks after endObject tell a
    // missing key from a present one; a repeated key overwrites the earlier value.
    var balance: String? = null
    var canWithDraw: Boolean? = null
    var withdrawRejectReason: String? = null
    var billingTypes: List<WalletBillingType>? = null
    var isPayPwdSetted: Boolean? = null
    var realNameAuthStatus: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A result of -1 means a name outside options: a key such as "currency" is skipped together
      // with its value, so unknown fields never fail the parse.
      when (reader.selectName(options)) {
        0 -> balance = nullableStringAdapter.fromJson(reader)
        1 -> canWithDraw = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'canWithDraw' was null at ${reader.path}")

        2 -> withdrawRejectReason = nullableStringAdapter.fromJson(reader)
        3 -> billingTypes = listOfWalletBillingTypeAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'billingTypes' was null at ${reader.path}")

        4 -> isPayPwdSetted = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isPayPwdSetted' was null at ${reader.path}")

        5 -> realNameAuthStatus = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'realNameAuthStatus' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required field still null here never appeared in the object, so it throws with the
    // object's path instead of building a partial result.
    return WalletDetailResp(
        balance = balance,
        canWithDraw = canWithDraw ?: throw JsonDataException(
            "Required property 'canWithDraw' missing at ${reader.path}"),
        withdrawRejectReason = withdrawRejectReason,
        billingTypes = billingTypes ?: throw JsonDataException(
            "Required property 'billingTypes' missing at ${reader.path}"),
        isPayPwdSetted = isPayPwdSetted ?: throw JsonDataException(
            "Required property 'isPayPwdSetted' missing at ${reader.path}"),
        realNameAuthStatus = realNameAuthStatus ?: throw JsonDataException(
            "Required property 'realNameAuthStatus' missing at ${reader.path}")
    )
  }

  /**
   * A null value is refused rather than written as JSON null; wrapping this adapter with
   * nullSafe() allows it.
   */
  override fun toJson(writer: JsonWriter, value: WalletDetailResp?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("balance")
    nullableStringAdapter.toJson(writer, value.balance)
    writer.name("can_withdraw")
    booleanAdapter.toJson(writer, value.canWithDraw)
    writer.name("withdraw_reject_reason")
    nullableStringAdapter.toJson(writer, value.withdrawRejectReason)
    writer.name("billing_types")
    listOfWalletBillingTypeAdapter.toJson(writer, value.billingTypes)
    writer.name("is_paypwd_setted")
    booleanAdapter.toJson(writer, value.isPayPwdSetted)
    writer.name("realname_auth_status")
    intAdapter.toJson(writer, value.realNameAuthStatus)
    writer.endObject()
  }

  /**
   * 39 is only the builder's initial capacity; the whole string is built regardless of it.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("WalletDetailResp").append(')')
  }
}
