/*
 * Maps OfficialAccount to and from a JSON object with keys accid, uid and show_input. All three
 * properties are nullable, so this adapter raises no error of its own for a missing or null field.
 * Each local starts as null and keeps that value unless its key appears. One nullable String
 * adapter serves both accid and uid, while a boxed Boolean adapter handles show_input.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OfficialAccountJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OfficialAccount>() {
  /**
   * Index order here (0 accid, 1 uid, 2 show_input) must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accid", "uid", "show_input")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nimAccountId")

  /**
   * javaObjectType asks for java.lang.Boolean rather than primitive boolean, so a JSON null can
   * come back as null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "showInput")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("OfficialAccount").append(')') }

  override fun fromJson(reader: JsonReader): OfficialAccount {
    var nimAccountId: String? = null
    var userId: String? = null
    var showInput: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          nimAccountId = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          userId = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          showInput = nullableBooleanAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OfficialAccount(
        nimAccountId = nimAccountId,
        userId = userId,
        showInput = showInput
      )
  }

  override fun toJson(writer: JsonWriter, value: OfficialAccount?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accid")
    nullableStringAdapter.toJson(writer, value.nimAccountId)
    writer.name("uid")
    nullableStringAdapter.toJson(writer, value.userId)
    writer.name("show_input")
    nullableBooleanAdapter.toJson(writer, value.showInput)
    writer.endObject()
  }
}
