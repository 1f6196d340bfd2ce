/*
 * Converts a HomeCommission.Demander to and from a JSON object with a single optional key,
 * realname_auth_status, whose value is read and written by Moshi's VerificationStatus adapter.
 */
package com.netease.huajia.projects.model

import app.status2.VerificationStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HomeCommission_DemanderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HomeCommission.Demander>() {
  private val options: JsonReader.Options = JsonReader.Options.of("realname_auth_status")

  private val verificationStatusAdapter: JsonAdapter<VerificationStatus> =
      moshi.adapter(VerificationStatus::class.java, emptySet(), "realNameAuthStatus")

  override fun toString(): String = "GeneratedJsonAdapter(HomeCommission.Demander)"

  override fun fromJson(reader: JsonReader): HomeCommission.Demander {
    // No field is required, so an empty object {} or one holding only unknown keys yields
    // Demander(realNameAuthStatus = null) rather than an error.
    var realNameAuthStatus: VerificationStatus? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null is kept as null here, unlike the required fields in the other adapters.
        0 -> realNameAuthStatus = verificationStatusAdapter.fromJson(reader)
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
    // The status is passed to the adapter even when it is null; whether it appears in the output
    // depends on the writer and that adapter.
    verificationStatusAdapter.toJson(writer, value_.realNameAuthStatus)
    writer.endObject()
  }
}
