/*
 * Converts between a JSON object and PriceListRouter.PriceListDetailPayloads.Artist, mapping
 * snake_case keys such as avatar_pendant, commission_invited_switch and vip_rank to differently
 * named properties. The delegate adapters are taken from the Moshi instance once, at construction.
 * fromJson reads keys in any order into nullable locals, then checks the required values and
 * builds the object. Only name_color and name_color_dark are tracked in a bit mask. When either of
 * them is absent, the object is built through a reflected constructor cached in constructorRef, so
 * the class default fills it in. toJson writes all eleven keys in a fixed order through the same
 * delegates.
 */
package com.netease.huajia.route

import com.netease.huajia.settings_base.model.ProjectInvitePreference
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.netease.huajia.tag.model.TagForUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.status2.PeriodStatus
import app.status2.VipLevel

public class PriceListRouter_PriceListDetailPayloads_ArtistJsonAdapter(moshi: Moshi) :
    JsonAdapter<PriceListRouter.PriceListDetailPayloads.Artist>() {
    /**
     * selectName returns a key's position in this list, so the when branches 0 to 10 in fromJson
     * depend on this order and must change with any reordering.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar",
        "avatar_pendant", "commission_invited_switch", "invite_preference", "artist_grade_tag",
        "vip_status", "vip_rank", "name_color", "name_color_dark")

    /**
     * This non-null String delegate is shared by uid, name and avatar in both directions. The last
     * argument is only a name used in error messages.
     */
    private val uidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "uid")

    /**
     * This nullable String delegate is shared by avatar_pendant, name_color and name_color_dark,
     * so a JSON null is stored instead of rejected.
     */
    private val avatarPendantAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "avatarFrame")

    /**
     * This adapter handles commission_invited_switch, the JSON name of projectInviteSetting. It is
     * the only required property that is not a String.
     */
    private val projectInviteSettingAdapter: JsonAdapter<ProjectInviteSetting> =
        moshi.adapter(ProjectInviteSetting::class.java, emptySet(), "projectInviteSetting")

    /**
     * This delegate and the three after it back optional properties, so both a JSON null and an
     * absent key leave the local at null.
     */
    private val projectInvitePreferenceAdapter: JsonAdapter<ProjectInvitePreference?> =
        moshi.adapter(ProjectInvitePreference::class.java, emptySet(), "projectInvitePreference")

    private val artistGradeTagAdapter: JsonAdapter<TagForUser?> =
        moshi.adapter(TagForUser::class.java, emptySet(), "artistGradeTag")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> =
        moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

    private val vipLevelAdapter: JsonAdapter<VipLevel?> =
        moshi.adapter(VipLevel::class.java, emptySet(), "vipLevel")

    @Volatile
    private var constructorRef: Constructor<PriceListRouter.PriceListDetailPayloads.Artist>? = null

    /**
     * Required values are checked only after endObject, so a missing key is reported once the
     * whole object has been consumed, while an explicit null fails at once.
     */
    public override fun fromJson(reader: JsonReader): PriceListRouter.PriceListDetailPayloads.Artist {
        // Each cleared bit marks a defaulted parameter that was present in the JSON.
        var mask0 = -1
        // Null in these locals means the key was not seen. For uid, name, avatar and
        // projectInviteSetting, null after the loop means the key was missing.
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var projectInviteSetting: ProjectInviteSetting? = null
        var projectInvitePreference: ProjectInvitePreference? = null
        var artistGradeTag: TagForUser? = null
        var vipStatus: PeriodStatus? = null
        var vipLevel: VipLevel? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            // unexpectedNull takes the Kotlin property name and then the JSON key, so errors name
            // both.
            0 -> uid = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
            1 -> name = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
            2 -> avatar = uidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
                        "avatar", reader)
            // An explicit null and an absent key both leave avatarFrame null, and the two cases
            // cannot be told apart afterwards.
            3 -> avatarFrame = avatarPendantAdapter.fromJson(reader)
            4 -> projectInviteSetting = projectInviteSettingAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("projectInviteSetting",
                        "commission_invited_switch", reader)
            5 -> projectInvitePreference = projectInvitePreferenceAdapter.fromJson(reader)
            6 -> artistGradeTag = artistGradeTagAdapter.fromJson(reader)
            7 -> vipStatus = vipStatusAdapter.fromJson(reader)
            8 -> vipLevel = vipLevelAdapter.fromJson(reader)
            // The key's presence clears the bit, not a non-null value: "name_color": null still
            // overrides the class default with null. 0xfffffdff is -1 with bit 9 (0x200) cleared,
            // matching nameColorHex at zero-based constructor position 9.
            9 -> {
                nameColorHex = avatarPendantAdapter.fromJson(reader)
                mask0 = mask0 and 0xfffffdff.toInt()
            }
            // 0xfffffbff clears bit 10 (0x400), matching nameColorDarkHex at zero-based position
            // 10. As with name_color, an explicit null counts as present.
            10 -> {
                nameColorDarkHex = avatarPendantAdapter.fromJson(reader)
                mask0 = mask0 and 0xfffffbff.toInt()
            }
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // 0xfffff9ff is -1 with bits 9 and 10 both cleared, so both name colour keys were seen.
        // Example: a payload with name_color but no name_color_dark leaves mask0 at 0xfffffdff,
        // the else branch runs, and nameColorDarkHex takes its default.
        if (mask0 == 0xfffff9ff.toInt()) {
            // Every defaulted parameter was supplied, so the primary constructor is enough.
            return PriceListRouter.PriceListDetailPayloads.Artist(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame = avatarFrame,
                projectInviteSetting = projectInviteSetting ?:
                        throw Util.missingProperty("projectInviteSetting", "commission_invited_switch",
                        reader),
                projectInvitePreference = projectInvitePreference,
                artistGradeTag = artistGradeTag,
                vipStatus = vipStatus,
                vipLevel = vipLevel,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex,
            )
        } else {
            // Use the synthetic defaults constructor so missing values keep their defaults.
            val localConstructor: Constructor<PriceListRouter.PriceListDetailPayloads.Artist> =
                this.constructorRef ?: PriceListRouter.PriceListDetailPayloads.Artist::class.java
                    .getDeclaredConstructor(String::class.java, String::class.java, String::class.java,
                    String::class.java, ProjectInviteSetting::class.java,
                    ProjectInvitePreference::class.java, TagForUser::class.java,
                    PeriodStatus::class.java, VipLevel::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the declared parameter order. For each set bit, mask0 tells the
            // constructor to replace the passed null with the default. The trailing null fills the
            // marker parameter. Required values are still checked here because they have no
            // defaults.
            return localConstructor.newInstance(
                uid ?: throw Util.missingProperty("uid", "uid", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame,
                projectInviteSetting ?: throw Util.missingProperty("projectInviteSetting",
                    "commission_invited_switch", reader),
                projectInvitePreference,
                artistGradeTag,
                vipStatus,
                vipLevel,
                nameColorHex,
                nameColorDarkHex,
                mask0,
                null,
            )
        }
    }

    /**
     * A null value throws instead of writing JSON null, which is why callers must use nullSafe.
     * Every property goes through the same delegate as in fromJson, and how a null is emitted is
     * left to the writer's settings.
     */
    public override fun toJson(writer: JsonWriter, value_: PriceListRouter.PriceListDetailPayloads.Artist?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        uidAdapter.toJson(writer, value_.uid)
        writer.name("name")
        uidAdapter.toJson(writer, value_.name)
        writer.name("avatar")
        uidAdapter.toJson(writer, value_.avatar)
        writer.name("avatar_pendant")
        avatarPendantAdapter.toJson(writer, value_.avatarFrame)
        writer.name("commission_invited_switch")
        projectInviteSettingAdapter.toJson(writer, value_.projectInviteSetting)
        writer.name("invite_preference")
        projectInvitePreferenceAdapter.toJson(writer, value_.projectInvitePreference)
        writer.name("artist_grade_tag")
        artistGradeTagAdapter.toJson(writer, value_.artistGradeTag)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value_.vipStatus)
        writer.name("vip_rank")
        vipLevelAdapter.toJson(writer, value_.vipLevel)
        writer.name("name_color")
        avatarPendantAdapter.toJson(writer, value_.nameColorHex)
        writer.name("name_color_dark")
        avatarPendantAdapter.toJson(writer, value_.nameColorDarkHex)
        writer.endObject()
    }

    /**
     * The capacity 68 is the exact length: 21 for "GeneratedJsonAdapter(", 46 for the class name
     * and 1 for ')'.
     */
    public override fun toString(): String = buildString(68) {
            append("GeneratedJsonAdapter(").append("PriceListRouter.PriceListDetailPayloads.Artist")
                .append(')')
        }
}
