/*
 * Converts UserEvaluationPayload to and from a JSON object whose only known key is user, handing
 * the nested value to the Moshi adapter for UserEvaluation.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

/**
 * 在 JSON 与 UserEvaluationPayload 之间转换的适配器
 */
public class UserEvaluationPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<UserEvaluationPayload>()
    {
  /**
   * Index 0 is the only match; selectName returns -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user")

  private val userEvaluationAdapter: JsonAdapter<UserEvaluation> = moshi.adapter(UserEvaluation::class.java, emptySet(),
      "userEvaluation")

  override fun fromJson(reader: JsonReader): UserEvaluationPayload {
    reader.beginObject()
    var userEvaluation: UserEvaluation? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for user fails here; a missing user key fails after endObject with
        // missingProperty.
        0 -> userEvaluation = userEvaluationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userEvaluation", "user", reader)
      }
    }
    reader.endObject()
    // No bitmask or reflective path is needed, since the single property has no default.
    return UserEvaluationPayload(
        userEvaluation = userEvaluation ?: throw Util.missingProperty("userEvaluation", "user", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: UserEvaluationPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user")
    userEvaluationAdapter.toJson(writer, value.userEvaluation)
    writer.endObject()
  }

  /**
   * 43 matches the length of GeneratedJsonAdapter(UserEvaluationPayload).
   */
  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("UserEvaluationPayload").append(')')
  }
}
