/*
 * Converts CommissionPlan to and from a JSON object keyed step, pay_percent and name. fromJson
 * matches each key against a fixed options table and parses values with shared Int and String
 * adapters into local variables. It builds the object only after the closing brace, once all three
 * fields are known. toJson writes the same three keys back in a fixed order.
 */
package com.netease.huajia.commission_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
public class CommissionPlanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CommissionPlan>() {
  /**
   * selectName returns a key's position in this list, so the order must match the when branches 0,
   * 1 and 2 in fromJson.
   */
  private val options: Options = Options.of("step", "pay_percent", "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "step")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CommissionPlan").append(')') }

  public override fun fromJson(reader: JsonReader): CommissionPlan {
    var step: Int? = null
    var payPercent: Int? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An unknown key returns -1 and is skipped together with its value, so extra fields in the
      // payload are ignored.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected here, before the missing-key check below is reached.
          step = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("step", "step",
              reader)
        }
        1 -> {
          payPercent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payPercent",
              "pay_percent", reader)
        }
        2 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If any of the three keys is absent, missingProperty is thrown; no defaults exist to fall
    // back on.
    return CommissionPlan(
      step = step ?: throw Util.missingProperty("step", "step", reader),
      payPercent = payPercent ?: throw Util.missingProperty("payPercent", "pay_percent", reader),
      name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CommissionPlan?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written under their JSON names, not the Kotlin property names.
    writer.name("step")
    intAdapter.toJson(writer, value_.step)
    writer.name("pay_percent")
    intAdapter.toJson(writer, value_.payPercent)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
