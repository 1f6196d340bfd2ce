/*
 * Converts AppliedArtist to and from JSON with Moshi, handing each property to a per-type adapter
 * that is resolved once in the constructor. fromJson reads keys in any order and skips unknown
 * ones. It rejects JSON null or a missing key for uid, name and avatar, and uses a bit mask to
 * record which of the three defaulted properties appeared. When all three appeared it calls the
 * ordinary constructor. Otherwise it uses the Kotlin default-argument constructor, found by
 * reflection and cached in constructorRef. toJson writes all fifteen keys in a fixed order.
 */
package com.netease.huajia.projects.model

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.tag.model.TagForUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.status2.PeriodStatus
import app.status2.VerificationStatus

/**
 * The Moshi instance is used only during construction to look up the property adapters and is not
 * kept.
 */
class AppliedArtistJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppliedArtist>() {

    /**
     * The position of each name here is the number selectName returns, and fromJson's when
     * branches depend on it. The order also matches the constructor parameters, which is why
     * vip_status at index 12 owns mask bit 12.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "uid",
            "name",
            "avatar",
            "avatar_pendant",
            "accid",
            "artist_average_score",
            "artist_grade_tag",
            "badge",
            "commission_finish_order_count",
            "follower_count",
            "support_pay_methods",
            "realname_auth_status",
            "vip_status",
            "name_color",
            "name_color_dark",
        )

    /**
     * Serves the three required strings. It can still return null for a JSON null, so fromJson
     * checks each result itself.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")

    /**
     * Shared by four nullable strings: avatar_pendant, accid, name_color and name_color_dark.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "avatarFrame")

    /**
     * Boxed Float type, so a JSON null can map to a null score.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "averageScore")

    private val nullableTagForUserAdapter: JsonAdapter<TagForUser?> = moshi.adapter(TagForUser::class.java, emptySet(), "miriLinTag")

    private val achievementBadgeDetailAdapter: JsonAdapter<AchievementBadgeDetail?> = moshi.adapter(AchievementBadgeDetail::class.java, emptySet(), "achievementBadge")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "finishedProjectCount")

    /**
     * Parameterized List<PayMethod> type, so Moshi converts each element with the PayMethod
     * adapter.
     */
    private val listOfPayMethodAdapter: JsonAdapter<List<PayMethod>?> = moshi.adapter(Types.newParameterizedType(List::class.java, PayMethod::class.java), emptySet(), "supportedPayMethods")

    private val verificationStatusAdapter: JsonAdapter<VerificationStatus?> = moshi.adapter(VerificationStatus::class.java, emptySet(), "realNameAuthStatus")

    private val nullablePeriodStatusAdapter: JsonAdapter<PeriodStatus?> = moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

    /**
     * Holds the default-argument constructor after the first lookup. Volatile lets other threads
     * see the stored value. Concurrent first calls may each look it up, and the last write stays.
     */
    @Volatile
    private var constructorRef: Constructor<AppliedArtist>? = null

    override fun toString(): String {
        // Returns "GeneratedJsonAdapter(AppliedArtist)".
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("AppliedArtist").append(')').toString()
    }

    /**
     * Every property starts as null and is assigned only when its key is read. Required values are
     * checked only after the closing brace, so an error for a missing key comes once the whole
     * object has been consumed.
     */
    override fun fromJson(reader: JsonReader): AppliedArtist {
        // Bits still set mark the defaulted constructor parameters
        var mask: Int = -1
        reader.beginObject()
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var nimAccountId: String? = null
        var averageScore: Float? = null
        var miriLinTag: TagForUser? = null
        var achievementBadge: AchievementBadgeDetail? = null
        var finishedProjectCount: Int? = null
        var followerCount: Int? = null
        var supportedPayMethods: List<PayMethod>? = null
        var realNameAuthStatus: VerificationStatus? = null
        var vipStatus: PeriodStatus? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        // An unknown key (-1) has its name and value skipped. A repeated key simply overwrites the
        // earlier value, so the last one wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val uidValue = stringAdapter.fromJson(reader)
                    // A key that is present but null fails here through unexpectedNull. A key that
                    // is absent fails later through missingProperty.
                    uid = uidValue ?: throw Util.unexpectedNull("uid", "uid", reader)
                }

                1 -> {
                    val nameValue = stringAdapter.fromJson(reader)
                    name = nameValue ?: throw Util.unexpectedNull("name", "name", reader)
                }

                2 -> {
                    val avatarValue = stringAdapter.fromJson(reader)
                    avatar = avatarValue ?: throw Util.unexpectedNull("avatar", "avatar", reader)
                }

                3 -> {
                    avatarFrame = nullableStringAdapter.fromJson(reader)
                }

                4 -> {
                    nimAccountId = nullableStringAdapter.fromJson(reader)
                }

                5 -> {
                    averageScore = nullableFloatAdapter.fromJson(reader)
                }

                6 -> {
                    miriLinTag = nullableTagForUserAdapter.fromJson(reader)
                }

                7 -> {
                    achievementBadge = achievementBadgeDetailAdapter.fromJson(reader)
                }

                8 -> {
                    finishedProjectCount = nullableIntAdapter.fromJson(reader)
                }

                9 -> {
                    followerCount = nullableIntAdapter.fromJson(reader)
                }

                10 -> {
                    supportedPayMethods = listOfPayMethodAdapter.fromJson(reader)
                }

                11 -> {
                    realNameAuthStatus = verificationStatusAdapter.fromJson(reader)
                }

                12 -> {
                    vipStatus = nullablePeriodStatusAdapter.fromJson(reader)
                    // Clears bit 12, the position of the vipStatus parameter. The bit is cleared
                    // even when the value is JSON null, so an explicit null counts as supplied.
                    mask = mask and 0xFFFFEFFF.toInt()
                }

                13 -> {
                    nameColorHex = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFDFFF.toInt()
                }

                14 -> {
                    nameColorDarkHex = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFBFFF.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFF8FFF is -1 with bits 12, 13 and 14 cleared. It matches only when vip_status,
        // name_color and name_color_dark all appeared, so no default is needed and the ordinary
        // constructor runs directly.
        val localConstructor: Constructor<AppliedArtist> = if (mask == 0xFFFF8FFF.toInt()) {
            if (uid == null) {
                throw Util.missingProperty("uid", "uid", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            if (avatar == null) {
                throw Util.missingProperty("avatar", "avatar", reader)
            }

            return AppliedArtist(
                uid,
                name,
                avatar,
                avatarFrame,
                nimAccountId,
                averageScore,
                miriLinTag,
                achievementBadge,
                finishedProjectCount,
                followerCount,
                supportedPayMethods,
                realNameAuthStatus,
                vipStatus,
                nameColorHex,
                nameColorDarkHex,
            )
        } else {
            // The lookup lists the fifteen property types, then a primitive int for the mask and
            // the default-constructor marker type, matching the Kotlin default-argument
            // constructor.
            constructorRef ?: AppliedArtist::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Float::class.javaObjectType,
                TagForUser::class.java,
                AchievementBadgeDetail::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                List::class.java,
                VerificationStatus::class.java,
                PeriodStatus::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        }

        // These checks repeat those in the fast path because that branch returns before reaching
        // here.
        if (uid == null) {
            throw Util.missingProperty("uid", "uid", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (avatar == null) {
            throw Util.missingProperty("avatar", "avatar", reader)
        }
        // For example, with only vip_status present the mask is 0xFFFFEFFF. Bits 13 and 14 are
        // still set, so both name colors take their default null. The final null fills the marker
        // parameter.
        val result = localConstructor.newInstance(
            uid,
            name,
            avatar,
            avatarFrame,
            nimAccountId,
            averageScore,
            miriLinTag,
            achievementBadge,
            finishedProjectCount,
            followerCount,
            supportedPayMethods,
            realNameAuthStatus,
            vipStatus,
            nameColorHex,
            nameColorDarkHex,
            mask,
            null,
        )
        return result
    }

    /**
     * Keys are written in the same order as options. Null properties are passed to the writer as
     * null values rather than skipped here.
     */
    override fun toJson(writer: JsonWriter, value_: AppliedArtist?) {
        if (value_ == null) {
            // A null AppliedArtist itself is refused. The message points to nullSafe() for callers
            // that need nulls written.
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
        writer.name("accid")
        nullableStringAdapter.toJson(writer, value_.nimAccountId)
        writer.name("artist_average_score")
        nullableFloatAdapter.toJson(writer, value_.averageScore)
        writer.name("artist_grade_tag")
        nullableTagForUserAdapter.toJson(writer, value_.miriLinTag)
        writer.name("badge")
        achievementBadgeDetailAdapter.toJson(writer, value_.achievementBadge)
        writer.name("commission_finish_order_count")
        nullableIntAdapter.toJson(writer, value_.finishedProjectCount)
        writer.name("follower_count")
        nullableIntAdapter.toJson(writer, value_.followerCount)
        writer.name("support_pay_methods")
        listOfPayMethodAdapter.toJson(writer, value_.supportedPayMethods)
        writer.name("realname_auth_status")
        verificationStatusAdapter.toJson(writer, value_.realNameAuthStatus)
        writer.name("vip_status")
        nullablePeriodStatusAdapter.toJson(writer, value_.vipStatus)
        writer.name("name_color")
        nullableStringAdapter.toJson(writer, value_.nameColorHex)
        writer.name("name_color_dark")
        nullableStringAdapter.toJson(writer, value_.nameColorDarkHex)
        writer.endObject()
    }
}
