/*
 * Converts CommissionOpenArtist to and from a JSON object with Moshi, mapping snake_case keys such
 * as avatar_pendant and vip_status to the ten constructor properties. fromJson reads keys in any
 * order into local variables and hands each value to a per-type adapter taken once from the Moshi
 * instance. It also keeps a bit mask of which optional keys were seen. When all seven optional
 * keys appeared, it calls the plain constructor. Otherwise it calls, through reflection, a
 * constructor that also takes the mask so that defaults fill the missing ones. toJson writes all
 * ten keys in a fixed order.
 */
package com.netease.huajia.im_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import app.status2.PeriodStatus

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.tag.model.TagForUser

import java.lang.reflect.Constructor

class CommissionOpenArtistJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommissionOpenArtist>() {
    /**
     * Key order fixes the indices selectName returns in fromJson: uid is 0 and name_color_dark is
     * 9. Reordering these strings means renumbering the when branches and the mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar",
        "avatar_pendant", "has_roll_activity", "artist_grade_tag", "badge", "vip_status",
        "name_color", "name_color_dark")

    /**
     * This adapter is shared by the three required string fields uid, name and avatar, whose nulls
     * fromJson rejects.
     */
    private val uidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")

    /**
     * This nullable String adapter is reused for avatar_pendant, name_color and name_color_dark.
     */
    private val avatarFrameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "avatarFrame")

    /**
     * The boxed Boolean lets an absent or null has_roll_activity be held as null.
     */
    private val hasRollAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "hasRoll")

    private val artistGradeTagAdapter: JsonAdapter<TagForUser?> =
        moshi.adapter(TagForUser::class.java, emptySet(), "artistGradeTag")

    private val achievementBadgeAdapter: JsonAdapter<AchievementBadgeDetail?> =
        moshi.adapter(AchievementBadgeDetail::class.java, emptySet(), "achievementBadge")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> = moshi.adapter(PeriodStatus::class.java,
        emptySet(), "vipStatus")

    @Volatile
    private var cachedConstructor: Constructor<CommissionOpenArtist>? = null

    override fun fromJson(reader: JsonReader): CommissionOpenArtist {
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var hasRoll: Boolean? = null
        var artistGradeTag: TagForUser? = null
        var achievementBadge: AchievementBadgeDetail? = null
        var vipStatus: PeriodStatus? = null
        var nameColor: String? = null
        var nameColorDark: String? = null
        // Bits still set mark optional parameters that take their default value
        var mask: Int = 0xffffffff.toInt()

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra JSON fields
                    // are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required key fails at once with unexpectedNull,
                    // while an absent key is only detected after endObject. A repeated key
                    // overwrites the earlier value.
                    uid = this.uidAdapter.fromJson(reader)
                    if (uid == null) {
                        throw Util.unexpectedNull("uid", "uid", reader)
                    }
                }
                1 -> {
                    name = this.uidAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> if (this.uidAdapter.fromJson(reader).also { avatar = it } == null) {
                    throw Util.unexpectedNull("avatar", "avatar", reader)
                }
                3 -> {
                    avatarFrame = this.avatarFrameAdapter.fromJson(reader)
                    // Clears bit 3 (value 8) to record that avatar_pendant was present, even if
                    // its value was null. Bits 4 to 9 below do the same for the other optional
                    // keys, while bits 0 to 2, for the required keys, are never cleared.
                    mask = mask and (8.inv())
                }
                4 -> {
                    hasRoll = this.hasRollAdapter.fromJson(reader)
                    mask = mask and (16.inv())
                }
                5 -> {
                    artistGradeTag = this.artistGradeTagAdapter.fromJson(reader)
                    mask = mask and (32.inv())
                }
                6 -> {
                    achievementBadge = this.achievementBadgeAdapter.fromJson(reader)
                    mask = mask and (64.inv())
                }
                7 -> {
                    vipStatus = this.vipStatusAdapter.fromJson(reader)
                    mask = mask and (128.inv())
                }
                8 -> {
                    nameColor = this.avatarFrameAdapter.fromJson(reader)
                    mask = mask and (256.inv())
                }
                9 -> {
                    nameColorDark = this.avatarFrameAdapter.fromJson(reader)
                    mask = mask and (512.inv())
                }
            }
        }
        reader.endObject()
        // -1017 is all ones with bits 3 through 9 cleared: -1 minus (8+16+32+64+128+256+512 =
        // 1016). This means every optional key appeared, so the plain constructor can be used.
        if (mask == -1017) {
            // Required fields are checked in the order uid, name, avatar, so only the first
            // missing one is reported.
            if (uid == null) {
                throw Util.missingProperty("uid", "uid", reader)
            } else if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            } else if (avatar == null) {
                throw Util.missingProperty("avatar", "avatar", reader)
            } else {
                return CommissionOpenArtist(uid, name, avatar, avatarFrame, hasRoll,
                    artistGradeTag, achievementBadge, vipStatus, nameColor, nameColorDark)
            }
        } else {
            // Synthetic constructor that applies defaults for the bits left in the mask
            val localConstructor: Constructor<CommissionOpenArtist> =
                this.cachedConstructor ?: CommissionOpenArtist::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Boolean::class.javaObjectType, TagForUser::class.java,
                    AchievementBadgeDetail::class.java, PeriodStatus::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.cachedConstructor = it }
            if (uid == null) {
                throw Util.missingProperty("uid", "uid", reader)
            } else if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            } else if (avatar == null) {
                throw Util.missingProperty("avatar", "avatar", reader)
            } else {
                // Example: a payload lacking only vip_status leaves bit 7 (128) set, giving a mask
                // of -889, so this branch runs and the null vipStatus passed here yields to its
                // default. The trailing null fills the parameter typed by
                // Util.DEFAULT_CONSTRUCTOR_MARKER in the lookup.
                val instance: CommissionOpenArtist =
                    localConstructor.newInstance(uid, name, avatar, avatarFrame, hasRoll,
                        artistGradeTag, achievementBadge, vipStatus, nameColor, nameColorDark, mask,
                        null)
                return instance
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: CommissionOpenArtist?) {
        when (value_) {
            null -> {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            else -> {
                // Writes every key in the same order as options, each through the same adapter
                // fromJson uses for it.
                writer.beginObject()
                writer.name("uid")
                this.uidAdapter.toJson(writer, value_.uid)
                writer.name("name")
                this.uidAdapter.toJson(writer, value_.name)
                writer.name("avatar")
                this.uidAdapter.toJson(writer, value_.avatar)
                writer.name("avatar_pendant")
                this.avatarFrameAdapter.toJson(writer, value_.avatarFrame)
                writer.name("has_roll_activity")
                this.hasRollAdapter.toJson(writer, value_.hasRoll)
                writer.name("artist_grade_tag")
                this.artistGradeTagAdapter.toJson(writer, value_.artistGradeTag)
                writer.name("badge")
                this.achievementBadgeAdapter.toJson(writer, value_.achievementBadge)
                writer.name("vip_status")
                this.vipStatusAdapter.toJson(writer, value_.vipStatus)
                writer.name("name_color")
                this.avatarFrameAdapter.toJson(writer, value_.nameColor)
                writer.name("name_color_dark")
                this.avatarFrameAdapter.toJson(writer, value_.nameColorDark)
                writer.endObject()
            }
        }
    }

    override fun toString(): String {
        // Capacity 42 is the exact length: 21 for "GeneratedJsonAdapter(", 20 for the class name
        // and 1 for ')'.
        return StringBuilder(42).run {
            append("GeneratedJsonAdapter(")
            append("CommissionOpenArtist")
            append(')')
            toString()
        }
    }
}
