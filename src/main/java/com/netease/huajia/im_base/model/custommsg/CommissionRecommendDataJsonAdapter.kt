/*
 * Converts CommissionRecommendData to and from JSON with Moshi. It passes msg to a nullable String
 * adapter and commissions to a List<Commission> adapter, both fetched once from the Moshi given to
 * the constructor. fromJson collects fields into locals while scanning keys, then checks them and
 * builds the object. toJson writes the two keys in a fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class CommissionRecommendDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommissionRecommendData>() {
  /**
   * The position in this list is the index selectName returns, so msg is 0 and commissions is 1 in
   * the when of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("msg", "commissions")

  private val msgAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "msg")

  private val commissionsAdapter: JsonAdapter<List<CommissionRecommendData.Commission>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CommissionRecommendData.Commission::class.java), emptySet(), "commissions")

  public override fun fromJson(reader: JsonReader): CommissionRecommendData {
    var msg: String? = null
    var commissions: List<CommissionRecommendData.Commission>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> msg = msgAdapter.fromJson(reader)
        // A commissions value of JSON null fails here at once, whereas an absent key fails only
        // after endObject below.
        1 -> {
          commissions = commissionsAdapter.fromJson(reader)
          if (commissions == null) {
            throw Util.unexpectedNull("commissions", "commissions", reader)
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
    // Reaching here with commissions still null means the key never appeared, since a JSON null
    // already threw inside the loop.
    if (commissions == null) {
      throw Util.missingProperty("commissions", "commissions", reader)
    }
    return CommissionRecommendData(
      msg = msg,
      commissions = commissions
    )
  }

  /**
   * msg is handed to its adapter even when null, so whether the msg key appears in the output then
   * depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: CommissionRecommendData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msg")
    msgAdapter.toJson(writer, value_.msg)
    writer.name("commissions")
    commissionsAdapter.toJson(writer, value_.commissions)
    writer.endObject()
  }

  /**
   * The capacity 45 only presizes the builder for the text
   * GeneratedJsonAdapter(CommissionRecommendData).
   */
  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("CommissionRecommendData").append(')')
    }
}
