/*
 * Reads and writes AuthStatusPayload as a JSON object keyed by snake_case names. fromJson matches
 * each name against the options table and passes its value to a per-type adapter held in a field.
 * It records in a bit mask which of the three defaulted fields were present, and the mask then
 * picks between the plain constructor and a reflective defaults constructor cached in
 * constructorRef. toJson writes every field back under the same names in declaration order.
 */
package com.netease.huajia.auth.model

import app.status2.CreatorType
import app.status2.PeriodStatus
import app.status2.VerificationStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AuthStatusPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<AuthStatusPayload>() {
    /**
     * The index order here must match the when branches in fromJson, because selectName returns
     * the position of the matched name, or -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "status_desc", "name",
            "avatar", "avatar_pendant", "auth_type", "review_detail_url", "apply_freeze_desc",
            "vip_status", "name_color", "name_color_dark")

    private val statusAdapter: JsonAdapter<VerificationStatus?> =
            moshi.adapter<VerificationStatus?>(VerificationStatus::class.java, emptySet(), "status")

    /**
     * One nullable string adapter serves status_desc, avatar_pendant, review_detail_url,
     * apply_freeze_desc and both colour fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "statusDesc")

    /**
     * Used for name and avatar, the two non-null fields. A JSON null read through it is rejected
     * in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "name")

    private val creatorTypeAdapter: JsonAdapter<CreatorType?> =
            moshi.adapter<CreatorType?>(CreatorType::class.java, emptySet(), "creatorAuthType")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> =
            moshi.adapter<PeriodStatus?>(PeriodStatus::class.java, emptySet(), "vipStatus")

    /**
     * Volatile so that a constructor looked up on one thread is seen by others. If two threads
     * race, each may do the lookup once, which only repeats work.
     */
    @Volatile
    private var constructorRef: Constructor<AuthStatusPayload>? = null

    public override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("AuthStatusPayload").append(')')
        }

    public override fun fromJson(reader: JsonReader): AuthStatusPayload {
        var status: VerificationStatus? = null
        var statusDesc: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var creatorAuthType: CreatorType? = null
        var authFailedDetailUrl: String? = null
        var freezeReason: String? = null
        var vipStatus: PeriodStatus? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        // All 32 bits start set. Bits 8, 9 and 10 match the parameters at those positions
        // (vipStatus, nameColorHex, nameColorDarkHex), and each is cleared when its key is read,
        // even if the value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> status = statusAdapter.fromJson(reader)
                1 -> statusDesc = nullableStringAdapter.fromJson(reader)
                // A key that is present with a JSON null fails here with unexpectedNull, while an
                // absent key fails later with missingProperty.
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                3 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
                        "avatar", reader)
                4 -> avatarFrame = nullableStringAdapter.fromJson(reader)
                5 -> creatorAuthType = creatorTypeAdapter.fromJson(reader)
                6 -> authFailedDetailUrl = nullableStringAdapter.fromJson(reader)
                7 -> freezeReason = nullableStringAdapter.fromJson(reader)
                8 -> {
                    vipStatus = vipStatusAdapter.fromJson(reader)
                    // Clears bit 8, marking vip_status as present so its default is not applied.
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    nameColorHex = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    nameColorDarkHex = nullableStringAdapter.fromJson(reader)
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
        // True only when all three defaulted keys appeared, because -1 with bits 8, 9 and 10
        // cleared is 0xfffff8ff. Every argument is then known, so the ordinary constructor is
        // called directly.
        if (mask0 == 0xfffff8ff.toInt()) {
            return AuthStatusPayload(
                status = status,
                statusDesc = statusDesc,
                name = name ?: throw Util.missingProperty("name", "name", reader),
                avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame = avatarFrame,
                creatorAuthType = creatorAuthType,
                authFailedDetailUrl = authFailedDetailUrl,
                freezeReason = freezeReason,
                vipStatus = vipStatus,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex
            )
        } else {
            // At least one defaulted key was missing; for example, no name_color leaves bit 9 set.
            // The Kotlin defaults constructor takes the eleven values plus the mask and a marker.
            // It substitutes the declared default (null) for each parameter whose bit is set, so
            // the value passed in that position is ignored.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AuthStatusPayload> = this.constructorRef ?:
                    AuthStatusPayload::class.java.getDeclaredConstructor(VerificationStatus::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    CreatorType::class.java, String::class.java, String::class.java,
                    PeriodStatus::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // name and avatar are still checked here, so a missing required key throws before the
            // reflective call.
            return localConstructor.newInstance(
                status,
                statusDesc,
                name ?: throw Util.missingProperty("name", "name", reader),
                avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                avatarFrame,
                creatorAuthType,
                authFailedDetailUrl,
                freezeReason,
                vipStatus,
                nameColorHex,
                nameColorDarkHex,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value: AuthStatusPayload?) {
        // Null is rejected rather than written; callers who want JSON null must wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("status_desc")
        nullableStringAdapter.toJson(writer, value.statusDesc)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("avatar_pendant")
        nullableStringAdapter.toJson(writer, value.avatarFrame)
        writer.name("auth_type")
        creatorTypeAdapter.toJson(writer, value.creatorAuthType)
        writer.name("review_detail_url")
        nullableStringAdapter.toJson(writer, value.authFailedDetailUrl)
        writer.name("apply_freeze_desc")
        nullableStringAdapter.toJson(writer, value.freezeReason)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value.vipStatus)
        writer.name("name_color")
        nullableStringAdapter.toJson(writer, value.nameColorHex)
        writer.name("name_color_dark")
        nullableStringAdapter.toJson(writer, value.nameColorDarkHex)
        writer.endObject()
    }
}
