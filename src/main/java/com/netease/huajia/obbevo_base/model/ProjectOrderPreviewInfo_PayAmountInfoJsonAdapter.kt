/*
 * Converts ProjectOrderPreviewInfo.PayAmountInfo to and from a JSON object of four required
 * fields. result_price, service_fee and money are read as longs into the Cents properties, and
 * pay_rate is read as a string into serviceFeePercents. fromJson reads keys in any order by their
 * index in options, skips unknown ones and builds the model only after endObject, throwing if any
 * field is null or absent. toJson writes the four keys back in the same order.
 */
package com.netease.huajia.obbevo_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectOrderPreviewInfo_PayAmountInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProjectOrderPreviewInfo.PayAmountInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result_price",
      "pay_rate", "service_fee", "money")

  /**
   * One long adapter serves all three amount fields; a JSON value such as 1999 is stored as-is in
   * the Cents property, and this adapter does no unit conversion.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "artistExpectSalaryCents")

  /**
   * pay_rate is kept as a string, so a value like "5.5" is stored unparsed and no arithmetic is
   * done on it here.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "serviceFeePercents")

  override fun fromJson(reader: JsonReader): ProjectOrderPreviewInfo.PayAmountInfo {
    var artistExpectSalaryCents: Long? = null
    var serviceFeePercents: String? = null
    var serviceFeeCents: Long? = null
    var payAmountCents: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any of the four keys throws unexpectedNull immediately, naming both the
        // property and the key.
        0 -> {
          // artistExpectSalaryCents
          artistExpectSalaryCents = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("artistExpectSalaryCents", "result_price", reader)
        }

        1 -> {
          // serviceFeePercents
          serviceFeePercents = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("serviceFeePercents", "pay_rate", reader)
        }

        2 -> {
          // serviceFeeCents
          serviceFeeCents = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("serviceFeeCents", "service_fee", reader)
        }

        3 -> {
          // payAmountCents
          payAmountCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payAmountCents",
              "money", reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every field is required, so a payload that lacks any one of the four keys fails here with
    // missingProperty, even if the others parsed.
    return ProjectOrderPreviewInfo.PayAmountInfo(
        artistExpectSalaryCents = artistExpectSalaryCents ?:
            throw Util.missingProperty("artistExpectSalaryCents", "result_price", reader),
        serviceFeePercents = serviceFeePercents ?: throw Util.missingProperty("serviceFeePercents",
            "pay_rate", reader),
        serviceFeeCents = serviceFeeCents ?: throw Util.missingProperty("serviceFeeCents",
            "service_fee", reader),
        payAmountCents = payAmountCents ?: throw Util.missingProperty("payAmountCents", "money",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProjectOrderPreviewInfo.PayAmountInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result_price")
    longAdapter.toJson(writer, value_.artistExpectSalaryCents)
    writer.name("pay_rate")
    stringAdapter.toJson(writer, value_.serviceFeePercents)
    writer.name("service_fee")
    longAdapter.toJson(writer, value_.serviceFeeCents)
    writer.name("money")
    longAdapter.toJson(writer, value_.payAmountCents)
    writer.endObject()
  }

  /**
   * 59 = 21 for the prefix, 37 for "ProjectOrderPreviewInfo.PayAmountInfo" and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("ProjectOrderPreviewInfo.PayAmountInfo").append(')')
    }
}
