/*
 * Converts OverseaAccountInfo to and from a JSON object whose keys are the snake_case names
 * declared on the model. fromJson accepts keys in any order, matching each by its index in options
 * and holding the values in nullable locals until the object closes. It then requires all seven
 * values to be present. toJson always writes all seven keys in a fixed order. One shared adapter
 * handles the six strings, and Moshi's adapter for Currency handles the currency.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class OverseaAccountInfoJsonAdapter(moshi: Moshi) : JsonAdapter<OverseaAccountInfo>() {
  /**
   * selectName returns a position in this list, so the cases 0 to 6 in fromJson depend on this
   * order. Keys match exactly, so "swift_code" would not match "SWIFT_code" and would be skipped
   * as unknown.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("beneficiary_name",
      "beneficiary_address", "bank_card_no", "bank_name", "bank_address", "SWIFT_code",
      "currency")

  /**
   * The type is nullable so that an explicit JSON null comes back as null. fromJson then reports
   * it itself through unexpectedNull.
   */
  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "beneficiaryName")

  private val currencyAdapter: JsonAdapter<Currency> = moshi.adapter<Currency>(Currency::class.java,
      emptySet(), "currency")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("OverseaAccountInfo").append(')') }

  /**
   * A key that appears twice keeps its last value, because each case simply overwrites its local.
   */
  override fun fromJson(reader: JsonReader): OverseaAccountInfo {
    var beneficiaryName: String? = null
    var beneficiaryAddress: String? = null
    var bankCardNum: String? = null
    var bankName: String? = null
    var bankAddress: String? = null
    var SWIFTCode: String? = null
    var currency: Currency? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Any key not in options yields -1.
      when (reader.selectName(options)) {
        0 -> {
          beneficiaryName = stringAdapter.fromJson(reader)
          // A key that is present but set to null fails here and names both the Kotlin property
          // and the JSON key. The checks after the loop only catch keys that never appeared.
          if (beneficiaryName == null) {
            throw Util.unexpectedNull("beneficiaryName",
                "beneficiary_name", reader)
          }
        }
        1 -> {
          beneficiaryAddress = stringAdapter.fromJson(reader)
          if (beneficiaryAddress == null) {
            throw Util.unexpectedNull("beneficiaryAddress",
                "beneficiary_address", reader)
          }
        }
        2 -> {
          bankCardNum = stringAdapter.fromJson(reader)
          if (bankCardNum == null) {
            throw Util.unexpectedNull("bankCardNum",
                "bank_card_no", reader)
          }
        }
        3 -> {
          bankName = stringAdapter.fromJson(reader)
          if (bankName == null) {
            throw Util.unexpectedNull("bankName",
                "bank_name", reader)
          }
        }
        4 -> {
          bankAddress = stringAdapter.fromJson(reader)
          if (bankAddress == null) {
            throw Util.unexpectedNull("bankAddress",
                "bank_address", reader)
          }
        }
        5 -> {
          SWIFTCode = stringAdapter.fromJson(reader)
          if (SWIFTCode == null) {
            throw Util.unexpectedNull("SWIFTCode",
                "SWIFT_code", reader)
          }
        }
        6 -> {
          currency = currencyAdapter.fromJson(reader)
          if (currency == null) {
            throw Util.unexpectedNull("currency", "currency", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached once the whole object has been read. For example, an object without "currency"
    // passes the loop and then fails at the currency check with missingProperty.
    if (beneficiaryName == null) {
      throw Util.missingProperty("beneficiaryName", "beneficiary_name", reader)
    }
    if (beneficiaryAddress == null) {
      throw Util.missingProperty("beneficiaryAddress", "beneficiary_address", reader)
    }
    if (bankCardNum == null) {
      throw Util.missingProperty("bankCardNum", "bank_card_no", reader)
    }
    if (bankName == null) {
      throw Util.missingProperty("bankName", "bank_name", reader)
    }
    if (bankAddress == null) {
      throw Util.missingProperty("bankAddress", "bank_address", reader)
    }
    if (SWIFTCode == null) {
      throw Util.missingProperty("SWIFTCode", "SWIFT_code", reader)
    }
    if (currency == null) {
      throw Util.missingProperty("currency", "currency", reader)
    }
    // The checks above smart-cast every local to non-null, so construction cannot receive a null.
    return OverseaAccountInfo(
        beneficiaryName = beneficiaryName,
        beneficiaryAddress = beneficiaryAddress,
        bankCardNum = bankCardNum,
        bankName = bankName,
        bankAddress = bankAddress,
        SWIFTCode = SWIFTCode,
        currency = currency,
    )
  }

  /**
   * A null value is rejected outright. Callers that need to write null must wrap the adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: OverseaAccountInfo?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The key names match those in options, so output from this method can be read back by
    // fromJson.
    writer.beginObject()
    writer.name("beneficiary_name")
    stringAdapter.toJson(writer, value_.beneficiaryName)
    writer.name("beneficiary_address")
    stringAdapter.toJson(writer, value_.beneficiaryAddress)
    writer.name("bank_card_no")
    stringAdapter.toJson(writer, value_.bankCardNum)
    writer.name("bank_name")
    stringAdapter.toJson(writer, value_.bankName)
    writer.name("bank_address")
    stringAdapter.toJson(writer, value_.bankAddress)
    writer.name("SWIFT_code")
    stringAdapter.toJson(writer, value_.SWIFTCode)
    writer.name("currency")
    currencyAdapter.toJson(writer, value_.currency)
    writer.endObject()
  }
}
