/*
 * Reads and writes SearchFollowingsResp as a JSON object with a numeric count and a followings
 * array. fromJson collects both keys in any order and hands each array element to whatever adapter
 * Moshi resolves for SearchFollowing. It builds the response only once the object closes, and
 * toJson emits count before followings.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [SearchFollowingsResp].
 */
public class SearchFollowingsRespJsonAdapter(moshi: Moshi) :
    JsonAdapter<SearchFollowingsResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("count", "followings")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "count")

  /**
   * The parameterized type carries the element type SearchFollowing, which List::class.java alone
   * would lose to erasure.
   */
  private val followingsAdapter: JsonAdapter<List<SearchFollowing>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SearchFollowing::class.java), emptySet(),
      "followings")

  public override fun fromJson(reader: JsonReader): SearchFollowingsResp {
      reader.beginObject()
      var count: Long? = null
      var followings: List<SearchFollowing>? = null
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // Unrecognised keys, such as extra fields in the response, are skipped together
                  // with their values.
                  reader.skipValue()
              }
              0 -> count = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
              // A null followings value fails, but an empty array is accepted and yields an empty
              // list.
              1 -> followings = followingsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("followings",
                  "followings", reader)
              else -> Unit // no-op
          }
      }
      reader.endObject()
      // A missing key of either kind throws, so a response without count cannot be built even when
      // followings is present.
      return com.netease.huajia.model.SearchFollowingsResp(
          count = count ?: throw Util.missingProperty("count", "count", reader),
          followings = followings ?: throw Util.missingProperty("followings", "followings", reader)
      )
  }

  public override fun toJson(writer: JsonWriter, value_: SearchFollowingsResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    longAdapter.toJson(writer, value_.count)
    writer.name("followings")
    followingsAdapter.toJson(writer, value_.followings)
    writer.endObject()
  }

  /**
   * 42 equals the result length: 21 prefix characters, 20 for the class name and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SearchFollowingsResp").append(')') }
}
