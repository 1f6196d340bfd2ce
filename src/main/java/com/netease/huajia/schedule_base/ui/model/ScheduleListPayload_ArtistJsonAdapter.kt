/*
 * Converts between JSON objects and ScheduleListPayload.Artist through Moshi, mapping snake_case
 * keys such as avatar_pendant and commission_invited_switch onto the model's properties. The
 * constructor looks up one delegate adapter per value type, and fromJson and toJson share them.
 * fromJson reads keys in any order and records in a bit mask which keys arrived. When the mask
 * shows every tracked key was read, it calls the constructor directly. Otherwise it goes through
 * Kotlin's synthetic default-argument constructor, which is found by reflection once and cached.
 */
package com.netease.huajia.schedule_base.ui.model

import app.status2.PeriodStatus
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScheduleListPayload_ArtistJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ScheduleListPayload.Artist>() {
    /**
     * selectName returns a position in this list, and each when branch in fromJson matches that
     * position, so reordering or inserting keys here means renumbering those branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("uid", "name", "avatar", "avatar_pendant", "vip_status", "commission_invited_switch", "name_color", "name_color_dark")

    /**
     * The last argument to moshi.adapter only labels the lookup in error messages; this one
     * non-null String adapter serves uid, name and avatar alike.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "uid")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "avatarFrame")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> =
        moshi.adapter<PeriodStatus?>(PeriodStatus::class.java, emptySet(), "vipStatus")

    private val projectInviteSettingAdapter: JsonAdapter<ProjectInviteSetting?> =
        moshi.adapter<ProjectInviteSetting?>(
          ProjectInviteSetting::class.java,
          emptySet(),
          "projectInviteSetting"
        )

    /**
     * Set after the first reflective lookup; concurrent first calls may each look the constructor
     * up and overwrite one another, which only repeats the work.
     */
    @Volatile
    private var constructorCache: Constructor<ScheduleListPayload.Artist>? = null

    override fun fromJson(reader: JsonReader): ScheduleListPayload.Artist {
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var vipStatus: PeriodStatus? = null
        var projectInviteSetting: ProjectInviteSetting? = null
        var nameColorHex:String? = null
        var nameColorDarkHex:String? = null
        // Starts with all 32 bits set; bit n stands for constructor parameter n still taking its
        // default, and each branch below clears its bit once that key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped along with their values; a repeated key is read again and
            // the later value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A present key holding a JSON null throws here, naming both the property and
                    // the JSON key.
                    uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
                        reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt() // 0b11111110
                }

                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt() // 0b11111101
                }

                2 -> {
                    avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
                        "avatar", reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt() // 0b11111011
                }

                3 -> {
                    avatarFrame = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt() // 0b11110111
                }

                4 -> {
                    vipStatus = vipStatusAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt() // 0b11101111
                }

                5 -> {
                    // This branch clears no bit, so bit 5 stays set whether or not
                    // commission_invited_switch appears.
                    projectInviteSetting = projectInviteSettingAdapter.fromJson(reader)
                }
                6 -> {
                    nameColorHex = nullableStringAdapter.fromJson(reader)
                    // -65 is the complement of 64 and clears bit 6; -129 below clears bit 7 the
                    // same way.
                    mask0 = mask0 and -65
                }
                7 -> {
                    nameColorDarkHex = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -129
                }
            }
        }
        reader.endObject()
        // 0xFFFFFF20 has bits 0 to 4, 6 and 7 clear and bit 5 set, which is the state after all
        // seven tracked keys were read. If name_color_dark is missing, bit 7 stays set, mask0 is
        // 0xFFFFFFA0, and the reflective path runs.
        if (mask0 == 0xFFFFFF20.toInt()) {
            return ScheduleListPayload.Artist(
                uid = uid as String,
                name = name as String,
                avatar = avatar as String,
                avatarFrame = avatarFrame,
                vipStatus = vipStatus,
                projectInviteSetting = projectInviteSetting,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex
            )
        }
        // The defaults constructor takes the eight properties, then the int mask, then a marker
        // parameter passed as null; parameters whose mask bit is set receive the defaults declared
        // on Artist.
        val localConstructor: Constructor<ScheduleListPayload.Artist>? = constructorCache
        val constructor = localConstructor ?: ScheduleListPayload.Artist::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            PeriodStatus::class.java,
            ProjectInviteSetting::class.java,
            String::class.java,
            String::class.java,
            Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorCache = it }
        return constructor.newInstance(
            uid,
            name,
            avatar,
            avatarFrame,
            vipStatus,
            projectInviteSetting,
            nameColorHex,
            nameColorDarkHex,
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ScheduleListPayload.Artist?,
    ) {
        // Only a non-null Artist can be written, so nullable values need a nullSafe wrapper. Keys
        // are written in a fixed order under the same names fromJson reads.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("avatar_pendant")
        nullableStringAdapter.toJson(writer, value.avatarFrame)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value.vipStatus)
        writer.name("commission_invited_switch")
        projectInviteSettingAdapter.toJson(writer, value.projectInviteSetting)
        writer.name("name_color")
        nullableStringAdapter.toJson(writer, value.nameColorHex)
        writer.name("name_color_dark")
        nullableStringAdapter.toJson(writer, value.nameColorDarkHex)
        writer.endObject()
    }

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ScheduleListPayload.Artist").append(')')
    }
}
