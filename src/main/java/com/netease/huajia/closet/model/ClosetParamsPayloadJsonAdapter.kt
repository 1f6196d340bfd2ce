/*
 * Reads and writes ClosetParamsPayload, whose single key purchasing_channel maps to a list of
 * PurchaseChannelOption. Unlike the other payload adapters here, nothing is required: an empty
 * object {} yields a payload with a null list, and unknown keys are skipped.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.netease.huajia.closet_base_ui.model.PurchaseChannelOption

public class ClosetParamsPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ClosetParamsPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("purchasing_channel")

  /**
   * Nullable list type, so a JSON null is accepted and stored as null rather than rejected.
   */
  private val purchaseChannelsAdapter: JsonAdapter<List<PurchaseChannelOption>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PurchaseChannelOption::class.java),
      emptySet(), "purchaseChannels")

  public override fun fromJson(reader: JsonReader): ClosetParamsPayload? {
    var purchaseChannels: List<PurchaseChannelOption>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> purchaseChannels = purchaseChannelsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // There is no missingProperty check, so an absent key and an explicit null both reach the
    // constructor as null.
    return ClosetParamsPayload(
        purchaseChannels = purchaseChannels
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ClosetParamsPayload?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("purchasing_channel")
    purchaseChannelsAdapter.toJson(writer, value_.purchaseChannels)
    writer.endObject()
  }

  /**
   * Capacity 41 is the label length: 21 for the prefix, 19 for the class name and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ClosetParamsPayload").append(')')
    }
}
