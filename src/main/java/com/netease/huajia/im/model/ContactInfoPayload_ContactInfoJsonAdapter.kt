/*
 * Converts ContactInfoPayload.ContactInfo to and from a JSON object with the keys trans (a
 * boolean) and accid (a string), both required. fromJson records each matched key and throws at
 * once on a null value, skipping unknown keys. After the object closes, it throws if either key
 * never appeared. toJson writes both keys in the same order as options.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContactInfoPayload_ContactInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ContactInfoPayload.ContactInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("trans", "accid")

  /**
   * Uses the boxed Boolean type so that a JSON null is seen as null and reported, instead of being
   * read as false.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "shouldTranslate")
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "nimAccountId")

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("ContactInfoPayload.ContactInfo").append(')') }

  override fun fromJson(reader: JsonReader): ContactInfoPayload.ContactInfo {
    var shouldTranslate: Boolean? = null
    var nimAccountId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          shouldTranslate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shouldTranslate", "trans", reader)
        }
        1 -> {
          // Example: {"trans": true} with no accid passes through this loop without error, then
          // throws missingProperty for nimAccountId below.
          nimAccountId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nimAccountId", "accid", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject runs before the required-field checks, so any missing-property error is raised
    // with the reader already past the whole object.
    reader.endObject()
    return ContactInfoPayload.ContactInfo(
      shouldTranslate = shouldTranslate ?: throw Util.missingProperty("shouldTranslate", "trans", reader),
      nimAccountId = nimAccountId ?: throw Util.missingProperty("nimAccountId", "accid", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ContactInfoPayload.ContactInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("trans")
    booleanAdapter.toJson(writer, value_.shouldTranslate)
    writer.name("accid")
    stringAdapter.toJson(writer, value_.nimAccountId)
    writer.endObject()
  }
}
