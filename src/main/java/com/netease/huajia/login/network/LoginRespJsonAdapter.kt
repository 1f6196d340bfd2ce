/*
 * Converts LoginResp to and from JSON through Moshi, with one delegate adapter per property type.
 * fromJson collects known keys into locals, skips unknown ones, and uses a bit mask to track which
 * defaulted properties the JSON supplied. If both color keys appeared, it calls the primary
 * constructor; otherwise it calls the Kotlin defaults constructor, found by reflection and cached.
 */
package com.netease.huajia.login.network

import app.status2.PeriodStatus
import com.netease.huajia.core.model.user.Session
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginRespJsonAdapter(moshi: Moshi) : JsonAdapter<LoginResp>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("session", "vip_status", "name_color", "name_color_dark")

    private val sessionAdapter: JsonAdapter<Session> =
        moshi.adapter(Session::class.java, emptySet(), "session")

    private val vipStatusAdapter: JsonAdapter<PeriodStatus?> =
        moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

    /**
     * One String adapter serves both color fields, and their branches accept a null result without
     * throwing.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "nameColorHex")

    // Cached defaults constructor, used when some optional properties are absent.
    @Volatile
    private var constructorRef: Constructor<LoginResp>? = null

    override fun fromJson(reader: JsonReader): LoginResp {
        var session: Session? = null
        var vipStatus: PeriodStatus? = null
        var nameColorHex: String? = null
        var nameColorDarkHex: String? = null
        // Starts with every bit set. Bit 2 is cleared for name_color and bit 3 for
        // name_color_dark, matching the parameter positions of those properties.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> session =
                    sessionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("session",
                        "session", reader)

                // vipStatus has no default and is nullable, so a JSON null and a missing key both
                // leave it null without error.
                1 -> vipStatus = vipStatusAdapter.fromJson(reader)
                2 -> {
                    nameColorHex = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    nameColorDarkHex = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xFFFFFFF3 only when bits 2 and 3 were both cleared, meaning both color
        // keys appeared and no default is needed. For example, if only name_color is present, the
        // mask is 0xFFFFFFFB and the else branch runs.
        if (mask0 == 0xFFFFFFF3.toInt()) {
            return LoginResp(
                session = session ?: throw Util.missingProperty("session", "session", reader),
                vipStatus = vipStatus,
                nameColorHex = nameColorHex,
                nameColorDarkHex = nameColorDarkHex
            )
        } else {
            // The constructor is looked up once and cached in the volatile field. Concurrent first
            // calls may each look it up, which only repeats the same assignment.
            @Suppress("UNCHECKED_CAST")
            val localConstructor =
                this.constructorRef ?: LoginResp::class.java.getDeclaredConstructor(Session::class.java,
                    PeriodStatus::class.java,
                    String::class.java,
                    String::class.java,Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also {
                        this.constructorRef = it
                    }
            // The mask tells the constructor which defaulted parameters to fill with their
            // defaults, and the final null fills the marker parameter.
            return localConstructor.newInstance(
                session ?: throw Util.missingProperty("session", "session", reader),
                vipStatus,
                nameColorHex,
                nameColorDarkHex,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: LoginResp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("session")
        sessionAdapter.toJson(writer, value.session)
        writer.name("vip_status")
        vipStatusAdapter.toJson(writer, value.vipStatus)
        writer.name("name_color")
        stringAdapter.toJson(writer, value.nameColorHex)
        writer.name("name_color_dark")
        stringAdapter.toJson(writer, value.nameColorDarkHex)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LoginResp)"

}
