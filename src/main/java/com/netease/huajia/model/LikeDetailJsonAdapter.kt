/*
 * Converts LikeDetail to and from a JSON object whose "name", "content", "img" and "url" keys map
 * to author, content, thumbnail and url. fromJson requires the first three as non-null strings and
 * records in a mask whether "url" appeared. If it did, fromJson calls the constructor directly.
 * Otherwise it uses a cached defaults constructor found by reflection, so url takes its declared
 * default. toJson writes all four keys, including url when it is null.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LikeDetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LikeDetail>() {
    /**
     * The index order here decides which selectName branch each key reaches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "content", "img", "url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "author")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    @Volatile
    private var constructorRef: Constructor<LikeDetail>? = null

    override fun fromJson(reader: JsonReader): LikeDetail {
        var author: String? = null
        var content: String? = null
        var thumbnail: String? = null
        var url: String? = null
        // Starts with all bits set. Reading "url" clears bit 3, the fourth constructor parameter;
        // 0xfffffff7 is -1 without 0x8.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped together with their values.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> author = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("author",
                    "name", reader)
                1 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
                    "content", reader)
                2 -> thumbnail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "thumbnail", "img", reader)
                // The bit is cleared even for an explicit JSON null, so a null that was sent stays
                // null instead of falling back to the default.
                3 -> { url = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffffff7.toInt() }
            }
        }
        reader.endObject()
        // The two values are equal only when "url" was read. Example:
        // {"name":"a","content":"b","img":"c"} leaves mask at -1, so the else branch runs and url
        // gets its default of null.
        if (mask == 0xfffffff7.toInt()) {
            return LikeDetail(
                author ?: throw Util.missingProperty("author", "name", reader),
                content ?: throw Util.missingProperty("content", "content", reader),
                thumbnail ?: throw Util.missingProperty("thumbnail", "img", reader),
                url
            )
        } else {
            // Found by the four String parameter types plus the Int mask and the marker type, so
            // it only matches while LikeDetail keeps that parameter list.
            val localConstructor: Constructor<LikeDetail> = constructorRef
                    ?: LikeDetail::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // Required fields are checked before the call, and the trailing null fills the marker
            // slot.
            return localConstructor.newInstance(
                author ?: throw Util.missingProperty("author", "name", reader), content
                        ?: throw Util.missingProperty("content", "content",
            reader), thumbnail ?: throw Util.missingProperty("thumbnail", "img", reader),
            url, mask, null
        )
        }
    }

    /**
     * A null root value throws; callers wanting null output must wrap with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: LikeDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.author)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("img")
        stringAdapter.toJson(writer, value_.thumbnail)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("LikeDetail").append(')') }
}
