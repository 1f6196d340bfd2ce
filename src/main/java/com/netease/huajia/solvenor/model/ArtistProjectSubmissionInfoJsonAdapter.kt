/*
 * Moshi adapter that converts between the outer JSON object, with keys apply and commission, and
 * ArtistProjectSubmissionInfo. Each nested object is handed to an adapter taken from the same
 * Moshi instance. fromJson accepts the two keys in any order and skips unknown keys. It builds the
 * result only after endObject, so a missing key throws instead of producing a partial object.
 * toJson always writes apply first, then commission.
 */
package com.netease.huajia.solvenor.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ArtistProjectSubmissionInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ArtistProjectSubmissionInfo>() {
  /**
   * The position in this list is what selectName returns: 0 for apply, 1 for commission and -1 for
   * any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("apply",
      "commission")

  private val submissionAdapter: JsonAdapter<ArtistProjectSubmissionInfo.Submission> =
      moshi.adapter(ArtistProjectSubmissionInfo.Submission::class.java, emptySet(), "submission")

  private val commissionAdapter: JsonAdapter<ArtistProjectSubmissionInfo.Commission> =
      moshi.adapter(ArtistProjectSubmissionInfo.Commission::class.java, emptySet(), "commission")

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("ArtistProjectSubmissionInfo").append(')') }

  public override fun fromJson(reader: JsonReader): ArtistProjectSubmissionInfo {
    var submission: ArtistProjectSubmissionInfo.Submission? = null
    var commission: ArtistProjectSubmissionInfo.Commission? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws at once, and the error names both the property and the key, here
        // submission and apply.
        0 -> submission = submissionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("submission", "apply", reader)
        1 -> commission = commissionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commission", "commission", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key never appeared, its local is still null and missingProperty throws. If a key
    // appears twice, the last value wins.
    return ArtistProjectSubmissionInfo(
        submission = submission ?: throw Util.missingProperty("submission", "apply", reader),
        commission = commission ?: throw Util.missingProperty("commission", "commission", reader)
    )
  }

  /**
   * A null value is refused here. A caller that must write null wraps this adapter with
   * nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: ArtistProjectSubmissionInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("apply")
    submissionAdapter.toJson(writer, value_.submission)
    writer.name("commission")
    commissionAdapter.toJson(writer, value_.commission)
    writer.endObject()
  }
}
