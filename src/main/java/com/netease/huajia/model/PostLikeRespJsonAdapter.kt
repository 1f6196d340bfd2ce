/*
 * Reads and writes PostLikeResp as a JSON object through Moshi. init fixes the four accepted keys
 * and one delegate per field. fromJson collects values in any key order and builds the object only
 * once both heat and like_count have been seen. toJson emits the four keys in declaration order.
 * The JSON key colored_egg maps to the easterEgg property.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PostLikeRespJsonAdapter(moshi: Moshi) : JsonAdapter<PostLikeResp>() {
    private val options: JsonReader.Options
    private val heatAdapter: JsonAdapter<Long>
    private val likeCountAdapter: JsonAdapter<String>
    private val easterEggAdapter: JsonAdapter<EasterEgg?>
    private val extraInfoAdapter: JsonAdapter<String?>

    /**
     * Each field starts as null so a missing key can be told apart from a present one after the
     * loop; heat is held boxed for this reason.
     */
    override fun fromJson(reader: JsonReader): PostLikeResp? {
        var heat: Long? = null
        var likeCount: String? = null
        var coloredEgg: EasterEgg? = null
        var extraInfo: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is heat, 1 like_count, 2 colored_egg and 3 extra_info, following the order
            // given to Options.of.
            when (reader.selectName(this.options)) {
                0 -> {
                    heat = this.heatAdapter.fromJson(reader)
                    // If the heat delegate yields null, reading stops with an error naming the
                    // property and key.
                    if (heat == null) throw Util.unexpectedNull(
                        "heat",
                        "heat",
                        reader
                    )
                }
                1 -> {
                    likeCount = this.likeCountAdapter.fromJson(reader)
                    if (likeCount == null) throw Util.unexpectedNull(
                        "likeCount",
                        "like_count",
                        reader
                    )
                }
                // Both optional fields accept null, so a later duplicate key with null replaces an
                // earlier value.
                2 -> coloredEgg = this.easterEggAdapter.fromJson(reader)
                3 -> extraInfo = this.extraInfoAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key must have its name skipped before its value, because
                    // selectName does not consume it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked after endObject, so an absent heat fails only once the whole object
        // has been consumed.
        if (heat == null) throw Util.missingProperty("heat", "heat", reader)
        // The if/else is an expression: it throws when like_count never appeared, otherwise it
        // returns the built object.
        return if (likeCount == null) throw Util.missingProperty(
            "likeCount",
            "like_count",
            reader
        ) else PostLikeResp(
            heat,
            likeCount,
            coloredEgg,
            extraInfo
        )
    }

    override fun toJson(writer: JsonWriter, value_: PostLikeResp?) {
        // Null is refused outright; callers that need nullable output wrap this adapter in
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("heat")
        // The primitive heat is boxed into a java.lang.Long for the delegate.
        this.heatAdapter.toJson(writer, java.lang.Long.valueOf(value_.heat))
        writer.name("like_count")
        this.likeCountAdapter.toJson(writer, value_.likeCount)
        writer.name("colored_egg")
        this.easterEggAdapter.toJson(writer, value_.easterEgg)
        writer.name("extra_info")
        this.extraInfoAdapter.toJson(writer, value_.extraInfo)
        writer.endObject()
    }

    override fun toString(): String {
        // 34 is the exact length: 21 characters of prefix, 12 for PostLikeResp and 1 for the
        // closing parenthesis.
        val capacity: Int = 34
        val builder = StringBuilder(capacity)
        return builder.append("GeneratedJsonAdapter(").append("PostLikeResp").append(')').toString()
    }

    init {
        val options = JsonReader.Options.of(
            "heat",
            "like_count",
            "colored_egg",
            "extra_info"
        )
        this.options = options
        this.heatAdapter = moshi.adapter(Long::class.java, emptySet<Annotation>(), "heat")
        this.likeCountAdapter = moshi.adapter(String::class.java, emptySet<Annotation>(), "likeCount")
        this.easterEggAdapter = moshi.adapter(
            EasterEgg::class.java,
            emptySet<Annotation>(),
            "easterEgg"
        )
        this.extraInfoAdapter = moshi.adapter(String::class.java, emptySet<Annotation>(), "extraInfo")
    }
}
