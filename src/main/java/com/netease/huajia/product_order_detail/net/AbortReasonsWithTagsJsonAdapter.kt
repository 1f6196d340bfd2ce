/*
 * Converts AbortReasonsWithTags to and from JSON. fromJson walks the object once, sends each known
 * key by its options index to a child adapter built in the constructor, and skips unknown keys.
 * title and reasons must be present and non-null, while abort_reason_detail may be null or absent.
 * toJson writes the three keys in declaration order.
 */
package com.netease.huajia.product_order_detail.net

import com.netease.huajia.order_abort_base.model.AbortReason
import com.netease.huajia.order_abort_base.model.AbortReasonDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AbortReasonsWithTagsJsonAdapter(moshi: Moshi) : JsonAdapter<AbortReasonsWithTags>() {
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AbortReasonsWithTags").append(')')
  }

  /**
   * Positions 0 to 2 must stay aligned with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title","reasons","abort_reason_detail")


  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

  /**
   * Parsing of each AbortReason, and of AbortReasonDetail below, is left to whatever adapters the
   * Moshi instance provides for those types.
   */
  private val reasonsAdapter: JsonAdapter<List<AbortReason>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      AbortReason::class.java), emptySet(), "reasons")

  private val abortReasonDetailAdapter: JsonAdapter<AbortReasonDetail?> =
      moshi.adapter(AbortReasonDetail::class.java, emptySet(), "abortReasonDetail")




  public override fun fromJson(reader: JsonReader): AbortReasonsWithTags {
    var title: String? = null
    var reasons: List<AbortReason>? = null
    var abortReasonDetail: AbortReasonDetail? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = titleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("title", "title", reader)
        1 -> reasons = reasonsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("reasons", "reasons", reader)
        // There is no null check here, so a JSON null or a missing key both leave
        // abortReasonDetail null.
        2 -> abortReasonDetail   =  abortReasonDetailAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localtitleResult = title
    val localreasonsResult = reasons
    // For example, {"title":"t"} with no reasons key parses to the end, then throws a
    // missing-property error for reasons here.
    return AbortReasonsWithTags(
        title = localtitleResult ?:
        throw Util.missingProperty("title", "title", reader),
        reasons = localreasonsResult ?:
        throw Util.missingProperty("reasons", "reasons", reader),
        abortReasonDetail = abortReasonDetail
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AbortReasonsWithTags?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("reasons")
    reasonsAdapter.toJson(writer, value_.reasons)
    writer.name("abort_reason_detail")
    abortReasonDetailAdapter.toJson(writer, value_.abortReasonDetail)
    writer.endObject()
  }
}
