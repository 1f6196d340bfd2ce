/*
 * Reads and writes Artist JSON. Each key is matched by its index in options, and the value is read
 * through a per-type delegate adapter obtained once from Moshi. A bit mask records which defaulted
 * parameters were seen. That mask decides whether the public constructor or Kotlin's synthetic
 * default-argument constructor builds the result.
 */
package com.netease.huajia.obvizo.model

import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.status2.PeriodStatus
import app.status2.VipLevel

public class ArtistJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Artist>() {
    /**
     * The index of each name here is the branch number in fromJson's when, so reordering this list
     * means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "avatar",
            "commission_invited_switch", "vip_status", "vip_level", "name_color",
            "name_color_dark")

    /**
     * One non-null String adapter serves both name and avatar.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    private val projectInviteSettingAdapter: JsonAdapter<ProjectInviteSetting?> =
            moshi.adapter(ProjectInviteSetting::class.java, emptySet(), "projectInviteSetting")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> =
            moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

    private val vipLevelAdapter: JsonAdapter<VipLevel?> =
            moshi.adapter(VipLevel::class.java, emptySet(), "vipLevel")

    /**
     * Shared by both name-color fields, which may legitimately be null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "nameColorHex")

    @Volatile
    private var constructorRef: Constructor<Artist>? = null

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Artist").append(')')
    }

    override fun fromJson(reader: JsonReader): Artist {
        var name: String? = null
        var avatar: String? = null
        var projectInviteSetting: ProjectInviteSetting? = null
        var vipStatus: PeriodStatus? = null
        var vipLevel: VipLevel? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        // All bits start set. Bit 5 stands for nameColorHex and bit 6 for nameColorDarkHex, the
        // two parameters with defaults, matching their constructor positions. A set bit tells the
        // synthetic constructor to use the default value.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required string throws unexpectedNull here. A key that is
                // absent is caught later by missingProperty.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                1 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
                        "avatar", reader)
                // These three properties have no default, so reading them never touches the mask,
                // and an explicit null is kept as null.
                2 -> {
                    projectInviteSetting = projectInviteSettingAdapter.fromJson(reader)
                }
                3 -> {
                    vipStatus = vipStatusAdapter.fromJson(reader)
                }
                4 -> {
                    vipLevel = vipLevelAdapter.fromJson(reader)
                }
                5 -> {
                    nameColorHex = nullableStringAdapter.fromJson(reader)
                    // 0xffffffdf is -1 with bit 5 (0x20) cleared, which marks nameColorHex as
                    // supplied.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    nameColorDarkHex = nullableStringAdapter.fromJson(reader)
                    // 0xffffffbf clears bit 6 (0x40) for nameColorDarkHex.
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff9f is -1 with bits 5 and 6 both cleared, so this branch runs only when both
        // color keys appeared. In that case every argument is known and the plain constructor
        // suffices. If only name_color is present, for example, mask0 is 0xffffffdf and the code
        // falls through to the else branch.
        if (mask0 == 0xffffff9f.toInt()) {
            return Artist(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                projectInviteSetting = projectInviteSetting,
                vipStatus = vipStatus,
                vipLevel = vipLevel,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex
            )
        } else {
            // The synthetic constructor takes the seven properties, then the int mask, then a
            // DefaultConstructorMarker slot.
            @Suppress("UNCHECKED_CAST") val localConstructor = this.constructorRef ?:
                    Artist::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                            ProjectInviteSetting::class.java, PeriodStatus::class.java,
                            VipLevel::class.java, String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // The marker argument is passed as null. Required fields are still checked here, and
            // parameters whose mask bit is still set get their Kotlin defaults (null) instead of
            // the values passed.
            return localConstructor.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                projectInviteSetting,
                vipStatus,
                vipLevel,
                nameColorHex,
                nameColorDarkHex,
                mask0,
                null
            )
        }
    }

    /**
     * Always writes all seven keys in options order. Null property values go to the nullable
     * adapters rather than being skipped here.
     */
    override fun toJson(writer: JsonWriter, value: Artist?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("commission_invited_switch")
        projectInviteSettingAdapter.toJson(writer, value.projectInviteSetting)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value.vipStatus)
        writer.name("vip_level")
        vipLevelAdapter.toJson(writer, value.vipLevel)
        writer.name("name_color")
        nullableStringAdapter.toJson(writer, value.nameColorHex)
        writer.name("name_color_dark")
        nullableStringAdapter.toJson(writer, value.nameColorDarkHex)
        writer.endObject()
    }
}
