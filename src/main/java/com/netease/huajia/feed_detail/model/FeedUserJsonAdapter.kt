/*
 * Converts FeedUser to and from JSON for Moshi, using the key names declared on the model.
 * fromJson matches each key against the options table, where each key's position is its branch
 * number in the when. It stores each value in a local and builds the FeedUser only after
 * endObject, so required fields are checked once the whole object has been read. toJson writes the
 * same eleven keys in table order. Nested values go through per-type adapters held as fields,
 * which are looked up from the Moshi instance once, when this adapter is built.
 */
package com.netease.huajia.feed_detail.model

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.status2.FollowStatus
import app.status2.PeriodStatus

class FeedUserJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FeedUser>() {
    /**
     * The order here is the contract with fromJson: selectName returns the index of the matched
     * key, so "vip_status" gives 7, and inserting a key shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "uid",
        "name",
        "avatar",
        "avatar_pendant",
        "follow_status",
        "name_color",
        "name_color_dark",
        "vip_status",
        "vip_icon",
        "badge",
        "following"
    )

    /**
     * Shared by all three required strings (uid, name and avatar). When it yields null for one of
     * them, the caller turns that into an unexpectedNull error.
     */
    private val uidAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "uid"
    )

    /**
     * Reused for every optional string field; a null from it is stored as it is.
     */
    private val avatarFrameAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "avatarFrame"
    )

    private val followStatusAdapter: JsonAdapter<FollowStatus?> = moshi.adapter(
        FollowStatus::class.java,
        emptySet(),
        "followStatus"
    )

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> = moshi.adapter(
        PeriodStatus::class.java,
        emptySet(),
        "vipStatus"
    )

    private val badgeAdapter: JsonAdapter<AchievementBadgeDetail?> = moshi.adapter(
        AchievementBadgeDetail::class.java,
        emptySet(),
        "badge"
    )

    /**
     * javaObjectType requests the boxed Boolean type, which matches the nullable Boolean? field.
     */
    private val isMyFanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "isMyFan"
    )

    override fun fromJson(reader: JsonReader): FeedUser {
        // Locals start as null so that absent keys can be detected after the loop. A repeated key
        // simply overwrites the earlier value.
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var followStatus: FollowStatus? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        var vipStatus: PeriodStatus? = null
        var vipIcon: String? = null
        var badge: AchievementBadgeDetail? = null
        var isMyFan: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present but null is rejected here with unexpectedNull; an absent
                // key is caught later with missingProperty.
                0 -> uid = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "uid",
                    "uid",
                    reader
                )

                1 -> name = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name",
                    "name",
                    reader
                )

                2 -> avatar = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "avatar",
                    "avatar",
                    reader
                )

                3 -> avatarFrame = avatarFrameAdapter.fromJson(reader)

                4 -> followStatus = followStatusAdapter.fromJson(reader)

                5 -> nameColorHex = avatarFrameAdapter.fromJson(reader)

                6 -> nameColorDarkHex = avatarFrameAdapter.fromJson(reader)

                7 -> vipStatus = vipStatusAdapter.fromJson(reader)

                8 -> vipIcon = avatarFrameAdapter.fromJson(reader)

                9 -> badge = badgeAdapter.fromJson(reader)

                10 -> isMyFan = isMyFanAdapter.fromJson(reader)

                -1 -> {
                    // For an unknown key, both the name and the value are skipped. For example,
                    // {"uid":"7","x":1} keeps uid, ignores x, and then fails below because name is
                    // absent.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in the order uid, name, avatar, so the error names the first
        // one that is missing.
        return FeedUser(
            uid = uid ?: throw Util.missingProperty(
                "uid",
                "uid",
                reader
            ),
            name = name ?: throw Util.missingProperty(
                "name",
                "name",
                reader
            ),
            avatar = avatar ?: throw Util.missingProperty(
                "avatar",
                "avatar",
                reader
            ),
            avatarFrame = avatarFrame,
            followStatus = followStatus,
            nameColorHex = nameColorHex,
            nameColorDarkHex = nameColorDarkHex,
            vipStatus = vipStatus,
            vipIcon = vipIcon,
            badge = badge,
            isMyFan = isMyFan,
        )
    }

    override fun toJson(writer: JsonWriter, value: FeedUser?) {
        // A null FeedUser is refused here; a nullSafe() wrapper handles null before it reaches
        // this method.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, optional ones included, and nullable values are passed straight to
        // their adapters.
        writer.beginObject()
        writer.name("uid")
        uidAdapter.toJson(writer, value.uid)
        writer.name("name")
        uidAdapter.toJson(writer, value.name)
        writer.name("avatar")
        uidAdapter.toJson(writer, value.avatar)
        writer.name("avatar_pendant")
        avatarFrameAdapter.toJson(writer, value.avatarFrame)
        writer.name("follow_status")
        followStatusAdapter.toJson(writer, value.followStatus)
        writer.name("name_color")
        avatarFrameAdapter.toJson(writer, value.nameColorHex)
        writer.name("name_color_dark")
        avatarFrameAdapter.toJson(writer, value.nameColorDarkHex)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value.vipStatus)
        writer.name("vip_icon")
        avatarFrameAdapter.toJson(writer, value.vipIcon)
        writer.name("badge")
        badgeAdapter.toJson(writer, value.badge)
        writer.name("following")
        isMyFanAdapter.toJson(writer, value.isMyFan)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(FeedUser)"
}
