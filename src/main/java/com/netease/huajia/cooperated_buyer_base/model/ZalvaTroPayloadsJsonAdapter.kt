/*
 * Converts ZalvaTroPayloads to and from a JSON object keyed "buyer_labels", "max_mark_label_limit"
 * and "max_label_limit". The label list is delegated to a List<RemoteZalvaTro> adapter from Moshi.
 * Both limits share one nullable Int adapter. Only the labels are mandatory, and unknown keys are
 * skipped.
 */
package com.netease.huajia.cooperated_buyer_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ZalvaTroPayloadsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ZalvaTroPayloads>() {
  /**
   * The order here fixes the indices 0, 1 and 2 matched by the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("buyer_labels",
      "max_mark_label_limit", "max_label_limit")

  private val labelsAdapter: JsonAdapter<List<RemoteZalvaTro>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RemoteZalvaTro::class.java),
      emptySet(), "labels")

  /**
   * Using javaObjectType gives a boxed Int adapter, so a JSON null becomes a Kotlin null instead
   * of an error. Both limit fields share this one adapter.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maxNumberOfUserLabels")

  override fun fromJson(reader: JsonReader): ZalvaTroPayloads {
    reader.beginObject()
    var labels: List<RemoteZalvaTro>? = null
    var maxNumberOfUserLabels: Int? = null
    var maxNumberOfLabels: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for buyer_labels throws. An empty array is accepted as an empty list.
        0 -> labels = labelsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("labels",
            "buyer_labels", reader)
        // A null or absent limit simply stays null, with no error raised.
        1 -> maxNumberOfUserLabels = integerAdapter.fromJson(reader)
        2 -> maxNumberOfLabels = integerAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A payload such as {"max_label_limit":5} fails here because buyer_labels never appeared.
    return ZalvaTroPayloads(
        labels = labels ?: throw Util.missingProperty("labels", "buyer_labels", reader),
        maxNumberOfUserLabels = maxNumberOfUserLabels,
        maxNumberOfLabels = maxNumberOfLabels
    )
  }

  override fun toJson(writer: JsonWriter, value_: ZalvaTroPayloads?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("buyer_labels")
    labelsAdapter.toJson(writer, value_.labels)
    writer.name("max_mark_label_limit")
    // A null limit is passed on to integerAdapter like any other value. The three keys are always
    // written in the same fixed order.
    integerAdapter.toJson(writer, value_.maxNumberOfUserLabels)
    writer.name("max_label_limit")
    integerAdapter.toJson(writer, value_.maxNumberOfLabels)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ZalvaTroPayloads").append(')') }
}
