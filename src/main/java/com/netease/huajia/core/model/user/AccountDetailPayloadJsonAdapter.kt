/*
 * Decodes and encodes AccountDetailPayload as a JSON object whose single required key, "account",
 * holds an Account. The nested object is handed to the Account adapter obtained from Moshi.
 * Reading loops over the object's keys, skips unknown ones and builds the payload once the object
 * is closed.
 */
package com.netease.huajia.core.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccountDetailPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AccountDetailPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("account")

  private val accountAdapter: JsonAdapter<Account> = moshi.adapter(Account::class.java,
      emptySet(), "account")

  override fun fromJson(reader: JsonReader): AccountDetailPayload? {
    var account: Account? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws instead of being stored, because the property is non-null.
        0 -> account = accountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("account",
            "account", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Throws if the key never appeared; the error is raised only after the whole object has been
    // read.
    return AccountDetailPayload(
        account = account ?: throw Util.missingProperty("account", "account", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AccountDetailPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("account")
    accountAdapter.toJson(writer, value_.account)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("AccountDetailPayload").append(')')
  }
}
