/*
 * Converts between JSON objects and OrderReview values for Moshi, using per-type adapters resolved
 * once from the Moshi instance for both directions. fromJson matches the twelve names in options
 * to local variables by position. It rejects null or absent id, type, score and add_time. It then
 * builds the result through the plain constructor, or, when remain_modify_num was absent, through
 * a defaults constructor found by reflection and kept in cachedConstructor. toJson writes the same
 * twelve names back.
 */
package com.netease.huajia.orders_base.model.credibility

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.orders.review.ProductType2
import app.orders.review.ReviewUserType

class OrderReviewJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderReview>() {
    /**
     * Order matters: selectName returns a name's position in this list, and each position is the
     * branch number in fromJson's when, so inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "score",
        "content", "add_time", "buyer", "artist", "order_type", "images", "order_id",
        "remain_modify_num", "cooperation_desc")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val userTypeAdapter: JsonAdapter<ReviewUserType> =
            moshi.adapter(ReviewUserType::class.java, emptySet(), "userType")

    private val scoreAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "score")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "content")

    private val createTimeAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "createTsSecs")

    /**
     * One adapter serves both the buyer object and the artist object, which is stored as seller.
     */
    private val reviewUserAdapter: JsonAdapter<ReviewUser?> = moshi.adapter(ReviewUser::class.java,
        emptySet(), "buyer")

    private val orderTypeAdapter: JsonAdapter<ProductType2?> = moshi.adapter(ProductType2::class.java,
        emptySet(), "orderType")

    private val imagesAdapter: JsonAdapter<List<Media>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Media::class.java), emptySet(), "images")

    /**
     * javaObjectType gives the boxed Integer adapter, so remain_modify_num may be JSON null and
     * matches the Int::class.javaObjectType slot in the reflective constructor lookup.
     */
    private val remainModifyNumAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "remainModifyNum")

    @Volatile
    private var cachedConstructor: Constructor<OrderReview>? = null

    override fun fromJson(reader: JsonReader): OrderReview {
        var id: String? = null
        var userType: ReviewUserType? = null
        var score: Int? = null
        var content: String? = null
        var createTsSecs: Long? = null
        var buyer: ReviewUser? = null
        var seller: ReviewUser? = null
        var orderType: ProductType2? = null
        var images: List<Media>? = null
        var orderId: String? = null
        var remainModifyNum: Int? = null
        var cooperationDesc: String?  = null
        // A set bit in mask0 makes the synthetic constructor use that parameter's default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the name is not in options: the name and its whole value, nested objects
            // included, are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null here throws at once through unexpectedNull, naming both the
                    // Kotlin property and the JSON key; the same pattern guards type, score and
                    // add_time, while an absent key is reported later by missingProperty.
                    id = idAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    userType = userTypeAdapter.fromJson(reader)
                    if (userType == null) {
                        throw Util.unexpectedNull("userType", "type", reader)
                    }
                }

                2 -> {
                    score = scoreAdapter.fromJson(reader)
                    if (score == null) {
                        throw Util.unexpectedNull("score", "score", reader)
                    }
                }

                3 -> {
                    content = stringAdapter.fromJson(reader)
                }

                4 -> {
                    createTsSecs = createTimeAdapter.fromJson(reader)
                    if (createTsSecs == null) {
                        throw Util.unexpectedNull("createTsSecs", "add_time", reader)
                    }
                }

                5 -> {
                    buyer = reviewUserAdapter.fromJson(reader)
                }

                6 -> {
                    seller = reviewUserAdapter.fromJson(reader)
                }

                7 -> {
                    orderType = orderTypeAdapter.fromJson(reader)
                }
                8 -> {
                    images = imagesAdapter.fromJson(reader)
                }

                9 -> {
                    orderId = stringAdapter.fromJson(reader)
                }
                10 -> {
                    remainModifyNum = remainModifyNumAdapter.fromJson(reader)
                    // Only this branch clears a mask bit: -1 and -1025 leaves every bit set except
                    // bit 10 (value 1024), the eleventh constructor parameter, so the constructor
                    // receives the parsed remainModifyNum instead of its default.
                    mask0 = mask0 and -1025
                }
                11 -> {
                    cooperationDesc = stringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // mask0 equals -1025 only when remain_modify_num appeared, so the plain constructor is
        // called without reflection; if it never appeared mask0 is still -1 and control falls
        // through to the defaults constructor.
        if (mask0 == -1025) {

            if (id == null) throw Util.missingProperty("id", "id", reader)
            if (userType == null) throw Util.missingProperty("userType", "type", reader)
            if (score == null) throw Util.missingProperty("score", "score", reader)
            val tmpScore = score
            if (createTsSecs == null) throw Util.missingProperty("createTsSecs", "add_time", reader)
            val tmpCreateTsSecs = createTsSecs
            return OrderReview(id, userType, tmpScore, content, tmpCreateTsSecs, buyer,
                seller, orderType, images, orderId, remainModifyNum, cooperationDesc)
        }

        // Looks up the constructor Kotlin generates for default arguments: the twelve property
        // types (primitive int and long for score and add_time, boxed Integer for
        // remainModifyNum), then an Int bit mask and the marker type; caching means reflection
        // normally runs once.
        val localConstructor = cachedConstructor ?: OrderReview::class.java.getDeclaredConstructor(
            String::class.java, ReviewUserType::class.java, Int::class.javaPrimitiveType, String::class.java,
            Long::class.javaPrimitiveType, ReviewUser::class.java, ReviewUser::class.java,
            ProductType2::class.java, List::class.java, String::class.java,
            Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { cachedConstructor = it }
        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (userType == null) throw Util.missingProperty("userType", "type", reader)
        if (score == null) throw Util.missingProperty("score", "score", reader)
        if (createTsSecs == null) throw Util.missingProperty("createTsSecs", "add_time", reader)

        // mask0 fills the mask slot and null fills the DefaultConstructorMarker slot.
        return localConstructor.newInstance(id, userType, score, content,
            createTsSecs, buyer, seller, orderType, images, orderId,
            remainModifyNum, cooperationDesc, mask0, null)
    }

    /**
     * Writes every property under the same JSON names fromJson reads, seller under artist; a null
     * OrderReview throws, and nullable properties are handed to their adapters as they are, so
     * whether a null is written depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: OrderReview?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)

        writer.name("type")
        userTypeAdapter.toJson(writer, value_.userType)

        writer.name("score")
        scoreAdapter.toJson(writer, value_.score)

        writer.name("content")
        stringAdapter.toJson(writer, value_.content)

        writer.name("add_time")
        createTimeAdapter.toJson(writer, value_.createTsSecs)

        writer.name("buyer")
        reviewUserAdapter.toJson(writer, value_.buyer)

        writer.name("artist")
        reviewUserAdapter.toJson(writer, value_.seller)

        writer.name("order_type")
        orderTypeAdapter.toJson(writer, value_.orderType)

        writer.name("images")
        imagesAdapter.toJson(writer, value_.images)

        writer.name("order_id")
        stringAdapter.toJson(writer, value_.orderId)

        writer.name("remain_modify_num")
        remainModifyNumAdapter.toJson(writer, value_.remainModifyNum)

        writer.name("cooperation_desc")
        stringAdapter.toJson(writer, value_.cooperationDesc)

        writer.endObject()
    }

    override fun toString(): String {
        // 33 is the exact length of GeneratedJsonAdapter(OrderReview): 21 characters of prefix, 11
        // of name and 1 closing parenthesis.
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("OrderReview").append(')')
        }
    }
}
