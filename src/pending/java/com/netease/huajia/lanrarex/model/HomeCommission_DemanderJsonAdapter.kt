/*
 * Maps HomeCommission.Demander to and from a JSON object whose single known key is
 * realname_auth_status. The value is decoded by the adapter Moshi supplies for RealNameAuthStatus
 * and is nullable. An absent key and an explicit null both yield a Demander with a null status.
 * Unknown keys are skipped.
 */
package com.netease.huajia.lanrarex.model

import auth.RealNameAuthStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HomeCommission_DemanderJsonAdapter(moshi: Moshi) :
    JsonAdapter<HomeCommission.Demander>() {
  private val options: JsonReader.Options = JsonReader.Options.of("realname_auth_status")

  private val realNameAuthStatusAdapter: JsonAdapter<RealNameAuthStatus?> =
      moshi.adapter(RealNameAuthStatus::class.java, emptySet(), "realNameAuthStatus")

  override fun toString(): String {
    // Capacity 45 is 21 + 23 + 1 characters.
    val description = StringBuilder(45).append("GeneratedJsonAdapter(").append("HomeCommission.Demander").
        append(')').toString()
    return description
  }


  override fun fromJson(reader: JsonReader): HomeCommission.Demander {
    var realNameAuthStatus: RealNameAuthStatus? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no null check here, unlike required fields. If the key repeats, the last value
        // read wins.
        0 -> realNameAuthStatus = realNameAuthStatusAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return HomeCommission.Demander(
        realNameAuthStatus = realNameAuthStatus
    )
  }

  override fun toJson(writer: JsonWriter, value_: HomeCommission.Demander?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("realname_auth_status")
    realNameAuthStatusAdapter.toJson(writer, value_.realNameAuthStatus)
    writer.endObject()
  }
}
