/*
 * Reads and writes AgreementSignedQueryPayloads as a JSON object holding one boolean, "signed".
 * Reading passes that member's value to a Boolean adapter from the given Moshi and skips other
 * names; writing emits only that member and throws on a null payload.
 */
package com.netease.huajia.core.model.agreement

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AgreementSignedQueryPayloadsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AgreementSignedQueryPayloads>() {
  /**
   * selectName returns 0 for "signed" and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("signed")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "signed")

  override fun fromJson(reader: JsonReader): AgreementSignedQueryPayloads {
    var _reader: JsonReader = reader
    _reader.beginObject()
    // Null here means not yet seen, which the check after endObject turns into a missing-property
    // error.
    var signed: Boolean? = null
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        -1 -> {
          _reader.skipName()
          _reader.skipValue()
        }
        0 -> {
          signed = booleanAdapter.fromJson(_reader)
          // An explicit JSON null fails here instead of counting as absent.
          if (signed == null) {
            throw Util.unexpectedNull("signed", "signed", _reader)
          }
        }
      }
    }
    _reader.endObject()
    if (signed == null) {
      throw Util.missingProperty("signed", "signed", _reader)
    }
    return AgreementSignedQueryPayloads(
      signed = signed
    )
  }

  override fun toJson(writer: JsonWriter, value_: AgreementSignedQueryPayloads?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("signed")
    booleanAdapter.toJson(writer, value_.signed)
    writer.endObject()
  }

  override fun toString(): String = buildString(50) {
    append("GeneratedJsonAdapter(").append("AgreementSignedQueryPayloads").append(')')
  }
}
