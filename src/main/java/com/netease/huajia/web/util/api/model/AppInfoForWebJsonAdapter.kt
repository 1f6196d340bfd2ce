/*
 * Reads and writes AppInfoForWeb as a JSON object whose keys are the snake_case names in options.
 * fromJson walks the object's keys and decodes each known one through one of three nullable
 * adapters. Each key read clears its own bit in a mask. The mask then chooses between calling the
 * constructor directly and calling a cached reflective constructor that lets Kotlin fill in
 * defaults for keys that were absent. toJson writes all ten properties back under the same names.
 */
package com.netease.huajia.web.util.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppInfoForWebJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppInfoForWeb>() {
    /**
     * selectName returns an index into this list, and the when branches in fromJson match on those
     * indexes, so the keys here and the branches there must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "status_bar_height",
        "top_bar_height",
        "screen_width",
        "navigation_bar_height",
        "img_base64",
        "img_url",
        "img_width",
        "img_height",
        "img_size",
        "img_type"
    )

    /**
     * The boxed Integer type lets JSON null decode to null; this one adapter serves all six Int
     * properties.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "statusBarHeight"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "imgBase64"
    )

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(), "imgSize"
    )

    /**
     * Filled on the first read that lacks some key and reused afterwards; volatile so a value
     * stored by one thread is seen by the others.
     */
    @Volatile
    private var constructorRef: Constructor<AppInfoForWeb>? = null

    override fun fromJson(reader: JsonReader): AppInfoForWeb? {
        var statusBarHeight: Int? = null
        var topBarHeight: Int? = null
        var screenWidth: Int? = null
        var navigationBarHeight: Int? = null
        var imgBase64: String? = null
        var imgUrl: String? = null
        var imgWidth: Int? = null
        var imgHeight: Int? = null
        var imgSize: Long? = null
        var imgType: String? = null


        // Starts at -1 with every bit set, and the bit worth 2^i is cleared when the key at index
        // i is read. Reading only status_bar_height (1) and img_url (32) leaves -1 and ~1 and ~32
        // = -34.
        var flag = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1, and both their name and value are skipped. A repeated key
            // overwrites the earlier value, and clearing its bit again changes nothing.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    statusBarHeight = nullableIntAdapter.fromJson(reader)
                    flag = flag and 1.inv()
                }

                1 -> {
                    topBarHeight = nullableIntAdapter.fromJson(reader)
                    flag = flag and 2.inv()
                }

                2 -> {
                    screenWidth = nullableIntAdapter.fromJson(reader)
                    flag = flag and 4.inv()
                }

                3 -> {
                    navigationBarHeight = nullableIntAdapter.fromJson(reader)
                    flag = flag and 8.inv()
                }

                4 -> {
                    imgBase64 = nullableStringAdapter.fromJson(reader)
                    flag = flag and 16.inv()
                }

                5 -> {
                    imgUrl = nullableStringAdapter.fromJson(reader)
                    flag = flag and 32.inv()
                }

                6 -> {
                    imgWidth = nullableIntAdapter.fromJson(reader)
                    flag = flag and 64.inv()
                }

                7 -> {
                    imgHeight = nullableIntAdapter.fromJson(reader)
                    flag = flag and 128.inv()
                }

                8 -> {
                    imgSize = nullableLongAdapter.fromJson(reader)
                    flag = flag and 256.inv()
                }

                9 -> {
                    imgType = nullableStringAdapter.fromJson(reader)
                    flag = flag and 512.inv()
                }
            }
        }
        reader.endObject()
        // -1024 is -1 with its low ten bits cleared, so every key was present and the plain
        // constructor can take all the values as read.
        return if (flag == -1024) {
            AppInfoForWeb(
                statusBarHeight,
                topBarHeight,
                screenWidth,
                navigationBarHeight,
                imgBase64,
                imgUrl,
                imgWidth,
                imgHeight,
                imgSize,
                imgType
            )
        } else {
            // Some key was missing. This constructor takes the values plus an int mask and a
            // marker, so every parameter whose bit is still set gets its declared default instead
            // of the null passed for it.
            val constructor = constructorRef ?: AppInfoForWeb::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Long::class.javaObjectType,
                    String::class.java,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }
            constructor.newInstance(
                statusBarHeight,
                topBarHeight,
                screenWidth,
                navigationBarHeight,
                imgBase64,
                imgUrl,
                imgWidth,
                imgHeight,
                imgSize,
                imgType,
                flag,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppInfoForWeb?) {
        // A null object is rejected rather than written as JSON null; callers who want null output
        // must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Properties are written in the same order and under the same keys that fromJson
            // reads, and null properties are still handed to the nullable adapters.
            writer.beginObject()
            writer.name("status_bar_height")
            nullableIntAdapter.toJson(writer, value_.statusBarHeight)
            writer.name("top_bar_height")
            nullableIntAdapter.toJson(writer, value_.topBarHeight)
            writer.name("screen_width")
            nullableIntAdapter.toJson(writer, value_.screenWidth)
            writer.name("navigation_bar_height")
            nullableIntAdapter.toJson(writer, value_.navigationBarHeight)
            writer.name("img_base64")
            nullableStringAdapter.toJson(writer, value_.imgBase64)
            writer.name("img_url")
            nullableStringAdapter.toJson(writer, value_.imgUrl)
            writer.name("img_width")
            nullableIntAdapter.toJson(writer, value_.imgWidth)
            writer.name("img_height")
            nullableIntAdapter.toJson(writer, value_.imgHeight)
            writer.name("img_size")
            nullableLongAdapter.toJson(writer, value_.imgSize)
            writer.name("img_type")
            nullableStringAdapter.toJson(writer, value_.imgType)
            writer.endObject()
        }
    }

    /**
     * 35 is only the initial buffer capacity for the fixed label.
     */
    override fun toString(): String {
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("AppInfoForWeb").append(')')
        }
    }
}
