/*
 * Converts the JSON for one goods item of an order preview to and from DmGoodsForOrder with Moshi,
 * using a separate delegate adapter for each field type. fromJson reads keys in any order into
 * local variables, checks the three required strings, and builds the object at the end. When
 * follow_limit is absent, the object is built through the class's synthetic defaults constructor
 * instead of the primary one, and that constructor is looked up once by reflection and cached.
 * toJson writes all ten keys in a fixed order under the wire names, which differ from several
 * property names.
 */
package com.netease.huajia.product_order_preview.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DmGoodsForOrderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DmGoodsForOrder>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this order; "category" feeds type, "price" feeds priceCents and
     * "follow_limit" feeds followerLimitedDM.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "version",
            "category", "category_desc", "cover_image", "artwork_authority_scope_desc",
            "artwork_files", "price", "follow_limit")

    /**
     * Non-null adapter for the required id, name and version strings; stringAdapter0 below is the
     * same String lookup typed as nullable and serves the two optional description fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val productTypeAdapter: JsonAdapter<ProductType> =
            moshi.adapter(ProductType::class.java, emptySet(), "type")

    private val stringAdapter0: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "categoryDesc")

    private val mediaAdapter: JsonAdapter<Media?> = moshi.adapter(Media::class.java, emptySet(),
            "coverImage")

    private val listOfMediaAdapter: JsonAdapter<List<Media>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(),
            "artworkFiles")

    /**
     * The boxed Long and Int types let a JSON null be read as null rather than failing as a
     * primitive would.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "priceCents")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "followerLimitedDM")

    @Volatile
    private var constructorRef: Constructor<DmGoodsForOrder>? = null

    /**
     * A capacity of 37 fits the text exactly: 21 characters for "GeneratedJsonAdapter(", 15 for
     * the class name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("DmGoodsForOrder").append(')')
    }

    public override fun fromJson(reader: JsonReader): DmGoodsForOrder {
        var id: String? = null
        var name: String? = null
        var version: String? = null
        var type: ProductType? = null
        var categoryDesc: String? = null
        var coverImage: Media? = null
        var artworkAuthorityScopeDesc: String? = null
        var artworkFiles: List<Media>? = null
        var priceCents: Long? = null
        var followerLimitedDM: Int? = null
        // All 32 bits start set, and a set bit asks the defaults constructor to use the declared
        // default for that parameter; only bit 9 (followerLimitedDM) is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // A key present with a JSON null fails right away for required fields, while a
                    // key that is missing altogether is only reported after the object ends.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    version = stringAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                }
                // The optional fields take whatever the delegate returns, including null, with no
                // check.
                3 -> {
                    type = productTypeAdapter.fromJson(reader)
                }
                4 -> {
                    categoryDesc = stringAdapter0.fromJson(reader)
                }
                5 -> {
                    coverImage = mediaAdapter.fromJson(reader)
                }
                6 -> {
                    artworkAuthorityScopeDesc = stringAdapter0.fromJson(reader)
                }
                7 -> {
                    artworkFiles = listOfMediaAdapter.fromJson(reader)
                }
                8 -> {
                    priceCents = longAdapter.fromJson(reader)
                }
                // The bit is cleared even when the value is a JSON null, so an explicit null is
                // passed to the constructor as null instead of being replaced by the default.
                9 -> {
                    followerLimitedDM = intAdapter.fromJson(reader)
                    // Clears bit 9: follow_limit was present.
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This equality holds only when follow_limit was seen, because no other branch changes
        // mask0.
        if (mask0 == 0xfffffdff.toInt()) {
            // Every defaulted parameter was read, so the primary constructor is used directly.
            return DmGoodsForOrder(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                version = version ?: throw Util.missingProperty("version", "version", reader),
                type = type,
                categoryDesc = categoryDesc,
                coverImage = coverImage,
                artworkAuthorityScopeDesc = artworkAuthorityScopeDesc,
                artworkFiles = artworkFiles,
                priceCents = priceCents,
                followerLimitedDM = followerLimitedDM,
            )
        } else {
            // Absent defaulted parameters go through the synthetic defaults constructor.
            val localConstructor: Constructor<DmGoodsForOrder> = this.constructorRef
                    ?: DmGoodsForOrder::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, ProductType::class.java,
                    String::class.java, Media::class.java, String::class.java, List::class.java,
                    Long::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The trailing arguments are the bit mask and null for the marker parameter; for
            // example, with follow_limit absent mask0 stays -1, bit 9 (value 512) is set, and the
            // constructor uses followerLimitedDM's default while ignoring the null passed for it.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                version ?: throw Util.missingProperty("version", "version", reader),
                type,
                categoryDesc,
                coverImage,
                artworkAuthorityScopeDesc,
                artworkFiles,
                priceCents,
                followerLimitedDM,
                mask0,
                null,
            )
        }
    }

    /**
     * A null value is rejected instead of being written as a JSON null; each key is always named,
     * and whether a null property is emitted is left to the writer's null setting.
     */
    public override fun toJson(writer: JsonWriter, value_: DmGoodsForOrder?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.name("category")
        productTypeAdapter.toJson(writer, value_.type)
        writer.name("category_desc")
        stringAdapter0.toJson(writer, value_.categoryDesc)
        writer.name("cover_image")
        mediaAdapter.toJson(writer, value_.coverImage)
        writer.name("artwork_authority_scope_desc")
        stringAdapter0.toJson(writer, value_.artworkAuthorityScopeDesc)
        writer.name("artwork_files")
        listOfMediaAdapter.toJson(writer, value_.artworkFiles)
        writer.name("price")
        longAdapter.toJson(writer, value_.priceCents)
        writer.name("follow_limit")
        intAdapter.toJson(writer, value_.followerLimitedDM)
        writer.endObject()
    }
}
