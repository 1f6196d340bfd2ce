/*
 * Converts AbortReasonsResp.Extra to and from JSON. fromJson reads keys by their index in options,
 * requires tips and lets both other tip fields be null or absent. toJson names all three keys in a
 * fixed order and hands each value to its child adapter.
 */
package com.netease.huajia.product_order_detail.net

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AbortReasonsResp_ExtraJsonAdapter(moshi: Moshi) : JsonAdapter<AbortReasonsResp.Extra>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tips","channel_fee_tip","abort_reason_tips")

  private val tipsAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tips")

  /**
   * This one nullable String adapter serves both channel_fee_tip and abort_reason_tips, for
   * reading and for writing.
   */
  private val refundFeeTipAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "refundFeeTip")

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("AbortReasonsResp.Extra").append(')')
  }

  public override fun fromJson(reader: JsonReader): AbortReasonsResp.Extra {
    var tips: String? = null
    var refundFeeTip: String? = null
    var compensateTips: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for tips throws here. A missing tips key only throws after the object
        // closes.
        0 -> tips = tipsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("tips", "tips", reader)
        1 -> refundFeeTip = refundFeeTipAdapter.fromJson(reader)
        2 -> compensateTips = refundFeeTipAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localtipsResult = tips
    return AbortReasonsResp.Extra(
        tips = localtipsResult ?: throw Util.missingProperty("tips", "tips", reader),
        refundFeeTip = refundFeeTip,
        compensateTips = compensateTips
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AbortReasonsResp.Extra?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tips")
    tipsAdapter.toJson(writer, value_.tips)
    writer.name("channel_fee_tip")
    refundFeeTipAdapter.toJson(writer, value_.refundFeeTip)
    writer.name("abort_reason_tips")
    refundFeeTipAdapter.toJson(writer, value_.compensateTips)
    writer.endObject()
  }
}
