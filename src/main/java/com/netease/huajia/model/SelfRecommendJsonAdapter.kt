/*
 * Converts between JSON objects and SelfRecommend values with Moshi, handing each property to an
 * adapter taken from the Moshi instance when the adapter is built. fromJson walks the object's
 * keys once, matching each key by its position in options, and keeps each value in a local
 * variable. It then checks that every required value arrived and builds the object. Three keys,
 * begin_date, end_date and price, are tracked in a bit mask, so absent ones fall back to the
 * constructor's defaults through a reflective constructor that is looked up once and cached.
 * toJson writes all twelve keys in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SelfRecommendJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SelfRecommend>() {

    /**
     * Key names in the order that selectName reports them. The index of a name here is the branch
     * taken in fromJson, so inserting or reordering names must be matched there; for example,
     * "status" is index 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("generatedId",
        "id", "self_reco_id", "user", "status", "begin_date", "end_date", "price", "content",
        "time_desc", "type_tag_desc", "images")

    /**
     * Shared by generatedId, begin_date and end_date. The boxed Long type lets a JSON null come
     * back as null instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "generatedId")

    /**
     * Primitive long adapter for id; a null result is turned into an unexpectedNull error in
     * fromJson.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "id")

    /**
     * One non-null String adapter shared by self_reco_id, content, time_desc and type_tag_desc.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "idx")

    private val selfRecommendUserAdapter: JsonAdapter<SelfRecommendUser> =
        moshi.adapter(SelfRecommendUser::class.java, emptySet(), "user")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "status")

    /**
     * Same String type as stringAdapter but declared nullable, and used only for price, where null
     * is accepted.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "price")

    private val listOfSelfRecommendImageAdapter:
            JsonAdapter<List<SelfRecommendImage>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        SelfRecommendImage::class.java), emptySet(), "images")

    @Volatile
    private var constructorRef: Constructor<SelfRecommend>? = null

    /**
     * A key seen twice keeps its last value, and unknown keys are skipped. A required property
     * that is absent throws missingProperty only after the whole object is read, while an explicit
     * null for one throws unexpectedNull as soon as it is read.
     */
    override fun fromJson(reader: JsonReader): SelfRecommend {
        reader.beginObject()
        // Starts with every bit set. Bits 5, 6 and 7 match the parameter positions of beginDate,
        // endDate and price, and each is cleared when its key is read, so a bit still set tells
        // the constructor to use that parameter's default.
        var mask0 = -1
        var generatedId: Long? = null
        var id: Long? = null
        var idx: String? = null
        var user: SelfRecommendUser? = null
        var status: Int? = null
        var beginDate: Long? = null
        var endDate: Long? = null
        var price: String? = null
        var content: String? = null
        var timeDesc: String? = null
        var typeTagDesc: String? = null
        var images: List<SelfRecommendImage>? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    generatedId = this.nullableLongAdapter.fromJson(reader)
                }
                1 -> {
                    id = this.longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                }
                2 -> {
                    idx = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("idx", "self_reco_id", reader)
                }
                3 -> {
                    user = this.selfRecommendUserAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("user", "user", reader)
                }
                4 -> {
                    status = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("status", "status", reader)
                }
                5 -> {
                    beginDate = this.nullableLongAdapter.fromJson(reader)
                    // Clears bit 5 (value 32) even when the JSON value is null, so an explicit
                    // null is passed through as null while an absent key gets the default.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    endDate = this.nullableLongAdapter.fromJson(reader)
                    // Clears bit 6 (value 64), the endDate position.
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    price = this.nullableStringAdapter.fromJson(reader)
                    // Clears bit 7 (value 128); once all three are cleared, mask0 equals
                    // 0xffffff1f.
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    content = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("content", "content", reader)
                }
                9 -> {
                    timeDesc = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timeDesc", "time_desc", reader)
                }
                10 -> {
                    typeTagDesc = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("typeTagDesc", "type_tag_desc", reader)
                }
                11 -> {
                    images = this.listOfSelfRecommendImageAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("images", "images", reader)
                }
                -1 -> {
                    // selectName returns -1 without consuming the name, so the name must be
                    // skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: if begin_date and price were read but end_date was absent, mask0 is 0xffffff5f
        // and bit 6 is still set, so the reflective branch lets endDate take its default. The
        // direct call below runs only when all three keys were read.
        if (mask0 == 0xffffff1f.toInt()) {
            // All parameters with defaults were present, so the constructor can be called directly
            return SelfRecommend(
                generatedId = generatedId,
                id = id ?: throw Util.missingProperty("id", "id", reader),
                idx = idx ?: throw Util.missingProperty("idx", "self_reco_id", reader),
                user = user ?: throw Util.missingProperty("user", "user", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                beginDate = beginDate,
                endDate = endDate,
                price = price,
                content = content ?: throw Util.missingProperty("content", "content", reader),
                timeDesc = timeDesc ?: throw Util.missingProperty("timeDesc", "time_desc", reader),
                typeTagDesc = typeTagDesc ?: throw Util.missingProperty("typeTagDesc", "type_tag_desc",
                    reader),
                images = images ?: throw Util.missingProperty("images", "images", reader)
            )
        } else {
            // Missing defaulted parameters: use the synthetic defaults constructor with the mask
            val localConstructor: Constructor<SelfRecommend> = this.constructorRef
                ?: SelfRecommend::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    SelfRecommendUser::class.java,
                    Int::class.javaPrimitiveType,
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments follow the parameter order, then the mask, then null in the marker
            // parameter's place. Required values are still checked here, so a missing id throws
            // before the constructor runs.
            return localConstructor.newInstance(
                generatedId,
                id ?: throw Util.missingProperty("id", "id", reader),
                idx ?: throw Util.missingProperty("idx", "self_reco_id", reader),
                user ?: throw Util.missingProperty("user", "user", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                beginDate,
                endDate,
                price,
                content ?: throw Util.missingProperty("content", "content", reader),
                timeDesc ?: throw Util.missingProperty("timeDesc", "time_desc", reader),
                typeTagDesc ?: throw Util.missingProperty("typeTagDesc", "type_tag_desc", reader),
                images ?: throw Util.missingProperty("images", "images", reader),
                mask0,
                null
            )
        }
    }

    /**
     * Writes every key even when its value is null; whether the nullable ones appear as null in
     * the output depends on the writer's serializeNulls setting. A null SelfRecommend is rejected
     * rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: SelfRecommend?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("generatedId")
        this.nullableLongAdapter.toJson(writer, value.generatedId)
        writer.name("id")
        this.longAdapter.toJson(writer, value.id)
        writer.name("self_reco_id")
        this.stringAdapter.toJson(writer, value.idx)
        writer.name("user")
        this.selfRecommendUserAdapter.toJson(writer, value.user)
        writer.name("status")
        this.intAdapter.toJson(writer, value.status)
        writer.name("begin_date")
        this.nullableLongAdapter.toJson(writer, value.beginDate)
        writer.name("end_date")
        this.nullableLongAdapter.toJson(writer, value.endDate)
        writer.name("price")
        this.nullableStringAdapter.toJson(writer, value.price)
        writer.name("content")
        this.stringAdapter.toJson(writer, value.content)
        writer.name("time_desc")
        this.stringAdapter.toJson(writer, value.timeDesc)
        writer.name("type_tag_desc")
        this.stringAdapter.toJson(writer, value.typeTagDesc)
        writer.name("images")
        this.listOfSelfRecommendImageAdapter.toJson(writer, value.images)
        writer.endObject()
    }

    /**
     * Capacity 35 is the exact length: 21 characters for "GeneratedJsonAdapter(", 13 for
     * "SelfRecommend" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(")
        append("SelfRecommend")
        append(')')
    }
}
