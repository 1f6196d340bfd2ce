/*
 * Converts AppliedArtist to and from a JSON object through Moshi. The constructor builds one
 * adapter per field type once, and fromJson and toJson reuse them on every call. Reading matches
 * each key against the options table and collects values into local variables. It builds the
 * object only after the closing brace, so missing required keys are reported at that point.
 * Writing emits all seven keys in a fixed order, under the same names the reader accepts.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.core.model.account.AccountAuthStatus
import com.netease.huajia.core.model.pay.PayMethod
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AppliedArtistJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppliedArtist>() {
    /**
     * The order here sets the indices selectName returns, from 0 for uid through 6 for
     * realname_auth_status; reordering it without the when branches would store values in the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "uid",
        "name",
        "avatar",
        "accid",
        "artist_average_score",
        "support_pay_methods",
        "realname_auth_status",
    )

    /**
     * Shared by uid, name and avatar; the trailing argument names the field only for error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "uid",
        )

    private val nimAccountIdAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "nimAccountId",
        )

    /**
     * javaObjectType asks for the boxed Float, so a null score can be read and written.
     */
    private val averageScoreAdapter: JsonAdapter<Float?> =
        moshi.adapter(
            Float::class.javaObjectType,
            emptySet(),
            "averageScore",
        )

    /**
     * The List<PayMethod> type is built explicitly because the element type is erased at runtime.
     */
    private val supportedPayMethodsAdapter: JsonAdapter<List<PayMethod>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PayMethod::class.java),
            emptySet(),
            "supportedPayMethods",
        )

    private val realNameAuthStatusAdapter: JsonAdapter<AccountAuthStatus?> =
        moshi.adapter(
            AccountAuthStatus::class.java,
            emptySet(),
            "realNameAuthStatus",
        )

    override fun fromJson(reader: JsonReader): AppliedArtist {
        // All start as null, so a required value that is still null after the loop means its key
        // never appeared.
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var nimAccountId: String? = null
        var averageScore: Float? = null
        var supportedPayMethods: List<PayMethod>? = null
        var realNameAuthStatus: AccountAuthStatus? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required key fails at once; if a key repeats, the last value
                // read wins.
                0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "uid",
                    "uid",
                    reader,
                )

                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name",
                    "name",
                    reader,
                )

                2 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "avatar",
                    "avatar",
                    reader,
                )

                // Optional fields keep null both for an explicit null and for a missing key.
                3 -> nimAccountId = nimAccountIdAdapter.fromJson(reader)
                4 -> averageScore = averageScoreAdapter.fromJson(reader)
                5 -> supportedPayMethods = supportedPayMethodsAdapter.fromJson(reader)
                6 -> realNameAuthStatus = realNameAuthStatusAdapter.fromJson(reader)

                // Unknown name: skip it together with its value.
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"uid":"a","name":"b"} leaves avatar null, so missingProperty throws for avatar
        // and nothing is built.
        return AppliedArtist(
            uid =
                uid ?: throw Util.missingProperty("uid", "uid", reader),
            name =
                name ?: throw Util.missingProperty("name", "name", reader),
            avatar =
                avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
            nimAccountId = nimAccountId,
            averageScore = averageScore,
            supportedPayMethods = supportedPayMethods,
            realNameAuthStatus = realNameAuthStatus,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: AppliedArtist?,
    ) {
        // Nulls must be handled by a nullSafe wrapper; this adapter refuses them.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)

        writer.name("name")
        stringAdapter.toJson(writer, value.name)

        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)

        writer.name("accid")
        nimAccountIdAdapter.toJson(writer, value.nimAccountId)

        writer.name("artist_average_score")
        averageScoreAdapter.toJson(writer, value.averageScore)

        writer.name("support_pay_methods")
        supportedPayMethodsAdapter.toJson(writer, value.supportedPayMethods)

        writer.name("realname_auth_status")
        realNameAuthStatusAdapter.toJson(writer, value.realNameAuthStatus)

        writer.endObject()
    }

    override fun toString(): String =
        buildString(35) {
            append("GeneratedJsonAdapter(").append("AppliedArtist").append(')')
        }
}
