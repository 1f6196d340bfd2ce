/*
 * Reads and writes OpenInviteArtist as one flat JSON object through Moshi. fromJson walks the
 * object once and matches each key by its position in options. It decodes the value with the
 * adapter for that field's type and keeps it in a local. The data class is built only after
 * endObject, once every required local is known to be set. toJson writes all five keys in a fixed
 * order and passes the pendant to the nullable adapter.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OpenInviteArtistJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OpenInviteArtist>() {
    /**
     * Position in this list is the index selectName returns, so uid is branch 0 and
     * commission_open_invite_time is branch 4. Reordering the list without the branches would put
     * values into the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("uid", "name", "avatar", "avatar_pendant", "commission_open_invite_time")
    /**
     * Shared by id, name and avatar; the last argument only names the property in Moshi's error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "avatarPendant")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "commissionOpenInviteTimeSecond")

    /**
     * A null local means the key has not been seen yet; the checks after the loop rely on this.
     */
    override fun fromJson(reader: JsonReader): OpenInviteArtist {
        var id: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarPendant: String? = null
        var commissionOpenInviteTimeSecond: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // A key that is present with a JSON null fails here with unexpectedNull. This
                    // is a separate error from a missing key, which fails after the loop.
                    if (id == null) throw Util.unexpectedNull("id", "uid", reader)
                }

                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) throw Util.unexpectedNull("name", "name", reader)
                }

                2 -> {
                    avatar = stringAdapter.fromJson(reader)
                    if (avatar == null) throw Util.unexpectedNull("avatar", "avatar", reader)
                }

                // Only avatar_pendant accepts null, so a null value and an absent key both leave
                // avatarPendant null.
                3 -> avatarPendant = nullableStringAdapter.fromJson(reader)
                4 -> {
                    commissionOpenInviteTimeSecond = longAdapter.fromJson(reader)
                    if (commissionOpenInviteTimeSecond == null) {
                        throw Util.unexpectedNull(
                            "commissionOpenInviteTimeSecond",
                            "commission_open_invite_time",
                            reader,
                        )
                    }
                }

                -1 -> {
                    // selectName returns -1 for an unmatched key. Skipping both the name and its
                    // whole value lets extra keys pass without breaking the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A local still null here means its key never appeared, because a null value would already
        // have thrown. A repeated key is not rejected; each match overwrites the local, so the
        // last value wins.
        if (id == null) throw Util.missingProperty("id", "uid", reader)
        if (name == null) throw Util.missingProperty("name", "name", reader)
        if (avatar == null) throw Util.missingProperty("avatar", "avatar", reader)
        if (commissionOpenInviteTimeSecond == null) {
            throw Util.missingProperty(
                "commissionOpenInviteTimeSecond",
                "commission_open_invite_time",
                reader,
            )
        }

        return OpenInviteArtist(
            id = id,
            name = name,
            avatar = avatar,
            avatarPendant = avatarPendant,
            commissionOpenInviteTimeSecond = commissionOpenInviteTimeSecond,
        )
    }

    /**
     * Null is refused rather than written. A caller that needs null support must wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: OpenInviteArtist?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("avatar_pendant")
        nullableStringAdapter.toJson(writer, value.avatarPendant)
        writer.name("commission_open_invite_time")
        longAdapter.toJson(writer, value.commissionOpenInviteTimeSecond)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OpenInviteArtist)"
}
