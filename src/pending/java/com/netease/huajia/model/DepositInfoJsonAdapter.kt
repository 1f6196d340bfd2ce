/*
 * Converts DepositInfo to and from a JSON object whose snake_case keys map to differently named
 * properties: total_price to totalFee, tax_money to taxFee and result_price to projectFee. Five
 * keys hold floats and go through one primitive float adapter, and tax_reason holds a string.
 * Reading fills nullable locals and rejects JSON nulls, then takes any key the object lacked from
 * a default-constructed DepositInfo. Writing always emits all six keys, in the same order as the
 * options list.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DepositInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DepositInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("total_price",
      "service_fee", "tax_money", "result_price", "tax_rate", "tax_reason")

  /**
   * Because this adapter is built for the primitive float type, a float key must hold a number
   * whenever it is present.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "totalFee")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "taxReason")

  override fun fromJson(reader: JsonReader): DepositInfo {
    // Null in these locals means only that the key was not seen, because JSON nulls throw. This
    // lets the fallback below tell absent keys from present ones.
    var totalFee: Float? = null
    var serviceFee: Float? = null
    var taxFee: Float? = null
    var projectFee: Float? = null
    var taxRate: Float? = null
    var taxReason: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Unknown name: skip the name and its value.
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> totalFee = floatAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'totalFee' was null at ${reader.path}")
        1 -> serviceFee = floatAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'serviceFee' was null at ${reader.path}")
        2 -> taxFee = floatAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'taxFee' was null at ${reader.path}")
        3 -> projectFee = floatAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'projectFee' was null at ${reader.path}")
        4 -> taxRate = floatAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'taxRate' was null at ${reader.path}")
        5 -> taxReason = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'taxReason' was null at ${reader.path}")
      }
    }
    reader.endObject()
    // Fields absent from the JSON keep the constructor defaults.
    val defaultInfo = DepositInfo()
    // Example: {"total_price": 100, "tax_rate": 0.06} yields totalFee 100.0 and taxRate 0.06.
    // serviceFee, taxFee, projectFee and taxReason keep whatever DepositInfo() sets.
    return defaultInfo.copy(
        totalFee = totalFee ?: defaultInfo.totalFee,
        serviceFee = serviceFee ?: defaultInfo.serviceFee,
        taxFee = taxFee ?: defaultInfo.taxFee,
        projectFee = projectFee ?: defaultInfo.projectFee,
        taxRate = taxRate ?: defaultInfo.taxRate,
        taxReason = taxReason ?: defaultInfo.taxReason
    )
  }

  override fun toJson(writer: JsonWriter, value: DepositInfo?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Property values are written under the JSON key names, which reverses the mapping used when
    // reading.
    writer.name("total_price")
    floatAdapter.toJson(writer, value.totalFee)
    writer.name("service_fee")
    floatAdapter.toJson(writer, value.serviceFee)
    writer.name("tax_money")
    floatAdapter.toJson(writer, value.taxFee)
    writer.name("result_price")
    floatAdapter.toJson(writer, value.projectFee)
    writer.name("tax_rate")
    floatAdapter.toJson(writer, value.taxRate)
    writer.name("tax_reason")
    stringAdapter.toJson(writer, value.taxReason)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("DepositInfo").append(')') }
}
