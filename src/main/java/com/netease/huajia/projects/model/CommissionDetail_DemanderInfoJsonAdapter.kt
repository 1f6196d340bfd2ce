/*
 * Reads and writes the JSON object for CommissionDetail.DemanderInfo, which has twenty keys from
 * uid to name_color_dark. fromJson stores each key's value in a local, requires uid, name and
 * avatar, and uses the bit mask mask0 to record whether name_color and name_color_dark were
 * present. If both were present, it calls the primary constructor. Otherwise it calls Kotlin's
 * synthetic defaults constructor by reflection, so the class's own defaults fill in the missing
 * colours; that constructor is looked up once and cached in constructorRef. toJson writes all
 * twenty keys in options order through the same adapters.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.status2.FollowStatus
import app.status2.PeriodStatus
import app.status2.VerificationStatus

class CommissionDetail_DemanderInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommissionDetail.DemanderInfo>() {
    @Volatile
    private var constructorRef: Constructor<CommissionDetail.DemanderInfo>? = null

    /**
     * Positions here are the when-branch indices. name_color and name_color_dark sit at 18 and 19,
     * which here also equal their constructor parameter positions, used as mask0 bits. Reordering
     * or inserting keys ahead of them means the branch indices and the bit numbers must both be
     * checked.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar", "avatar_pendant",
            "follow_status", "buyer_average_score", "communicate_fluently", "good_attitude",
            "received_timely", "communicate_fluently_desc", "good_attitude_desc",
            "received_timely_desc", "realname_auth_status", "artist_auth_status", "valid_commission_count",
            "commission_count", "vip_status", "vip_icon", "name_color", "name_color_dark")

    /**
     * Typed non-null and used only for uid, name and avatar, whose nulls fromJson turns into
     * errors.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "uid")

    /**
     * Nullable string adapter for every optional text field. This includes the count fields, which
     * are read as JSON strings, not numbers.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "avatarFrame")

    private val followStatusAdapter: JsonAdapter<FollowStatus> = moshi.adapter(FollowStatus::class.java,
            emptySet(), "followStatus")

    /**
     * Boxed Float, so a missing or null buyer_average_score stays null instead of 0.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "buyerAverageScore")

    private val nullableIntegerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "realNameAuthStatus")

    /**
     * brataBexStatus is read from and written to the key artist_auth_status.
     */
    private val brataBexStatusAdapter: JsonAdapter<VerificationStatus?> =
            moshi.adapter(VerificationStatus::class.java, emptySet(), "brataBexStatus")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> =
            moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

    override fun toString(): String = buildString(51) { append("GeneratedJsonAdapter(").append("CommissionDetail.DemanderInfo").append(')') }

    /**
     * mask0 starts at -1, so all 32 bits are set and every defaulted parameter counts as absent
     * until its key is read. Example: input with name_color but no name_color_dark clears bit 18
     * only. That leaves mask0 = -1 and (1 shl 18).inv(), so the direct-constructor test fails and
     * the reflective path supplies the default for nameColorDarkHex.
     */
    override fun fromJson(reader: JsonReader): CommissionDetail.DemanderInfo {
        // Bits cleared here mark the defaulted parameters that were present in the JSON
        var mask0 = -1
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var followStatus: FollowStatus? = null
        var buyerAverageScore: Float? = null
        var smoothCommunicationCount: String? = null
        var goodAttitudeCount: String? = null
        var receivedTimelyCount: String? = null
        var smoothCommunicationDesc: String? = null
        var goodAttitudeDesc: String? = null
        var receivedTimelyDesc: String? = null
        var realNameAuthStatus: Int? = null
        var brataBexStatus: VerificationStatus? = null
        var validCommissionCount: String? = null
        var commissionCount: String? = null
        var vipStatus: PeriodStatus? = null
        var activatedVipIconUrl: String? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required key fails at once with unexpectedNull, naming the
                // property and the path. An absent key is caught only after the loop, when the
                // object is built.
                0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid",
                        "uid", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                2 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
                        "avatar", reader)
                3 -> avatarFrame = nullableStringAdapter.fromJson(reader)
                4 -> followStatus = followStatusAdapter.fromJson(reader)
                5 -> buyerAverageScore = nullableFloatAdapter.fromJson(reader)
                6 -> smoothCommunicationCount = nullableStringAdapter.fromJson(reader)
                7 -> goodAttitudeCount = nullableStringAdapter.fromJson(reader)
                8 -> receivedTimelyCount = nullableStringAdapter.fromJson(reader)
                9 -> smoothCommunicationDesc = nullableStringAdapter.fromJson(reader)
                10 -> goodAttitudeDesc = nullableStringAdapter.fromJson(reader)
                11 -> receivedTimelyDesc = nullableStringAdapter.fromJson(reader)
                12 -> realNameAuthStatus = nullableIntegerAdapter.fromJson(reader)
                13 -> brataBexStatus = brataBexStatusAdapter.fromJson(reader)
                14 -> validCommissionCount = nullableStringAdapter.fromJson(reader)
                15 -> commissionCount = nullableStringAdapter.fromJson(reader)
                16 -> vipStatus = vipStatusAdapter.fromJson(reader)
                17 -> activatedVipIconUrl = nullableStringAdapter.fromJson(reader)
                // The bit is cleared whenever the key is present, even if its value is JSON null.
                // In that case an explicit null is passed to the constructor instead of the
                // default.
                18 -> {
                    nameColorHex = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    nameColorDarkHex = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // Only bits 18 and 19 are ever cleared, so the test below holds exactly when both name
        // colour keys appeared, in any order.
        reader.endObject()
        // Both defaulted name colors were read: call the constructor directly
        if (mask0 == ((1 shl 18) or (1 shl 19)).inv()) {
            // This branch passes every value directly. uid, name and avatar are checked here for
            // absence, and missingProperty reports the Kotlin name, the JSON name and the reader
            // path.
            return CommissionDetail.DemanderInfo(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame = avatarFrame,
                followStatus = followStatus,
                buyerAverageScore = buyerAverageScore,
                smoothCommunicationCount = smoothCommunicationCount,
                goodAttitudeCount = goodAttitudeCount,
                receivedTimelyCount = receivedTimelyCount,
                smoothCommunicationDesc = smoothCommunicationDesc,
                goodAttitudeDesc = goodAttitudeDesc,
                receivedTimelyDesc = receivedTimelyDesc,
                realNameAuthStatus = realNameAuthStatus,
                brataBexStatus = brataBexStatus,
                validCommissionCount = validCommissionCount,
                commissionCount = commissionCount,
                vipStatus = vipStatus,
                activatedVipIconUrl = activatedVipIconUrl,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex,
            )
        }
        // Otherwise the synthetic defaults constructor fills in the missing name colors
        val localConstructor: Constructor<CommissionDetail.DemanderInfo> = this.constructorRef
            ?: CommissionDetail.DemanderInfo::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                FollowStatus::class.java, Float::class.javaObjectType, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaObjectType, VerificationStatus::class.java, String::class.java, String::class.java,
                PeriodStatus::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Arguments follow the parameter list of the getDeclaredConstructor lookup: twenty field
        // values, then mask0, then null for the marker parameter. In the synthetic constructor, a
        // set bit makes a parameter that has a default take that default, so the nulls passed for
        // missing colours are ignored. Bits for parameters without defaults have no effect. An
        // exception thrown by the constructor arrives wrapped in InvocationTargetException.
        return localConstructor.newInstance(
            uid ?: throw Util.missingProperty("uid", "uid", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
            avatarFrame,
            followStatus,
            buyerAverageScore,
            smoothCommunicationCount,
            goodAttitudeCount,
            receivedTimelyCount,
            smoothCommunicationDesc,
            goodAttitudeDesc,
            receivedTimelyDesc,
            realNameAuthStatus,
            brataBexStatus,
            validCommissionCount,
            commissionCount,
            vipStatus,
            activatedVipIconUrl,
            nameColorHex,
            nameColorDarkHex,
            mask0,
            null,
        )
    }

    /**
     * A null value_ throws NullPointerException. Otherwise every key is written, including both
     * name colours whatever their values, so a written object read back through fromJson always
     * takes the direct-constructor branch.
     */
    override fun toJson(writer: JsonWriter, value_: CommissionDetail.DemanderInfo?) {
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
        writer.name("follow_status")
        followStatusAdapter.toJson(writer, value_.followStatus)
        writer.name("buyer_average_score")
        nullableFloatAdapter.toJson(writer, value_.buyerAverageScore)
        writer.name("communicate_fluently")
        nullableStringAdapter.toJson(writer, value_.smoothCommunicationCount)
        writer.name("good_attitude")
        nullableStringAdapter.toJson(writer, value_.goodAttitudeCount)
        writer.name("received_timely")
        nullableStringAdapter.toJson(writer, value_.receivedTimelyCount)
        writer.name("communicate_fluently_desc")
        nullableStringAdapter.toJson(writer, value_.smoothCommunicationDesc)
        writer.name("good_attitude_desc")
        nullableStringAdapter.toJson(writer, value_.goodAttitudeDesc)
        writer.name("received_timely_desc")
        nullableStringAdapter.toJson(writer, value_.receivedTimelyDesc)
        writer.name("realname_auth_status")
        nullableIntegerAdapter.toJson(writer, value_.realNameAuthStatus)
        // brataBexStatus goes out under artist_auth_status, matching the key it is read from.
        writer.name("artist_auth_status")
        brataBexStatusAdapter.toJson(writer, value_.brataBexStatus)
        writer.name("valid_commission_count")
        nullableStringAdapter.toJson(writer, value_.validCommissionCount)
        writer.name("commission_count")
        nullableStringAdapter.toJson(writer, value_.commissionCount)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value_.vipStatus)
        writer.name("vip_icon")
        nullableStringAdapter.toJson(writer, value_.activatedVipIconUrl)
        writer.name("name_color")
        nullableStringAdapter.toJson(writer, value_.nameColorHex)
        writer.name("name_color_dark")
        nullableStringAdapter.toJson(writer, value_.nameColorDarkHex)
        writer.endObject()
    }
}
