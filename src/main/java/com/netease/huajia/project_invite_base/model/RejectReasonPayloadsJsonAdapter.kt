/*
 * Converts between a JSON object and RejectReasonPayloads with Moshi. fromJson matches each name
 * against options by index and hands the value to a nested adapter. It builds the object only
 * after endObject. artist_reject_invite is required and must not be null. Either limit may be
 * absent or null.
 */
package com.netease.huajia.project_invite_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RejectReasonPayloadsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RejectReasonPayloads>() {
  /**
   * selectName returns positions in this list, and the when branches 0, 1 and 2 depend on this
   * order. Reordering the names would assign values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("artist_reject_invite",
      "reject_invite_reason_limit", "reject_invite_limit")

  /**
   * Each list element is parsed by whatever adapter Moshi supplies for RejectedReason.
   */
  private val artistRejectReasonsAdapter: JsonAdapter<List<RejectedReason>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RejectedReason::class.java),
      emptySet(), "artistRejectReasons")

  /**
   * The boxed Int type allows null. Both limit fields share this adapter.
   */
  private val maxReasonTextLengthAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maxReasonTextLength")

  override fun fromJson(reader: JsonReader): RejectReasonPayloads {
    var artistRejectReasons: List<RejectedReason>? = null
    var maxReasonTextLength: Int? = null
    var maxRejectReasonCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // artist_reject_invite
            artistRejectReasons = artistRejectReasonsAdapter.fromJson(reader)
            // This check catches an explicit null. A missing key is caught after endObject by
            // missingProperty. If a key repeats, the later value wins.
            if (artistRejectReasons == null) {
                throw Util.unexpectedNull("artistRejectReasons", "artist_reject_invite", reader)
            }
        }
        1 ->
            // reject_invite_reason_limit
            maxReasonTextLength = maxReasonTextLengthAdapter.fromJson(reader)
        2 ->
            // reject_invite_limit
            maxRejectReasonCount = maxReasonTextLengthAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value of an unknown name, including nested objects or
          // arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RejectReasonPayloads(
        artistRejectReasons = artistRejectReasons ?: throw
            Util.missingProperty("artistRejectReasons", "artist_reject_invite", reader),
        maxReasonTextLength = maxReasonTextLength,
        maxRejectReasonCount = maxRejectReasonCount
        )
  }

  /**
   * A null value throws here. Callers that need null must wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: RejectReasonPayloads?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All three names are written on every call, in the same order as options.
    writer.name("artist_reject_invite")
    artistRejectReasonsAdapter.toJson(writer, value.artistRejectReasons)
    writer.name("reject_invite_reason_limit")
    maxReasonTextLengthAdapter.toJson(writer, value.maxReasonTextLength)
    writer.name("reject_invite_limit")
    maxReasonTextLengthAdapter.toJson(writer, value.maxRejectReasonCount)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RejectReasonPayloads").append(')')
  }
}
