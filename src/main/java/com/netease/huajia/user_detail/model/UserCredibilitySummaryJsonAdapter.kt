/*
 * Converts UserCredibilitySummary to and from JSON with Moshi's streaming reader and writer. The
 * constructor gets delegate adapters for the nested User and Extras types from the given Moshi
 * instance. fromJson walks the object key by key against a prebuilt name table, and toJson writes
 * both keys in a fixed order.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserCredibilitySummaryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserCredibilitySummary>() {
  /**
   * The index order matters: 0 is "user" and 1 is "extras", which the when in fromJson relies on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user", "extras")

  private val userAdapter: JsonAdapter<UserCredibilitySummary.User?> =
      moshi.adapter(UserCredibilitySummary.User::class.java, emptySet(), "user")

  private val extrasAdapter: JsonAdapter<UserCredibilitySummary.Extras?> =
      moshi.adapter(UserCredibilitySummary.Extras::class.java, emptySet(), "extras")

  /**
   * A key absent from the input leaves its field null. If a key appears twice, the later value
   * overwrites the earlier one.
   */
  public override fun fromJson(reader: JsonReader): UserCredibilitySummary {
    var user: UserCredibilitySummary.User? = null
    var extras: UserCredibilitySummary.Extras? = null
    // The reader must be at the start of an object, otherwise beginObject throws.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> user = userAdapter.fromJson(reader)
        1 -> extras = extrasAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserCredibilitySummary(
        user = user,
        extras = extras
    )
  }

  /**
   * A null summary is rejected here, while null user or extras fields are passed on to the
   * delegate adapters.
   */
  public override fun toJson(writer: JsonWriter, value_: UserCredibilitySummary?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user")
    userAdapter.toJson(writer, value_.user)
    writer.name("extras")
    extrasAdapter.toJson(writer, value_.extras)
    writer.endObject()
  }

  /**
   * The capacity of 44 is only a sizing hint for the builder.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("UserCredibilitySummary").append(')')
    }
}
