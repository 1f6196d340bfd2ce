/*
 * Converts between a JSON object with a single "account" key and an AccountResp, handing the
 * nested value to Moshi's Account adapter. Reading walks the object once, keeps only the "account"
 * entry, and rejects the result if that entry is null or missing. Writing emits the same one-key
 * object.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class AccountRespJsonAdapter(moshi: Moshi) : JsonAdapter<AccountResp>() {

    /**
     * selectName returns 0 when the next name is "account" and -1 for any other name, which picks
     * the branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("account")
    private val accountAdapter: JsonAdapter<Account> = moshi.adapter(Account::class.java, emptySet(),
        "account")

    @Throws(IOException::class) override fun fromJson(reader: JsonReader): AccountResp {
        reader.beginObject()
        var account: Account? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "account" appears twice, the later value overwrites the earlier one, so the
                // last one wins.
                0 -> account = accountAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'account' was null at ${reader.path}")
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return AccountResp(
                account ?: throw JsonDataException("Required property 'account' missing at ${reader.path}")
        )
    }

    @Throws(IOException::class) override fun toJson(writer: JsonWriter, value: AccountResp?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("account")
        accountAdapter.toJson(writer, value.account)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(AccountResp)"
}
