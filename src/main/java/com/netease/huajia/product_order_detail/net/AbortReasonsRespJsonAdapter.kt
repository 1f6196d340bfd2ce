/*
 * Converts AbortReasonsResp to and from JSON with Moshi. The constructor uses the shared Moshi
 * instance to build one child adapter for each field. fromJson streams the object's keys, matches
 * each by its index in the options table, and passes the value to the matching child adapter. Once
 * the object closes, any missing required field raises an error. toJson writes both fields in a
 * fixed order.
 */
package com.netease.huajia.product_order_detail.net

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AbortReasonsRespJsonAdapter(moshi: Moshi) : JsonAdapter<AbortReasonsResp>() {
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AbortReasonsResp").append(')')
  }

  /**
   * The when branches in fromJson match on this index order: 0 is abort and 1 is extra. If you
   * reorder the names, you must also reorder the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("abort","extra")


  private val abortAdapter: JsonAdapter<List<AbortReasonsWithTags>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      AbortReasonsWithTags::class.java), emptySet(), "abort")

  private val extraAdapter: JsonAdapter<AbortReasonsResp.Extra> = moshi.adapter(AbortReasonsResp.Extra::class.java, emptySet(),
      "extra")

  public override fun fromJson(reader: JsonReader): AbortReasonsResp {
    var abort: List<AbortReasonsWithTags>? = null
    var extra: AbortReasonsResp.Extra? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for this non-null field fails here at once. An absent key is only
        // caught after endObject, when the result is built.
        0 -> abort = abortAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("abort", "abort", reader)
        1 -> extra = extraAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("extra", "extra", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localabortResult = abort
    return AbortReasonsResp(
        abort = localabortResult ?: throw Util.missingProperty("abort", "abort", reader),
        extra = extra ?: throw Util.missingProperty("extra", "extra", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AbortReasonsResp?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("abort")
    abortAdapter.toJson(writer, value_.abort)
    writer.name("extra")
    extraAdapter.toJson(writer, value_.extra)
    writer.endObject()
  }
}
