/*
 * Converts the artist object of a closet goods detail between JSON and ClosetGoodsDetail.Artist
 * with Moshi. fromJson matches each key against a fixed options list and reads it with a shared
 * adapter. A bit mask records which of the three defaulted fields appeared. That mask decides
 * whether the primary constructor is called directly or a cached reflective constructor fills in
 * defaults. toJson writes the same seven keys back.
 */
package com.netease.huajia.closet_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.status2.PeriodStatus
import java.lang.reflect.Constructor

class ClosetGoodsDetail_ArtistJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClosetGoodsDetail.Artist>() {
    /**
     * selectName returns a key's index in this list, so this order must match the when branches in
     * fromJson; avatar_pendant fills avatarFrame, and name_color and name_color_dark fill the two
     * hex fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name",
            "avatar", "avatar_pendant", "vip_status", "name_color", "name_color_dark")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "uid")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> =
            moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

    @Volatile
    private var constructorRef: Constructor<ClosetGoodsDetail.Artist>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"ClosetGoodsDetail.Artist"})"

    override fun fromJson(reader: JsonReader): ClosetGoodsDetail.Artist {
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var vipStatus: PeriodStatus? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        // Bit i stands for constructor parameter i. All bits start set, and reading vip_status,
        // name_color or name_color_dark clears bit 4, 5 or 6 even when the value read is null, so
        // an explicit null replaces the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order, and a repeated key overwrites the earlier value; uid,
            // name, avatar and avatarFrame simply stay null when absent.
            when (reader.selectName(options)) {
                0 -> uid = stringAdapter.fromJson(reader)
                1 -> name = stringAdapter.fromJson(reader)
                2 -> avatar = stringAdapter.fromJson(reader)
                3 -> avatarFrame = stringAdapter.fromJson(reader)
                4 -> {
                    vipStatus = vipStatusAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    nameColorHex = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    nameColorDarkHex = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every parameter with a default value was read, so the primary constructor can be used.
        if (mask0 == 0xffffff8f.toInt()) {
            // 0xffffff8f is -1 with bits 4, 5 and 6 cleared, meaning all three tracked keys
            // appeared, so no default is needed.
            @Suppress("UNCHECKED_CAST")
            return ClosetGoodsDetail.Artist(
                    uid = uid,
                    name = name,
                    avatar = avatar,
                    avatarFrame = avatarFrame,
                    vipStatus = vipStatus,
                    nameColorHex = nameColorHex,
                    nameColorDarkHex = nameColorDarkHex
            )
        } else {
            // Otherwise the Kotlin synthetic constructor with a trailing Int mask and marker is
            // used, and each set bit makes it apply that parameter's declared default; for
            // example, a body with only vip_status gives 0xffffffef, so both name colors take
            // their defaults.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ClosetGoodsDetail.Artist> = this.constructorRef ?:
            ClosetGoodsDetail.Artist::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java, PeriodStatus::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(
                    uid,
                    name,
                    avatar,
                    avatarFrame,
                    vipStatus,
                    nameColorHex,
                    nameColorDarkHex,
                    mask0,
                    null
            )
        }
    }

    /**
     * Writes the seven keys in fixed order with the names fromJson reads; whether null fields
     * appear depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ClosetGoodsDetail.Artist?) {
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
        stringAdapter.toJson(writer, value_.avatarFrame)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value_.vipStatus)
        writer.name("name_color")
        stringAdapter.toJson(writer, value_.nameColorHex)
        writer.name("name_color_dark")
        stringAdapter.toJson(writer, value_.nameColorDarkHex)
        writer.endObject()
    }
}
