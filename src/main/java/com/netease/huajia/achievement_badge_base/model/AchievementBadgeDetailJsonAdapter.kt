/*
 * Converts AchievementBadgeDetail to and from JSON with Moshi, mapping snake_case keys such as
 * badge_id and global_visible_status onto the model's properties. fromJson matches each key to its
 * index in the options table and hands the value to the delegate adapter for that type. It builds
 * the object once the closing brace is read, and toJson writes the properties back in the same key
 * order. Only badge_id, name and icon_url are required: a JSON null for one of them fails at once,
 * while a missing one fails after the whole object is read. A bitmask tracks whether level and
 * award_time appeared, so that absent ones can fall back to the constructor's defaults through a
 * reflective synthetic constructor cached in constructorRef.
 */
package com.netease.huajia.achievement_badge_base.model

import app.artwork.visibility.ArtworkVisibility
import app.artwork.visibility.ArtworkVisibilityFilter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AchievementBadgeDetailJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AchievementBadgeDetail>() {
    /**
     * Each index in this table is a case of the when in fromJson, so adding or moving a key means
     * changing both places; selectName returns -1 for any name not listed here.
     */
    private val options =
        JsonReader.Options.of(
            "badge_id",
            "name",
            "intro",
            "icon_url",
            "bg_img_url",
            "bg_img_url_dark",
            "border_color",
            "level",
            "award_time",
            "ani_bg_img_url",
            "ani_bg_img_url_dark",
            "ani_title_img_url",
            "ani_title_img_url_dark",
            "color_style",
            "wear_status",
            "global_visible_status",
            "visible_status",
            "detail_url",
        )
    /**
     * Backs badge_id, name and icon_url. It is requested with the same type and no qualifiers as
     * optionalStringAdapter, so requiredness comes only from the null checks in fromJson. The
     * third argument is the property name Moshi reports in errors.
     */
    private val requiredStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
    private val optionalStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "intro")
    /**
     * Uses the boxed Integer type, so level and wear_status can hold null.
     */
    private val optionalIntAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "level")
    private val optionalLongAdapter =
        moshi.adapter<Long>(Long::class.javaObjectType, emptySet(), "awardTimeSeconds")
    /**
     * Reads the global_visible_status key into the type property; visibleAdapter below reads
     * visible_status into visible.
     */
    private val typeAdapter =
        moshi.adapter<ArtworkVisibilityFilter>(
            ArtworkVisibilityFilter::class.java,
            emptySet(),
            "type",
        )
    private val visibleAdapter =
        moshi.adapter<ArtworkVisibility>(
            ArtworkVisibility::class.java,
            emptySet(),
            "visible",
        )
    /**
     * Filled on the first parse that needs defaults and reused afterwards. Concurrent first calls
     * may each do the lookup; whichever write to the volatile field lands last is kept.
     */
    @Volatile private var constructorRef: Constructor<AchievementBadgeDetail>? = null

    override fun fromJson(reader: JsonReader): AchievementBadgeDetail? {
        var id: String? = null
        var name: String? = null
        var intro: String? = null
        var iconUrl: String? = null
        var bgImgUrl: String? = null
        var bgImgUrlDark: String? = null
        var borderColor: String? = null
        var level: Int? = null
        var awardTimeSeconds: Long? = null
        var aniBgImgUrl: String? = null
        var aniBgImgUrlDark: String? = null
        var aniTitleImgUrl: String? = null
        var aniTitleImgUrlDark: String? = null
        var subjectColor: String? = null
        var wearStatus: Int? = null
        var type: ArtworkVisibilityFilter? = null
        var visible: ArtworkVisibility? = null
        var detailUrl: String? = null
        // Every bit starts set. Bit 7 (0x80) is cleared when level is present and bit 8 (0x100)
        // when award_time is present, even if the value is null. Any bit still set later tells the
        // synthetic constructor to use that parameter's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here fails immediately, naming both the property and the key. If
                    // the key appears twice, the later value overwrites the earlier one.
                    id =
                        requiredStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "badge_id", reader)
                }

                1 -> {
                    name =
                        requiredStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("name", "name", reader)
                }

                2 -> {
                    intro = optionalStringAdapter.fromJson(reader)
                }

                3 -> {
                    iconUrl =
                        requiredStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("iconUrl", "icon_url", reader)
                }

                4 -> {
                    bgImgUrl = optionalStringAdapter.fromJson(reader)
                }

                5 -> {
                    bgImgUrlDark = optionalStringAdapter.fromJson(reader)
                }

                6 -> {
                    borderColor = optionalStringAdapter.fromJson(reader)
                }

                7 -> {
                    level = optionalIntAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }

                8 -> {
                    awardTimeSeconds = optionalLongAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }

                9 -> {
                    aniBgImgUrl = optionalStringAdapter.fromJson(reader)
                }

                10 -> {
                    aniBgImgUrlDark = optionalStringAdapter.fromJson(reader)
                }

                11 -> {
                    aniTitleImgUrl = optionalStringAdapter.fromJson(reader)
                }

                12 -> {
                    aniTitleImgUrlDark = optionalStringAdapter.fromJson(reader)
                }

                13 -> {
                    subjectColor = optionalStringAdapter.fromJson(reader)
                }

                14 -> {
                    wearStatus = optionalIntAdapter.fromJson(reader)
                }

                15 -> {
                    type = typeAdapter.fromJson(reader)
                }

                16 -> {
                    visible = visibleAdapter.fromJson(reader)
                }

                17 -> {
                    detailUrl = optionalStringAdapter.fromJson(reader)
                }

                else -> {
                    // Keys outside options are discarded together with their values, so extra
                    // server fields never fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The closing brace is consumed before the required-property checks, so a missing key is
        // only reported after the whole object has been read.
        reader.endObject()
        // Both defaulted values (level, award_time) were read, so the primary constructor can be used
        if (mask == -385) {
            // -385 is -1 with 0x80 and 0x100 cleared (-1 - 128 - 256). Any other value means at
            // least one of the two keys was absent.
            return AchievementBadgeDetail(
                id = id ?: throw Util.missingProperty("id", "badge_id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                intro = intro,
                iconUrl = iconUrl ?: throw Util.missingProperty("iconUrl", "icon_url", reader),
                bgImgUrl = bgImgUrl,
                bgImgUrlDark = bgImgUrlDark,
                borderColor = borderColor,
                level = level,
                awardTimeSeconds = awardTimeSeconds,
                aniBgImgUrl = aniBgImgUrl,
                aniBgImgUrlDark = aniBgImgUrlDark,
                aniTitleImgUrl = aniTitleImgUrl,
                aniTitleImgUrlDark = aniTitleImgUrlDark,
                subjectColor = subjectColor,
                wearStatus = wearStatus,
                type = type,
                visible = visible,
                detailUrl = detailUrl,
            )
        } else {
            // Looks up Kotlin's synthetic defaults constructor: the 18 property types in
            // declaration order, then an Int mask and the DefaultConstructorMarker.
            val localConstructor =
                constructorRef
                    ?: AchievementBadgeDetail::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        Long::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        ArtworkVisibilityFilter::class.java,
                        ArtworkVisibility::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
            // Example: a body with level but no award_time leaves mask at -129 (-1 with only 0x80
            // cleared). Bit 8 stays set, so the constructor substitutes the default for
            // awardTimeSeconds and keeps the given level. The trailing null fills the marker
            // parameter, and the required properties are still checked first.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "badge_id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                intro,
                iconUrl ?: throw Util.missingProperty("iconUrl", "icon_url", reader),
                bgImgUrl,
                bgImgUrlDark,
                borderColor,
                level,
                awardTimeSeconds,
                aniBgImgUrl,
                aniBgImgUrlDark,
                aniTitleImgUrl,
                aniTitleImgUrlDark,
                subjectColor,
                wearStatus,
                type,
                visible,
                detailUrl,
                mask,
                null,
            )
        }
    }

    /**
     * Throws on a null value instead of writing JSON null. Keys are written in the order of
     * options, with type under global_visible_status and visible under visible_status.
     */
    override fun toJson(writer: JsonWriter, value: AchievementBadgeDetail?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("badge_id")
        requiredStringAdapter.toJson(writer, value.id)
        writer.name("name")
        requiredStringAdapter.toJson(writer, value.name)
        writer.name("intro")
        optionalStringAdapter.toJson(writer, value.intro)
        writer.name("icon_url")
        requiredStringAdapter.toJson(writer, value.iconUrl)
        writer.name("bg_img_url")
        optionalStringAdapter.toJson(writer, value.bgImgUrl)
        writer.name("bg_img_url_dark")
        optionalStringAdapter.toJson(writer, value.bgImgUrlDark)
        writer.name("border_color")
        optionalStringAdapter.toJson(writer, value.borderColor)
        writer.name("level")
        optionalIntAdapter.toJson(writer, value.level)
        writer.name("award_time")
        optionalLongAdapter.toJson(writer, value.awardTimeSeconds)
        writer.name("ani_bg_img_url")
        optionalStringAdapter.toJson(writer, value.aniBgImgUrl)
        writer.name("ani_bg_img_url_dark")
        optionalStringAdapter.toJson(writer, value.aniBgImgUrlDark)
        writer.name("ani_title_img_url")
        optionalStringAdapter.toJson(writer, value.aniTitleImgUrl)
        writer.name("ani_title_img_url_dark")
        optionalStringAdapter.toJson(writer, value.aniTitleImgUrlDark)
        writer.name("color_style")
        optionalStringAdapter.toJson(writer, value.subjectColor)
        writer.name("wear_status")
        optionalIntAdapter.toJson(writer, value.wearStatus)
        writer.name("global_visible_status")
        typeAdapter.toJson(writer, value.type)
        writer.name("visible_status")
        visibleAdapter.toJson(writer, value.visible)
        writer.name("detail_url")
        optionalStringAdapter.toJson(writer, value.detailUrl)
        writer.endObject()
    }

    /**
     * The capacity 44 is 21 characters for the prefix, 22 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String =
        buildString(44) {
            append("GeneratedJsonAdapter(").append("AchievementBadgeDetail").append(')')
        }
}
