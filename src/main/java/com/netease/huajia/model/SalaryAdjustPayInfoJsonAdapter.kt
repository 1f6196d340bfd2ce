/*
 * Converts between a JSON object with the keys add_price, service_tax_fee, total_add_fee and
 * account and a SalaryAdjustPayInfo, using one Double adapter for all three amounts and a
 * delegated adapter for the nested account. fromJson collects each field into a nullable local
 * while walking the object, then builds the instance only after the object is closed. toJson
 * writes the four keys in a fixed order. All four fields are required when reading, and a null
 * object is rejected when writing.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SalaryAdjustPayInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SalaryAdjustPayInfo>() {
  /**
   * selectName returns the position of a matched key in this list, so the list order must stay in
   * step with the when branches in fromJson; any unlisted key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("add_price", "service_tax_fee",
      "total_add_fee", "account")

  private val salaryCnyAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "salaryCny")

  private val accountAdapter: JsonAdapter<SalaryAdjustPayAccount> =
      moshi.adapter(SalaryAdjustPayAccount::class.java, emptySet(), "account")

  public override fun fromJson(reader: JsonReader): SalaryAdjustPayInfo {
    var salaryCny: Double? = null
    var serviceCny: Double? = null
    var totalCny: Double? = null
    var account: SalaryAdjustPayAccount? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here fails at once with unexpectedNull, while a key that appears twice
        // simply overwrites the earlier value.
        0 -> salaryCny = salaryCnyAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("salaryCny", "add_price", reader)
        1 -> serviceCny = salaryCnyAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("serviceCny", "service_tax_fee", reader)
        2 -> totalCny = salaryCnyAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("totalCny", "total_add_fee", reader)
        3 -> account = accountAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("account", "account", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is checked only after the whole object is read, so a missing key throws
    // missingProperty naming both the property and its JSON key.
    return SalaryAdjustPayInfo(
        salaryCny = salaryCny ?: throw Util.missingProperty("salaryCny", "add_price", reader),
        serviceCny = serviceCny ?: throw Util.missingProperty("serviceCny", "service_tax_fee",
            reader),
        totalCny = totalCny ?: throw Util.missingProperty("totalCny", "total_add_fee", reader),
        account = account ?: throw Util.missingProperty("account", "account", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: SalaryAdjustPayInfo?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("add_price")
    salaryCnyAdapter.toJson(writer, `value`.salaryCny)
    writer.name("service_tax_fee")
    salaryCnyAdapter.toJson(writer, `value`.serviceCny)
    writer.name("total_add_fee")
    salaryCnyAdapter.toJson(writer, `value`.totalCny)
    writer.name("account")
    accountAdapter.toJson(writer, `value`.account)
    writer.endObject()
  }

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SalaryAdjustPayInfo").append(')')
  }
}
