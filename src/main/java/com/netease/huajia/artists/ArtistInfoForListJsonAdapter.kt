/*
 * Converts an ArtistInfoForList to and from a JSON object with Moshi, mapping snake_case keys such
 * as "avatar_pendant" or "has_invite" onto the model's properties. fromJson reads every key into a
 * local, using a bit mask to record which defaulted properties appeared. It then builds the object
 * with the plain constructor when all of them appeared, or else with a reflectively found defaults
 * constructor that is looked up once and cached in constructorRef. toJson writes all seventeen
 * keys in a fixed order from the instance's properties.
 */
package com.netease.huajia.artists

import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.settings_base.model.ProjectInvitePreference
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.netease.huajia.tag.model.TagForUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ArtistInfoForListJsonAdapter(moshi: Moshi) : JsonAdapter<ArtistInfoForList>() {
    /**
     * The index of each key in this list is the number that selectName returns in fromJson, so
     * reordering it means renumbering every branch of the when there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "unique_id", "name",
        "avatar", "avatar_pendant", "show_tags", "detailed_show_works", "has_invite",
        "artist_score", "follower_count", "valid_mission_count", "artist_grade_tag",
        "commission_invited_switch", "support_pay_methods", "invite_preference", "name_color",
        "name_color_dark")

    /**
     * The same String adapter serves required and optional strings; whether a null result throws
     * is decided at each call site in fromJson, not by the adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "uid")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "uniqueId")

    private val stringListAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "showTags")

    private val artworkListAdapter: JsonAdapter<List<Artwork>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Artwork::class.java), emptySet(),
            "showArtworks")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
        emptySet(), "isInvited")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!,
        emptySet(), "artistScore")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "followerCount")

    private val nullableTagForUserAdapter: JsonAdapter<TagForUser?> =
        moshi.adapter(TagForUser::class.java, emptySet(), "artistGradeTag")

    private val nullableProjectInviteSettingAdapter: JsonAdapter<ProjectInviteSetting?> =
        moshi.adapter(ProjectInviteSetting::class.java, emptySet(), "projectInviteSetting")

    private val nullablePayMethodListAdapter: JsonAdapter<List<PayMethod>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PayMethod::class.java), emptySet(),
            "supportedPayMethods")

    private val nullableProjectInvitePreferenceAdapter: JsonAdapter<ProjectInvitePreference?> =
        moshi.adapter(ProjectInvitePreference::class.java, emptySet(), "projectInvitePreference")

    @Volatile
    private var constructorRef: Constructor<ArtistInfoForList>? = null

    override fun fromJson(reader: JsonReader): ArtistInfoForList {
        // Non-null properties start as nulls so that a missing key can be told apart from a
        // present one when the object is built.
        var uid: String? = null
        var uniqueId: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var showTags: List<String>? = null
        var showArtworks: List<Artwork>? = null
        // These primitive starting values only fill the argument slot; when a key is absent its
        // mask bit stays set and the constructor's own default replaces them.
        var isInvited: Boolean = false
        var artistScore: Float = 0f
        var followerCount: Int = 0
        var missionCount: Int = 0
        var artistGradeTag: TagForUser? = null
        var projectInviteSetting: ProjectInviteSetting? = null
        var supportedPayMethods: List<PayMethod>? = null
        var projectInvitePreference: ProjectInvitePreference? = null
        var nameColor: String? = null
        var nameColorDark: String? = null
        // A cleared bit marks a defaulted parameter that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Each index matches the position of the key in options, e.g. "has_invite" is 7.
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are dropped together with their value, so unknown fields
                    // never fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required key fails here with unexpectedNull, while
                // an absent key fails later with missingProperty.
                0 -> uid = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("uid", "uid", reader)
                // Optional keys without a mask bit become null when absent.
                1 -> uniqueId = nullableStringAdapter.fromJson(reader)
                2 -> name = nullableStringAdapter.fromJson(reader)
                3 -> avatar = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("avatar", "avatar", reader)
                4 -> avatarFrame = nullableStringAdapter.fromJson(reader)
                5 -> showTags = stringListAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("showTags", "show_tags", reader)
                6 -> showArtworks = artworkListAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("showArtworks", "detailed_show_works", reader)
                7 -> {
                    isInvited = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isInvited", "has_invite", reader)
                    // The bit cleared equals the constructor parameter index, so isInvited at
                    // index 7 clears 0x80.
                    mask0 = mask0 and (0x80).inv()
                }
                8 -> {
                    artistScore = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("artistScore", "artist_score", reader)
                    mask0 = mask0 and (0x100).inv()
                }
                9 -> {
                    followerCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("followerCount", "follower_count", reader)
                    mask0 = mask0 and (0x200).inv()
                }
                10 -> {
                    missionCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("missionCount", "valid_mission_count", reader)
                    mask0 = mask0 and (0x400).inv()
                }
                11 -> artistGradeTag = nullableTagForUserAdapter.fromJson(reader)
                12 -> projectInviteSetting =
                    nullableProjectInviteSettingAdapter.fromJson(reader)
                13 -> supportedPayMethods = nullablePayMethodListAdapter.fromJson(reader)
                14 -> projectInvitePreference =
                    nullableProjectInvitePreferenceAdapter.fromJson(reader)
                // An explicit null still clears the bit, so a JSON null overrides the constructor
                // default for nameColor with null.
                15 -> {
                    nameColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x8000).inv()
                }
                16 -> {
                    nameColorDark = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x10000).inv()
                }
            }
        }
        reader.endObject()
        // The six mask bits are 0x80, 0x100, 0x200, 0x400, 0x8000 and 0x10000, which add up to
        // 100224, and -1 with all of them cleared is -1 - 100224 = -100225. Equality therefore
        // means every defaulted key was present, so the ordinary constructor can take all values
        // directly.
        if (mask0 == -100225) {
            return ArtistInfoForList(
                uid ?: throw Util.missingProperty("uid", "uid", reader),
                uniqueId,
                name,
                avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame,
                showTags ?: throw Util.missingProperty("showTags", "show_tags", reader),
                showArtworks ?: throw Util.missingProperty("showArtworks", "detailed_show_works", reader),
                isInvited,
                artistScore,
                followerCount,
                missionCount,
                artistGradeTag,
                projectInviteSetting,
                supportedPayMethods,
                projectInvitePreference,
                nameColor,
                nameColorDark,
            )
        }
        // The parameter list is the seventeen property types followed by an Int for the mask and
        // the DefaultConstructorMarker type, matching Kotlin's defaults constructor; a change to
        // the model's constructor must be mirrored here.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<ArtistInfoForList> = this.constructorRef
            ?: ArtistInfoForList::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                List::class.java,
                Boolean::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                TagForUser::class.java,
                ProjectInviteSetting::class.java,
                List::class.java,
                ProjectInvitePreference::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Passing mask0 tells the constructor which defaulted parameters to replace, and the
        // trailing null fills the marker slot.
        return localConstructor.newInstance(
            uid ?: throw Util.missingProperty("uid", "uid", reader),
            uniqueId,
            name,
            avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
            avatarFrame,
            showTags ?: throw Util.missingProperty("showTags", "show_tags", reader),
            showArtworks ?: throw Util.missingProperty("showArtworks", "detailed_show_works", reader),
            isInvited,
            artistScore,
            followerCount,
            missionCount,
            artistGradeTag,
            projectInviteSetting,
            supportedPayMethods,
            projectInvitePreference,
            nameColor,
            nameColorDark,
            mask0,
            null,
        )
    }

    /**
     * The key names must match those in options so that output written here can be read back by
     * fromJson.
     */
    override fun toJson(writer: JsonWriter,
                        value: ArtistInfoForList?) {
        // A null model is rejected rather than written as JSON null; callers that need nulls wrap
        // this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("unique_id")
        nullableStringAdapter.toJson(writer, value.uniqueId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("avatar_pendant")
        nullableStringAdapter.toJson(writer, value.avatarFrame)
        writer.name("show_tags")
        stringListAdapter.toJson(writer, value.showTags)
        writer.name("detailed_show_works")
        artworkListAdapter.toJson(writer, value.showArtworks)
        writer.name("has_invite")
        booleanAdapter.toJson(writer, value.isInvited)
        writer.name("artist_score")
        floatAdapter.toJson(writer, value.artistScore)
        writer.name("follower_count")
        intAdapter.toJson(writer, value.followerCount)
        writer.name("valid_mission_count")
        intAdapter.toJson(writer, value.missionCount)
        writer.name("artist_grade_tag")
        nullableTagForUserAdapter.toJson(writer, value.artistGradeTag)
        writer.name("commission_invited_switch")
        nullableProjectInviteSettingAdapter.toJson(writer, value.projectInviteSetting)
        writer.name("support_pay_methods")
        nullablePayMethodListAdapter.toJson(writer, value.supportedPayMethods)
        writer.name("invite_preference")
        nullableProjectInvitePreferenceAdapter.toJson(writer, value.projectInvitePreference)
        // The "name_color" keys are written from nameColorHex and nameColorDarkHex, while fromJson
        // passes these keys into the constructor's nameColor and nameColorDark slots.
        writer.name("name_color")
        nullableStringAdapter.toJson(writer, value.nameColorHex)
        writer.name("name_color_dark")
        nullableStringAdapter.toJson(writer, value.nameColorDarkHex)
        writer.endObject()
    }

    /**
     * The capacity 39 is the length of the result: 21 characters for "GeneratedJsonAdapter(", 17
     * for "ArtistInfoForList" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ArtistInfoForList").append(')')
    }
}
