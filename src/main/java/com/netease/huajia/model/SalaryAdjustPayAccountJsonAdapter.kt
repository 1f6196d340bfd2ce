/*
 * Converts SalaryAdjustPayAccount to and from a JSON object whose single required key is balance,
 * stored in the property balanceCny. Unknown keys are skipped while reading, and writing emits
 * only balance.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SalaryAdjustPayAccountJsonAdapter(moshi: Moshi) : JsonAdapter<SalaryAdjustPayAccount>() {
  private val options: JsonReader.Options = JsonReader.Options.of("balance")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "balanceCny")

  override fun fromJson(reader: JsonReader): SalaryAdjustPayAccount? {
    var balanceCny: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // The error names both the property, balanceCny, and the JSON key, balance, so a null
            // balance is reported under both names.
            balanceCny = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("balanceCny",
              "balance", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SalaryAdjustPayAccount(
        balanceCny = balanceCny ?: throw Util.missingProperty("balanceCny", "balance", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SalaryAdjustPayAccount?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("balance")
    stringAdapter.toJson(writer, value.balanceCny)
    writer.endObject()
  }

  /**
   * The capacity of 44 is the exact length: 21 characters of prefix, 22 of the class name and one
   * closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("SalaryAdjustPayAccount").append(')') }
}
