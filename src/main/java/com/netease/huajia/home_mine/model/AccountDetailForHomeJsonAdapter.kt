/*
 * Converts the home-page account detail between JSON and AccountDetailForHome using Moshi.
 * fromJson reads the object's keys into one local variable per property, matching each key by its
 * index in options. It then checks the five required values and builds the object. If both name
 * color keys were read, it calls the primary constructor. If either was absent, it calls Kotlin's
 * synthetic default-argument constructor, found by reflection and cached in constructorRef, and
 * mask0 records which of those two parameters still need their defaults. toJson writes every
 * property back under the same JSON keys in a fixed order, so the two key lists must stay in step.
 */
package com.netease.huajia.home_mine.model

import com.netease.huajia.tag.model.TagForUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.status2.CreatorType
import app.status2.PeriodStatus
import java.lang.reflect.Constructor

/**
 * Per-type adapters are obtained from the given Moshi once, at construction, and reused for every
 * read and write this instance performs.
 */
public class AccountDetailForHomeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AccountDetailForHome>() {
    /**
     * Each key's position here is the index selectName returns, and the when branches in fromJson
     * are numbered by it, from uid at 0 to badge_tag at 23. Inserting or reordering a key shifts
     * every later branch, so both places must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid",
            "artist_auth_status", "realname_auth_status", "name", "avatar", "avatar_pendant",
            "vip_status", "vip_icon", "vip_big_icon", "vip_big_icon_dark", "name_color",
            "name_color_dark", "is_today_busy", "work_count", "goods_count", "apply_count",
            "invite_count", "goods_notify_count", "artist_balance", "employer_balance", "auth_type",
            "artist_grade_tag", "credits_tag", "badge_tag")

    /**
     * Backs the three required String properties: uid, name and avatar.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "uid")

    /**
     * This adapter is built from the primitive int class and backs the two required status fields.
     * The nullable Int counts use integerAdapter, which is built from the boxed class.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "brataBexStatus")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "avatarFrame")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus> = moshi.adapter(PeriodStatus::class.java,
            emptySet(), "vipStatus")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isTodayBusy")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "worksCount")

    private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "invitedCount")

    private val creatorAuthTypeAdapter: JsonAdapter<CreatorType> =
            moshi.adapter(CreatorType::class.java, emptySet(), "creatorAuthType")

    private val tagAdapter: JsonAdapter<TagForUser> = moshi.adapter(TagForUser::class.java,
            emptySet(), "artistGradeTag")

    @Volatile
    private var constructorRef: Constructor<AccountDetailForHome>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "AccountDetailForHome" + ")"

    /**
     * Every local starts as null, so after the loop null means the key never appeared or, for
     * optional fields, arrived as JSON null. A duplicated key simply overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): AccountDetailForHome {
        var uid: String? = null
        var brataBexStatus: Int? = null
        var realNameAuthStatus: Int? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var vipStatus: PeriodStatus? = null
        var activatedVipIconUrl: String? = null
        var vipBigIconUrl: String? = null
        var vipBigIconDarkUrl: String? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        var isTodayBusy: Boolean? = null
        var worksCount: Long? = null
        var goodsCount: Long? = null
        var appliedCount: Long? = null
        var invitedCount: Int? = null
        var storeNotifyCount: Int? = null
        var artistBalanceCents: Long? = null
        var employerBalanceCents: Long? = null
        var creatorAuthType: CreatorType? = null
        var artistGradeTag: TagForUser? = null
        var pointsTag: TagForUser? = null
        var badgeTag: TagForUser? = null
        // mask0 starts with every bit set. Bit 10 stands for nameColorHex and bit 11 for
        // nameColorDarkHex, matching those constructor parameters' zero-based positions. Reading a
        // key clears its bit, so a bit still set later tells the default constructor to use that
        // parameter's default. Only those two keys touch the mask.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched key's index in options, or -1 for a key not listed
            // there.
            when (reader.selectName(options)) {
                0 -> {
                    uid = stringAdapter.fromJson(reader)
                    // Required fields reject an explicit JSON null here, and the error names both
                    // the Kotlin property and the JSON key. An absent key is reported later by
                    // missingProperty instead.
                    if (uid == null) {
                        throw Util.unexpectedNull("uid", "uid", reader)
                    }
                }
                1 -> {
                    brataBexStatus = intAdapter.fromJson(reader)
                    if (brataBexStatus == null) {
                        throw Util.unexpectedNull("brataBexStatus", "artist_auth_status", reader)
                    }
                }
                2 -> {
                    realNameAuthStatus = intAdapter.fromJson(reader)
                    if (realNameAuthStatus == null) {
                        throw Util.unexpectedNull("realNameAuthStatus", "realname_auth_status",
                                reader)
                    }
                }
                3 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                4 -> {
                    avatar = stringAdapter.fromJson(reader)
                    if (avatar == null) {
                        throw Util.unexpectedNull("avatar", "avatar", reader)
                    }
                }
                // For optional fields, JSON null and an absent key both leave the variable null,
                // and neither throws.
                5 -> avatarFrame = nullableStringAdapter.fromJson(reader)
                6 -> vipStatus = vipStatusAdapter.fromJson(reader)
                7 -> activatedVipIconUrl = nullableStringAdapter.fromJson(reader)
                8 -> vipBigIconUrl = nullableStringAdapter.fromJson(reader)
                9 -> vipBigIconDarkUrl = nullableStringAdapter.fromJson(reader)
                10 -> {
                    nameColorHex = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null. An explicit null
                    // therefore replaces the constructor default, while a missing key keeps it.
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }
                11 -> {
                    nameColorDarkHex = nullableStringAdapter.fromJson(reader)
                    // -1 and 0xFFFFF7FF leaves every bit set except bit 11.
                    mask0 = mask0 and 0xFFFFF7FF.toInt()
                }
                12 -> isTodayBusy = booleanAdapter.fromJson(reader)
                13 -> worksCount = longAdapter.fromJson(reader)
                14 -> goodsCount = longAdapter.fromJson(reader)
                15 -> appliedCount = longAdapter.fromJson(reader)
                16 -> invitedCount = integerAdapter.fromJson(reader)
                17 -> storeNotifyCount = integerAdapter.fromJson(reader)
                18 -> artistBalanceCents = longAdapter.fromJson(reader)
                19 -> employerBalanceCents = longAdapter.fromJson(reader)
                20 -> creatorAuthType = creatorAuthTypeAdapter.fromJson(reader)
                21 -> artistGradeTag = tagAdapter.fromJson(reader)
                22 -> pointsTag = tagAdapter.fromJson(reader)
                23 -> badgeTag = tagAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well leaves the reader at the next name, so an unknown
                    // key never breaks the loop.
                    reader.skipValue()
                }
            }
        }
        // The object is closed before any required-field check, so a missing required key is
        // reported only after the whole object has been consumed.
        reader.endObject()
        // 0xFFFFF3FF is -1 with bits 10 and 11 cleared, which means both name color keys were
        // read. Every argument is then known, and the plain constructor runs without reflection.
        // For example, input with name_color but no name_color_dark leaves mask0 at 0xFFFFFBFF,
        // which does not match, so the else branch runs.
        if (mask0 == 0xFFFFF3FF.toInt()) {
            return AccountDetailForHome(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                brataBexStatus = brataBexStatus ?: throw
                        Util.missingProperty("brataBexStatus", "artist_auth_status", reader),
                realNameAuthStatus = realNameAuthStatus ?: throw
                        Util.missingProperty("realNameAuthStatus", "realname_auth_status", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame = avatarFrame,
                vipStatus = vipStatus,
                activatedVipIconUrl = activatedVipIconUrl,
                vipBigIconUrl = vipBigIconUrl,
                vipBigIconDarkUrl = vipBigIconDarkUrl,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex,
                isTodayBusy = isTodayBusy,
                worksCount = worksCount,
                goodsCount = goodsCount,
                appliedCount = appliedCount,
                invitedCount = invitedCount,
                storeNotifyCount = storeNotifyCount,
                artistBalanceCents = artistBalanceCents,
                employerBalanceCents = employerBalanceCents,
                creatorAuthType = creatorAuthType,
                artistGradeTag = artistGradeTag,
                pointsTag = pointsTag,
                badgeTag = badgeTag
            )
        } else {
            // The parameter list is the primary constructor's 24 types in declaration order,
            // followed by an Int bitmask and the marker type Kotlin appends to default-argument
            // constructors. Primitive classes mark the two required Int fields, and boxed classes
            // mark the nullable ones. Any change to the data class's parameters must be mirrored
            // here, or the lookup throws NoSuchMethodException.
            val localConstructor: Constructor<AccountDetailForHome> = this.constructorRef ?:
                    AccountDetailForHome::class.java.getDeclaredConstructor(
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            PeriodStatus::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            Boolean::class.javaObjectType,
                            Long::class.javaObjectType,
                            Long::class.javaObjectType,
                            Long::class.javaObjectType,
                            Int::class.javaObjectType,
                            Int::class.javaObjectType,
                            Long::class.javaObjectType,
                            Long::class.javaObjectType,
                            CreatorType::class.java,
                            TagForUser::class.java,
                            TagForUser::class.java,
                            TagForUser::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // Arguments go in the same order as the types above. mask0 tells the constructor which
            // of them to replace with defaults, and the trailing null fills the marker slot.
            // Reflection wraps any exception thrown inside the constructor in
            // InvocationTargetException.
            return localConstructor.newInstance(
                uid ?: throw Util.missingProperty("uid", "uid", reader),
                brataBexStatus ?: throw Util.missingProperty("brataBexStatus",
                        "artist_auth_status", reader),
                realNameAuthStatus ?: throw Util.missingProperty("realNameAuthStatus",
                        "realname_auth_status", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame,
                vipStatus,
                activatedVipIconUrl,
                vipBigIconUrl,
                vipBigIconDarkUrl,
                nameColorHex,
                nameColorDarkHex,
                isTodayBusy,
                worksCount,
                goodsCount,
                appliedCount,
                invitedCount,
                storeNotifyCount,
                artistBalanceCents,
                employerBalanceCents,
                creatorAuthType,
                artistGradeTag,
                pointsTag,
                badgeTag,
                mask0,
                null
            )
        }
    }

    /**
     * A null root value is rejected rather than written as JSON null; wrapping the adapter with
     * nullSafe() adds that handling.
     */
    override fun toJson(writer: JsonWriter, value: AccountDetailForHome?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, in the same order as options. Null properties are
        // still passed to their adapters, and whether the key then appears in the output depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("artist_auth_status")
        intAdapter.toJson(writer, value.brataBexStatus)
        writer.name("realname_auth_status")
        intAdapter.toJson(writer, value.realNameAuthStatus)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("avatar_pendant")
        nullableStringAdapter.toJson(writer, value.avatarFrame)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value.vipStatus)
        writer.name("vip_icon")
        nullableStringAdapter.toJson(writer, value.activatedVipIconUrl)
        writer.name("vip_big_icon")
        nullableStringAdapter.toJson(writer, value.vipBigIconUrl)
        writer.name("vip_big_icon_dark")
        nullableStringAdapter.toJson(writer, value.vipBigIconDarkUrl)
        writer.name("name_color")
        nullableStringAdapter.toJson(writer, value.nameColorHex)
        writer.name("name_color_dark")
        nullableStringAdapter.toJson(writer, value.nameColorDarkHex)
        writer.name("is_today_busy")
        booleanAdapter.toJson(writer, value.isTodayBusy)
        writer.name("work_count")
        longAdapter.toJson(writer, value.worksCount)
        writer.name("goods_count")
        longAdapter.toJson(writer, value.goodsCount)
        writer.name("apply_count")
        longAdapter.toJson(writer, value.appliedCount)
        writer.name("invite_count")
        integerAdapter.toJson(writer, value.invitedCount)
        writer.name("goods_notify_count")
        integerAdapter.toJson(writer, value.storeNotifyCount)
        writer.name("artist_balance")
        longAdapter.toJson(writer, value.artistBalanceCents)
        writer.name("employer_balance")
        longAdapter.toJson(writer, value.employerBalanceCents)
        writer.name("auth_type")
        creatorAuthTypeAdapter.toJson(writer, value.creatorAuthType)
        writer.name("artist_grade_tag")
        tagAdapter.toJson(writer, value.artistGradeTag)
        writer.name("credits_tag")
        tagAdapter.toJson(writer, value.pointsTag)
        writer.name("badge_tag")
        tagAdapter.toJson(writer, value.badgeTag)
        writer.endObject()
    }
}
