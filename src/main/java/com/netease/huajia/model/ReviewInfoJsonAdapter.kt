/*
 * Converts ReviewInfo to and from a JSON object with two optional strings and three optional
 * nested ReviewContent objects. Every field may be null or absent, so a missing key here never
 * throws. Each nested object is passed to ReviewContent's adapter, which still requires its own
 * scores. Writing always names all five keys in the same order as the options.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ReviewInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ReviewInfo>() {
  /**
   * Positions 0 to 4 match the when branches: the two tip strings first, then the mine, employer
   * and artist reviews.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tip_title", "tip_detail",
      "mine_review", "employer_review", "artist_review")

  /**
   * This one nullable string adapter is shared by both tip fields.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tipTitle")

  /**
   * Likewise, one nullable adapter is shared by all three review keys, so a JSON null for any of
   * them gives a null property rather than an error.
   */
  private val reviewContentAdapter: JsonAdapter<ReviewContent?> =
      moshi.adapter(ReviewContent::class.java, emptySet(), "mineReview")

  override fun fromJson(reader: JsonReader): ReviewInfo? {
    var tipTitle: String? = null
    var tipDetail: String? = null
    var mineReview: ReviewContent? = null
    var employerReview: ReviewContent? = null
    var artistReview: ReviewContent? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            tipTitle = stringAdapter.fromJson(reader)
        }
        1 -> {
            tipDetail = stringAdapter.fromJson(reader)
        }
        2 -> {
            mineReview = reviewContentAdapter.fromJson(reader)
        }
        3 -> {
            employerReview = reviewContentAdapter.fromJson(reader)
        }
        4 -> {
            artistReview = reviewContentAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ReviewInfo(
        tipTitle = tipTitle,
        tipDetail = tipDetail,
        mineReview = mineReview,
        employerReview = employerReview,
        artistReview = artistReview
    )
  }

  override fun toJson(writer: JsonWriter, value: ReviewInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tip_title")
    stringAdapter.toJson(writer, value.tipTitle)
    writer.name("tip_detail")
    stringAdapter.toJson(writer, value.tipDetail)
    writer.name("mine_review")
    reviewContentAdapter.toJson(writer, value.mineReview)
    writer.name("employer_review")
    reviewContentAdapter.toJson(writer, value.employerReview)
    writer.name("artist_review")
    reviewContentAdapter.toJson(writer, value.artistReview)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ReviewInfo").append(')') }
}
