/*
 * Converts ContactInfoPayload to and from a JSON object whose contact_info key holds a list of
 * ContactInfo objects. The list adapter is built from a parameterized List type, so Moshi supplies
 * the element adapter for ContactInfo. fromJson reads the key through this adapter and skips any
 * other key. The key must be present and non-null.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ContactInfoPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ContactInfoPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("contact_info")

  /**
   * Each element must parse as a ContactInfo; an element that fails to parse makes the whole
   * payload fail.
   */
  private val listOfContactInfoAdapter: JsonAdapter<List<ContactInfoPayload.ContactInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContactInfoPayload.ContactInfo::class.java), emptySet(), "contacts")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ContactInfoPayload").append(')') }

  override fun fromJson(reader: JsonReader): ContactInfoPayload {
    var contacts: List<ContactInfoPayload.ContactInfo>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An empty array is accepted and gives an empty list; only a null value or an absent key
          // throws.
          contacts = listOfContactInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contacts", "contact_info", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ContactInfoPayload(
      contacts = contacts ?: throw Util.missingProperty("contacts", "contact_info", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ContactInfoPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contact_info")
    listOfContactInfoAdapter.toJson(writer, value_.contacts)
    writer.endObject()
  }
}
