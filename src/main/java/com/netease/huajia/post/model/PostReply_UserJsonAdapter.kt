/*
 * Converts PostReply.User objects to and from JSON for Moshi. Only uid, avatar and name are
 * required. The keys avatar_pendant, vip_status, vip_icon, following and badge may be absent or
 * null and are then passed on as null. name_color and name_color_dark are tracked in a bitmask, so
 * that when either is missing a reflected constructor lets the class fill its own default. Writing
 * emits all ten keys in the order of the options list.
 */
package com.netease.huajia.post.model

import app.status2.PeriodStatus
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostReply_UserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostReply.User>() {

    /**
     * selectName indexes into this list, so the numbered when branches in fromJson depend on this
     * exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "avatar", "avatar_pendant",
        "name", "vip_status", "vip_icon", "following",
        "badge", "name_color", "name_color_dark")

    /**
     * Non-null String adapter shared by uid, avatar and name; each caller checks for null itself.
     */
    private val uidAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "uid")

    /**
     * Nullable String adapter shared by avatar_pendant, vip_icon, name_color and name_color_dark;
     * none of these keys is null-checked.
     */
    private val avatarFrameAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "avatarFrame"
    )

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> = moshi.adapter(
        PeriodStatus::class.java, emptySet(), "vipStatus"
    )

    /**
     * Boxed Boolean so that following can decode to null; the value ends up in isMyFan.
     */
    private val followingAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(), "isMyFan"
    )

    private val badgeAdapter: JsonAdapter<AchievementBadgeDetail?> = moshi.adapter(
        AchievementBadgeDetail::class.java, emptySet(), "badge"
    )

    @Volatile
    private var cachedConstructor: Constructor<PostReply.User>? = null

    override fun fromJson(reader: JsonReader): PostReply.User {
        reader.beginObject()
        // Bits 8 and 9 stand for nameColorHex and nameColorDarkHex, the ninth and tenth
        // constructor parameters. A bit still set asks the constructor for that parameter's
        // default.
        var mask = -1
        var uid: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var name: String? = null
        var vipStatus: PeriodStatus? = null
        var vipIcon: String? = null
        var isFollowing: Boolean? = null
        var badge: AchievementBadgeDetail? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    uid = uidAdapter.fromJson(reader)
                    if (uid == null) {
                        throw Util.unexpectedNull("uid", "uid", reader)
                    }
                }
                1 -> {
                    avatar = uidAdapter.fromJson(reader)
                    if (avatar == null) {
                        throw Util.unexpectedNull("avatar", "avatar", reader)
                    }
                }
                // Optional keys that have no mask bit stay null when absent and are passed as
                // null, not as the class default.
                2 -> avatarFrame = avatarFrameAdapter.fromJson(reader)
                3 -> {
                    name = uidAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                4 -> vipStatus = vipStatusAdapter.fromJson(reader)
                5 -> vipIcon = avatarFrameAdapter.fromJson(reader)
                6 -> isFollowing = followingAdapter.fromJson(reader)
                7 -> badge = badgeAdapter.fromJson(reader)
                8 -> {
                    nameColorHex = avatarFrameAdapter.fromJson(reader)
                    // 0xFFFFFEFF clears only bit 8 (0x100). An explicit JSON null still clears it,
                    // so null is used rather than the default.
                    mask = mask and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    nameColorDarkHex = avatarFrameAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFDFF.toInt()
                }
            }
        }
        reader.endObject()
        // If both color keys are read, -1 with ~0x100 and ~0x200 cleared gives 0xFFFFFCFF, and the
        // plain constructor runs. With only name_color present the mask is 0xFFFFFEFF; bit 9 is
        // still set, so the reflective path lets the class default nameColorDarkHex.
        if (mask == 0xFFFFFCFF.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return PostReply.User(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame = avatarFrame,
                name = name ?: throw Util.missingProperty("name", "name", reader),
                vipStatus = vipStatus,
                vipIcon = vipIcon,
                isMyFan = isFollowing,
                badge = badge,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex,
            )
        } else {
            var localConstructor = cachedConstructor
            if (localConstructor == null) {
                // Lists the ten parameter types in declaration order, plus the int mask and the
                // default-argument marker. The nullable Boolean uses the boxed type to match
                // isMyFan.
                localConstructor = PostReply.User::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, PeriodStatus::class.java,
                    String::class.java, Boolean::class.javaObjectType, AchievementBadgeDetail::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.cachedConstructor = localConstructor
            }
            return localConstructor.newInstance(
                uid ?: throw Util.missingProperty("uid", "uid", reader),
                avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame,
                name ?: throw Util.missingProperty("name", "name", reader),
                vipStatus,
                vipIcon,
                isFollowing,
                badge,
                nameColorHex,
                nameColorDarkHex,
                mask,
                null
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: PostReply.User?
    ) {
        // Null is refused; wrap this adapter with nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write " +
                    "nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        uidAdapter.toJson(writer, value.uid)
        writer.name("avatar")
        uidAdapter.toJson(writer, value.avatar)
        writer.name("avatar_pendant")
        avatarFrameAdapter.toJson(writer, value.avatarFrame)
        writer.name("name")
        uidAdapter.toJson(writer, value.name)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value.vipStatus)
        writer.name("vip_icon")
        avatarFrameAdapter.toJson(writer, value.vipIcon)
        writer.name("following")
        // isMyFan goes back out under the key following, the reverse of the mapping in fromJson.
        followingAdapter.toJson(writer, value.isMyFan)
        writer.name("badge")
        badgeAdapter.toJson(writer, value.badge)
        writer.name("name_color")
        avatarFrameAdapter.toJson(writer, value.nameColorHex)
        writer.name("name_color_dark")
        avatarFrameAdapter.toJson(writer, value.nameColorDarkHex)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PostReply.User)"
    }
}
