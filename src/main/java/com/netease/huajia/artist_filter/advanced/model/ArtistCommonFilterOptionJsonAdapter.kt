/*
 * Moshi adapter between filter options and JSON objects keyed value, title and default. Reading
 * collects fields in a loop and skips unknown keys. It then builds the option directly when
 * default appeared, and otherwise through the cached reflective default-arguments constructor.
 * Writing always emits all three keys.
 */
package com.netease.huajia.artist_filter.advanced.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ArtistCommonFilterOptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtistCommonFilterOption>() {

    /**
     * The reflective constructor lookup runs once and is then reused, and volatile makes the
     * stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<ArtistCommonFilterOption>? = null

    private val options = JsonReader.Options.of("value", "title", "default")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "value")
    /**
     * The boxed Boolean type lets a JSON null under default read as null instead of throwing.
     */
    private val booleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "defaultSelected")

    override fun toJson(writer: JsonWriter, value_: ArtistCommonFilterOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.name("title")
        stringAdapter.toJson(writer, value_.name)
        writer.name("default")
        booleanAdapter.toJson(writer, value_.defaultSelected)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ArtistCommonFilterOption)"
    }

    override fun fromJson(reader: JsonReader): ArtistCommonFilterOption {
        var value_ : String? = null
        var name : String? = null
        var defaultSelected: Boolean? = null  // 可空类型
        // Bit 2 marks the third constructor parameter as still needing its default, and -1 starts
        // with every bit set.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null value or title throws at once, unlike a missing key, which is
                // reported after the loop.
                0 -> value_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "title", reader)
                2 -> {
                    defaultSelected = booleanAdapter.fromJson(reader)
                    // the field was present, so its default is not used
                    mask = mask and (1 shl 2).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Clearing bit 2 from -1 gives -5, so this branch means default was in the JSON.
        // {"value":"a","title":"b"} keeps the mask at -1 and takes the else branch, where the
        // constructor supplies null.
        return if (mask == -5) {
            if (value_ == null) throw Util.missingProperty("value__", "value", reader)
            if (name == null) throw Util.missingProperty("name", "title", reader)
            ArtistCommonFilterOption(value_, name, defaultSelected)
        } else {
            // the synthetic default-arguments constructor fills in the absent fields
            val localConstructor = constructorRef ?: ArtistCommonFilterOption::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            if (value_ == null) throw Util.missingProperty("value__", "value", reader)
            if (name == null) throw Util.missingProperty("name", "title", reader)
            // The trailing null fills the marker parameter, and the mask tells the constructor
            // which arguments to replace with defaults.
            localConstructor.newInstance(value_, name, defaultSelected, mask, null)
        }
    }
}
