/*
 * Converts UserCredibilityPayload to and from a JSON object keyed evaluation_list, extras and
 * user. Each key has its own delegate adapter, fetched once from Moshi at construction. fromJson
 * matches keys by their index in options, and toJson writes the three keys in that same order.
 */
package com.netease.huajia.ui.info.detail.model

import com.netease.huajia.orders_base.model.credibility.OrderReview
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UserCredibilityPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<UserCredibilityPayload>() {
  /**
   * These names fix the indices 0, 1 and 2 used in fromJson, so reordering them means changing the
   * when branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("evaluation_list", "extras",
      "user")

  private val reviewsAdapter: JsonAdapter<List<OrderReview>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OrderReview::class.java),
      emptySet(), "reviews")

  private val extrasAdapter: JsonAdapter<UserCredibilityExtras> =
      moshi.adapter(UserCredibilityExtras::class.java, emptySet(), "extras")

  private val userInfoAdapter: JsonAdapter<UserCredibilityInfo> =
      moshi.adapter(UserCredibilityInfo::class.java, emptySet(), "userInfo")

  override fun fromJson(reader: JsonReader): UserCredibilityPayload {
    var reviews: List<OrderReview>? = null
    var extras: UserCredibilityExtras? = null
    var userInfo: UserCredibilityInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing key leaves its field null, so {"user": {...}} yields null reviews and extras;
        // a repeated key overwrites the earlier value.
        0 -> reviews = reviewsAdapter.fromJson(reader)
        1 -> extras = extrasAdapter.fromJson(reader)
        2 -> userInfo = userInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it and its value.
          reader.skipName()
          // skipValue consumes the whole value, nested objects included, so the loop resumes at
          // the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserCredibilityPayload(
        reviews = reviews,
        extras = extras,
        userInfo = userInfo,
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserCredibilityPayload?) {
    if (value_ == null) {
      // Only the payload itself must be non-null; null fields are passed on to the delegate
      // adapters as they are.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("evaluation_list")
    reviewsAdapter.toJson(writer, value_.reviews)
    writer.name("extras")
    extrasAdapter.toJson(writer, value_.extras)
    writer.name("user")
    userInfoAdapter.toJson(writer, value_.userInfo)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("UserCredibilityPayload").append(')')
  }
}
