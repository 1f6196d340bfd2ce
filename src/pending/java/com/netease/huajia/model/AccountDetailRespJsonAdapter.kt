/*
 * Reads and writes AccountDetailResp as a JSON object with one required key, account, and passes
 * the nested value to Moshi's adapter for Account. fromJson keeps only account, skips every other
 * key along with its value, and fails if account never appeared; toJson writes just that one key.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AccountDetailRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AccountDetailResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("account")

    private val accountAdapter: JsonAdapter<Account> = moshi.adapter(Account::class.java,
            emptySet(), "account")

    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("AccountDetailResp").append(')') }

    public override fun fromJson(reader: JsonReader): AccountDetailResp {
        var account: Account? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A present but null account throws at once and reports the reader path.
                    account = accountAdapter.fromJson(reader) ?: throw JsonDataException(
                        "Non-null value 'account' was null at ${reader.path}")
                }
                -1 -> {
                    // Skipping both name and value keeps the reader aligned for the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If no account key was seen, the error is raised only after endObject, so the whole
        // object has already been consumed.
        return AccountDetailResp(
            account = account ?: throw JsonDataException(
                "Required property 'account' missing at ${reader.path}")
        )
    }

    public override fun toJson(writer: JsonWriter, value: AccountDetailResp?) {
        // Null input is rejected, so nullable use needs nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("account")
        accountAdapter.toJson(writer, value.account)
        writer.endObject()
    }
}
