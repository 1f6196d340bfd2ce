/*
 * Converts CommissionDemander to and from a JSON object with Moshi, mapping snake_case keys such
 * as is_identity_authed and avatar_pendant onto the model's properties. fromJson reads keys in any
 * order into local variables through delegate adapters obtained from the shared Moshi instance,
 * and builds the object only after the JSON object closes. Which constructor it calls depends on a
 * bitmask that records whether name_color and name_color_dark were seen. toJson writes the same
 * sixteen keys that fromJson recognizes, in a fixed order, using the same delegates.
 */
package com.netease.huajia.commission_detail.model

import app.status2.FollowStatus
import app.status2.PeriodStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Creates one delegate adapter per value type in its constructor and reuses them for every read
 * and write.
 */
class CommissionDemanderJsonAdapter(moshi: Moshi) : JsonAdapter<CommissionDemander>() {

    /**
     * A key's position in this list is the number that selectName returns and that the when in
     * fromJson switches on. Inserting or reordering a key means renumbering those branches. toJson
     * writes these same key strings.
     */
    private val options = JsonReader.Options.of(
        "accid",
        "is_identity_authed",
        "uid",
        "scores",
        "average_score",
        "avatar",
        "avatar_pendant",
        "name",
        "show_artist_tip",
        "follow_status",
        "valid_commission_count",
        "commission_count",
        "vip_status",
        "vip_icon",
        "name_color",
        "name_color_dark"
    )

    /**
     * Serves the required string keys accid, uid, avatar and name. fromJson throws if it yields
     * null for any of them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi
        .adapter(String::class.java, emptySet(), "accid")

    /**
     * Reads the primitive boolean for is_identity_authed. The result is still checked for null
     * before it is stored.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi
        .adapter(Boolean::class.javaPrimitiveType, emptySet(), "isAuthed")

    /**
     * Reads scores as a List of CommissionDemanderScore. Each element is handled by the adapter
     * Moshi resolves for that class.
     */
    private val scoresAdapter = moshi
        .adapter<List<CommissionDemanderScore>>(
            Types.newParameterizedType(
                List::class.java,
                CommissionDemanderScore::class.java
            ),
            emptySet(),
            "scores"
        )

    /**
     * Uses the boxed Float type, so average_score may be null and is passed on as null.
     */
    private val floatAdapter: JsonAdapter<Float?> = moshi
        .adapter(Float::class.javaObjectType, emptySet(), "averageScore")

    /**
     * Shared by every optional string key: avatar_pendant, show_artist_tip, both commission
     * counts, vip_icon and both name colors. A JSON null for any of them simply stores null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi
        .adapter(String::class.java, emptySet(), "avatarFrame")

    /**
     * The follow_status and vip_status results are stored as read, null included, with no null
     * check.
     */
    private val followStatusAdapter: JsonAdapter<FollowStatus?> = moshi
        .adapter(FollowStatus::class.java, emptySet(), "followStatus")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> = moshi
        .adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

    @Volatile
    private var constructorRef: Constructor<CommissionDemander>? = null

    override fun fromJson(reader: JsonReader): CommissionDemander {
        // Every property starts as null. After the loop, a null required value therefore means its
        // key never appeared. A key that appears twice keeps its last value.
        var accid: String? = null
        var isAuthed: Boolean? = null
        var uid: String? = null
        var scores: List<CommissionDemanderScore>? = null
        var averageScore: Float? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var name: String? = null
        var showArtistTip: String? = null
        var followStatus: FollowStatus? = null
        var validCommissionCount: String? = null
        var commissionCount: String? = null
        var vipStatus: PeriodStatus? = null
        var vipIcon: String? = null
        var nameColor: String? = null
        var nameColorDark: String? = null
        // Starts with all 32 bits set, which is -1. Bits 14 and 15 are cleared only when
        // name_color and name_color_dark are read, so a set bit means that key was not seen.
        var mask: Int = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key that is not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    accid = stringAdapter.fromJson(reader)
                    if (accid == null) {
                        // An explicit null for a required key fails here with unexpectedNull,
                        // before the rest of the object is read. A missing key only fails after
                        // endObject, with missingProperty.
                        throw Util.unexpectedNull("accid", "accid", reader)
                    }
                }

                1 -> {
                    isAuthed = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "isAuthed", "is_identity_authed",
                            reader
                        )
                }

                2 -> {
                    uid = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("uid", "uid", reader)
                }

                3 -> {
                    scores = scoresAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("scores", "scores", reader)
                }

                4 -> {
                    // There is no null check here, and average_score has no mask bit, so a missing
                    // key and a JSON null both leave null.
                    averageScore = floatAdapter.fromJson(reader)

                }

                5 -> {
                    avatar = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("avatar", "avatar", reader)
                }

                6 -> {
                    avatarFrame = nullableStringAdapter.fromJson(reader)
                }

                7 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                }

                8 -> {
                    showArtistTip = nullableStringAdapter.fromJson(reader)

                }

                9 -> {
                    followStatus = followStatusAdapter.fromJson(reader)
                }

                10 -> {
                    validCommissionCount = nullableStringAdapter.fromJson(reader)
                }

                11 -> {
                    commissionCount = nullableStringAdapter.fromJson(reader)
                }

                12 -> {
                    vipStatus = vipStatusAdapter.fromJson(reader)
                }

                13 -> {
                    vipIcon = nullableStringAdapter.fromJson(reader)
                }

                14 -> {
                    nameColor = nullableStringAdapter.fromJson(reader)
                    // Clears bit 14 (0x4000) whenever name_color is present, even if its value is
                    // null. A JSON null is therefore kept as null rather than replaced by a
                    // default.
                    mask = mask and 0xffffbfff.toInt()
                }

                15 -> {
                    nameColorDark = nullableStringAdapter.fromJson(reader)
                    // Clears bit 15 (0x8000) in the same way for name_color_dark.
                    mask = mask and 0xffff7fff.toInt()
                }
            }
        }
        reader.endObject()
        // For example, when both color keys are present, -1 with 0x4000 and 0x8000 cleared gives
        // 0xffff3fff, so this branch runs. With only name_color present, the mask stays 0xffffbfff
        // and the reflective branch is taken.
        if (mask == 0xffff3fff.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CommissionDemander(
                accid = accid ?: throw Util.missingProperty("accid", "accid", reader),
                isAuthed = isAuthed
                    ?: throw Util.missingProperty("isAuthed", "is_identity_authed", reader),
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                scores = scores ?: throw Util.missingProperty("scores", "scores", reader),
                averageScore = averageScore,
                avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame = avatarFrame,
                name = name ?: throw Util.missingProperty("name", "name", reader),
                showArtistTip = showArtistTip,
                followStatus = followStatus,
                validCommissionCount = validCommissionCount,
                commissionCount = commissionCount,
                vipStatus = vipStatus,
                activatedVipIconUrl = vipIcon,
                nameColorHex = nameColor,
                nameColorDarkHex = nameColorDark
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CommissionDemander> = this.constructorRef
                ?: CommissionDemander::class.java.getDeclaredConstructor(
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    List::class.java,
                    Float::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    FollowStatus::class.java,
                    String::class.java,
                    String::class.java,
                    PeriodStatus::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            // The mask tells the defaults constructor which parameters to replace with their
            // declared defaults, whatever value is passed in those slots. Required values are
            // still checked before the call. Exceptions thrown inside the constructor arrive
            // wrapped in InvocationTargetException.
            return localConstructor.newInstance(
                accid ?: throw Util.missingProperty("accid", "accid", reader),
                isAuthed
                    ?: throw Util.missingProperty("isAuthed", "is_identity_authed", reader),
                uid ?: throw Util.missingProperty("uid", "uid", reader),
                scores ?: throw Util.missingProperty("scores", "scores", reader),
                averageScore,
                avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame,
                name ?: throw Util.missingProperty("name", "name", reader),
                showArtistTip,
                followStatus,
                validCommissionCount,
                commissionCount,
                vipStatus,
                vipIcon,
                nameColor,
                nameColorDark,
                mask,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CommissionDemander?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Writes every key even when its value is null. Whether null pairs appear in the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("accid")
        stringAdapter.toJson(writer, value_.accid)
        writer.name("is_identity_authed")
        booleanAdapter.toJson(writer, value_.isAuthed)
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("scores")
        scoresAdapter.toJson(writer, value_.scores)
        writer.name("average_score")
        floatAdapter.toJson(writer, value_.averageScore)
        writer.name("avatar")
        stringAdapter.toJson(writer, value_.avatar)
        writer.name("avatar_pendant")
        // avatarFrame is written under avatar_pendant, the same key that fromJson maps to index 6.
        nullableStringAdapter.toJson(writer, value_.avatarFrame)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("show_artist_tip")
        nullableStringAdapter.toJson(writer, value_.showArtistTip)
        writer.name("follow_status")
        followStatusAdapter.toJson(writer, value_.followStatus)
        writer.name("valid_commission_count")
        nullableStringAdapter.toJson(writer, value_.validCommissionCount)
        writer.name("commission_count")
        nullableStringAdapter.toJson(writer, value_.commissionCount)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value_.vipStatus)
        writer.name("vip_icon")
        // activatedVipIconUrl, nameColorHex and nameColorDarkHex are written under vip_icon,
        // name_color and name_color_dark, matching indices 13 to 15 in fromJson.
        nullableStringAdapter.toJson(writer, value_.activatedVipIconUrl)
        writer.name("name_color")
        nullableStringAdapter.toJson(writer, value_.nameColorHex)
        writer.name("name_color_dark")
        nullableStringAdapter.toJson(writer, value_.nameColorDarkHex)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 40 is the exact length: 21 characters of prefix, 18 of class name and the
        // closing parenthesis.
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("CommissionDemander").append(')')
        }
    }

}
