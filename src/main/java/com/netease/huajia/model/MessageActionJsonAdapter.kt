/*
 * Reads and writes MessageAction as a JSON object with keys type, app_url, title and app_data,
 * handing each value to a Moshi adapter fetched once when the adapter is built. fromJson records
 * in a bit mask which optional keys appeared. If both appeared, it calls the primary constructor.
 * Otherwise it looks up Kotlin's synthetic defaults constructor by reflection, caches it, and
 * passes the mask so that missing arguments take their declared defaults.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class MessageActionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MessageAction>() {
    /**
     * Key order fixes the indices selectName returns below: 0 type, 1 app_url, 2 title, 3
     * app_data; any other name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "app_url", "title", "app_data")
    private val typeAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "type")
    private val appUrlAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "appUrl")
    private val titleAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")
    private val appDataAdapter: JsonAdapter<MessageActionData?> =
        moshi.adapter(MessageActionData::class.java, emptySet(), "appData")

    /**
     * Looked up on first need and then reused; volatile so a constructor stored by one thread is
     * seen by others, though concurrent first calls may each do the lookup.
     */
    @Volatile
    private var constructorCache: Constructor<MessageAction>? = null

    override fun fromJson(reader: JsonReader): MessageAction {
        var type: Int? = null
        var appUrl: String? = null
        var title: String? = null
        var appData: MessageActionData? = null
        // All bits start set, and a set bit means that constructor parameter was not read; only
        // bit 1 (appUrl) and bit 3 (appData) are ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val fromJson = typeAdapter.fromJson(reader)
                    if (fromJson == null) {
                        throw Util.unexpectedNull(
                            "type", "type",
                            reader
                        )
                    }
                    type = fromJson
                }

                1 -> {
                    appUrl = appUrlAdapter.fromJson(reader)
                    // Cleared even when the value read is null, so an explicit JSON null replaces
                    // the default instead of falling back to it.
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    val fromJson = titleAdapter.fromJson(reader)
                    if (fromJson == null) {
                        throw Util.unexpectedNull(
                            "title", "title",
                            reader
                        )
                    }
                    title = fromJson
                }

                3 -> {
                    appData = appDataAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 2 and 8 cleared is -11, meaning both optional keys were present. Example:
        // only app_url present gives -3, which takes the reflective path with appData left to its
        // default.
        if (mask0 == -11) {
            if (type == null) {
                throw Util.missingProperty("type", "type", reader)
            }
            if (title == null) {
                throw Util.missingProperty("title", "title", reader)
            }
            return MessageAction(
                type,
                appUrl,
                title,
                appData,
            )
        }
        val localConstructor = constructorCache ?: run {
            val newConstructor =
                MessageAction::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    MessageActionData::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                )
            constructorCache = newConstructor
            newConstructor
        }
        // Repeated because the branch above is skipped on this path, and an absent required key
        // must still fail here.
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        // The last two arguments are the mask, whose set bits select defaults, and the marker
        // parameter, passed as null.
        val result = localConstructor.newInstance(
            type,
            appUrl,
            title,
            appData,
            mask0,
            null,
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value: MessageAction?) {
        // Callers that need null written must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("app_url")
        appUrlAdapter.toJson(writer, value.appUrl)
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("app_data")
        appDataAdapter.toJson(writer, value.appData)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("MessageAction").append(')')
    }
}
