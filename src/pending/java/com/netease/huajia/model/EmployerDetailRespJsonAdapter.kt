/*
 * Converts EmployerDetailResp to and from a JSON object holding a single key, user, whose value
 * becomes the employer property. The Employer adapter taken from Moshi parses and writes the
 * nested object, and reading skips every other key.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EmployerDetailRespJsonAdapter(moshi: Moshi) : JsonAdapter<EmployerDetailResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user")

  private val employerAdapter: JsonAdapter<Employer> = moshi.adapter(Employer::class.java,
      emptySet(), "employer")

  override fun fromJson(reader: JsonReader): EmployerDetailResp {
    var employer: Employer? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Unknown name: skip the name and its value.
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null under user fails here, and a body with no user key, such as {}, fails after
        // the loop. As a result, a parsed response always carries an employer.
        0 -> employer = employerAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'employer' was null at ${reader.path}")
      }
    }
    reader.endObject()
    return EmployerDetailResp(
        employer = employer ?: throw JsonDataException("Required property 'employer' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: EmployerDetailResp?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user")
    employerAdapter.toJson(writer, value.employer)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("EmployerDetailResp").append(')') }
}
