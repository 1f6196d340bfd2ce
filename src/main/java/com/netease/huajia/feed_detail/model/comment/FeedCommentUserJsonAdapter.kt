/*
 * Converts FeedCommentUser objects to and from JSON with Moshi. The constructor fetches one
 * delegate adapter per value type, two of them shared across several string keys. fromJson
 * collects the nine keys into locals in any order, skips unknown keys, and only after the object
 * closes checks that uid, name and avatar were all found. toJson refuses a null user and names all
 * nine keys in the options-list order, passing optional values through as they are.
 */
package com.netease.huajia.feed_detail.model.comment

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.status2.PeriodStatus

class FeedCommentUserJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FeedCommentUser>() {
    /**
     * selectName returns a key's position in this list, and the numbered branches in fromJson rely
     * on this order, so a new key must be appended or every branch renumbered together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "uid",
        "name",
        "avatar",
        "avatar_pendant",
        "vip_status",
        "name_color",
        "name_color_dark",
        "badge",
        "following"
    )

    /**
     * Serves the three required keys uid, name and avatar; the "uid" label is only the property
     * name used in Moshi's lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "uid"
    )

    /**
     * Serves the three optional strings: avatar_pendant, name_color and name_color_dark.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "avatarFrame"
    )

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> =
        moshi.adapter(
            PeriodStatus::class.java, emptySet(),
            "vipStatus"
        )

    private val badgeAdapter: JsonAdapter<AchievementBadgeDetail?> =
        moshi.adapter(
            AchievementBadgeDetail::class.java, emptySet(),
            "badge"
        )

    private val isMyFanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType, emptySet(),
            "isMyFan"
        )

    /**
     * Capacity 37 is the exact result length: 21 for "GeneratedJsonAdapter(", 15 for
     * "FeedCommentUser" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("FeedCommentUser").append(')')
    }

    override fun fromJson(reader: JsonReader): FeedCommentUser {
        reader.beginObject()
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var vipStatus: PeriodStatus? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        var badge: AchievementBadgeDetail? = null
        var isMyFan: Boolean? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the unknown name and its full value must be consumed, or the next
                    // selectName would land inside the skipped value.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null here throws unexpectedNull immediately, distinct from the
                // missingProperty error raised below when the key never appears; a repeated key
                // simply overwrites the earlier value.
                0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "uid", "uid", reader
                )

                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name", "name", reader
                )

                2 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "avatar", "avatar", reader
                )

                3 -> avatarFrame = nullableStringAdapter.fromJson(reader)

                4 -> vipStatus = vipStatusAdapter.fromJson(reader)
                5 -> nameColorHex = nullableStringAdapter.fromJson(reader)
                6 -> nameColorDarkHex = nullableStringAdapter.fromJson(reader)
                7 -> badge = badgeAdapter.fromJson(reader)
                // The "following" key fills isMyFan.
                8 -> isMyFan = isMyFanAdapter.fromJson(reader)
            }
        }
        // The required-field checks below run only after the whole object is consumed, so they
        // find keys wherever they appeared; for example, an object with only uid and name fails on
        // avatar.
        reader.endObject()
        return FeedCommentUser(
            uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
            avatarFrame = avatarFrame,
            vipStatus = vipStatus,
            nameColorHex = nameColorHex,
            nameColorDarkHex = nameColorDarkHex,
            badge = badge,
            isMyFan = isMyFan,
        )
    }

    override fun toJson(writer: JsonWriter, value_: FeedCommentUser?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value_.avatar)
        writer.name("avatar_pendant")
        nullableStringAdapter.toJson(writer, value_.avatarFrame)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value_.vipStatus)
        writer.name("name_color")
        nullableStringAdapter.toJson(writer, value_.nameColorHex)
        writer.name("name_color_dark")
        nullableStringAdapter.toJson(writer, value_.nameColorDarkHex)
        writer.name("badge")
        badgeAdapter.toJson(writer, value_.badge)
        writer.name("following")
        isMyFanAdapter.toJson(writer, value_.isMyFan)
        writer.endObject()
    }
}
