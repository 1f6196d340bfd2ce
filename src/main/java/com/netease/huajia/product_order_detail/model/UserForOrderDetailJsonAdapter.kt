/*
 * Reads and writes UserForOrderDetail as a JSON object through Moshi's streaming API. fromJson
 * collects each known key into a local variable and skips unknown keys. It then requires uid, name
 * and avatar to be present and non-null before building the object, while accid is optional.
 * toJson writes the four keys in a fixed order and passes accid to its adapter even when it is
 * null.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class UserForOrderDetailJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserForOrderDetail>() {

    /**
     * Positions 0 to 3 in this list are the indexes matched by the when branches in fromJson, e.g.
     * avatar is 2.
     */
    private val options = JsonReader.Options.of("uid", "name", "avatar", "accid")

    /**
     * One String adapter serves uid, name and avatar; the property name passed here only labels
     * errors.
     */
    private val uidAdapter = moshi.adapter<String>(String::class.java, emptySet(), "uid")

    /**
     * accid gets its own nullable adapter, and its result is stored without the null check applied
     * to the other three keys.
     */
    private val nimAccountIdAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "nimAccountId")

    override fun fromJson(reader: JsonReader): UserForOrderDetail {
        reader.beginObject()
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var nimAccountId: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for uid, name or avatar throws at once with both the property and
                // key names; a repeated key overwrites the earlier value.
                0 -> uid = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)

                1 -> name = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)

                2 -> avatar = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar", "avatar", reader)

                // A JSON null here simply leaves nimAccountId null.
                3 -> nimAccountId = nimAccountIdAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Any required key that never appeared is still null, so missingProperty is thrown; e.g.
        // an object with only uid and name fails on avatar.
        return UserForOrderDetail(
            uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
            nimAccountId = nimAccountId,
        )
    }

    override fun toJson(writer: JsonWriter, detail: UserForOrderDetail?) {
        // A null value is rejected rather than written as JSON null; wrap the adapter with
        // nullSafe to allow it.
        if (detail == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()

        writer.name("uid")
        uidAdapter.toJson(writer, detail.uid)

        writer.name("name")
        uidAdapter.toJson(writer, detail.name)

        writer.name("avatar")
        uidAdapter.toJson(writer, detail.avatar)

        writer.name("accid")
        nimAccountIdAdapter.toJson(writer, detail.nimAccountId)

        writer.endObject()
    }

    override fun toString(): String {
        val result = StringBuilder(40)
        result.append("GeneratedJsonAdapter(").append("UserForOrderDetail")
        result.append(')')
        return result.toString()
    }
}
