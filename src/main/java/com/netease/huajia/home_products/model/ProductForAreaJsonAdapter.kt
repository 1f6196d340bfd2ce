/*
 * Converts ProductForArea to and from a JSON object with Moshi. The constructor fetches one
 * adapter per field from the given Moshi. fromJson streams the object's keys through those
 * adapters into locals and builds the product only after the object closes. toJson writes the four
 * keys in a fixed order. id and cover_image are required, while price and category may be null or
 * missing.
 */
package com.netease.huajia.home_products.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class ProductForAreaJsonAdapter : JsonAdapter<ProductForArea?> {
    /**
     * Key order fixes the indexes that selectName returns: 0 id, 1 cover_image, 2 price, 3
     * category. Reordering the keys would send values to the wrong when branch.
     */
    private val options: Options = Options.of("id", "cover_image", "price", "category")

    private val stringAdapter: JsonAdapter<String?>

    private val mediaAdapter: JsonAdapter<Media?>

    private val longAdapter: JsonAdapter<Long?>

    private val productTypeAdapter: JsonAdapter<ProductType?>

    constructor(moshi: Moshi) {
        val emptySet = emptySet<Annotation>()

        stringAdapter = moshi.adapter(
            String::class.java, emptySet, "productId"
        )

        mediaAdapter = moshi.adapter(
            Media::class.java, emptySet, "coverImage"
        )

        // Uses the boxed Long type rather than the primitive, so a price can come back as null.
        longAdapter = moshi.adapter(
            Long::class.javaObjectType, emptySet, "priceCents"
        )

        productTypeAdapter = moshi.adapter(
            ProductType::class.java, emptySet, "productType"
        )
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ProductForArea {
        reader.beginObject()
        var productId: String? = null
        var coverImage: Media? = null
        var priceCents: Long? = null
        var productType: ProductType? = null
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped together with their values. A repeated key
            // overwrites the earlier value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    productId = this.stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails here, at the value. An
                    // absent key is caught after endObject instead.
                    if (productId == null) {
                        throw Util.unexpectedNull(
                            "productId", "id", reader
                        )
                    }
                }

                1 -> {
                    coverImage = this.mediaAdapter.fromJson(reader)
                    if (coverImage == null) {
                        throw Util.unexpectedNull(
                            "coverImage", "cover_image", reader
                        )
                    }
                }

                // Price and category keep whatever their adapters return, null included, and stay
                // null when the key never appears.
                2 -> priceCents = this.longAdapter.fromJson(reader)
                3 -> productType = this.productTypeAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required fields are checked only once the whole object is read, because keys may arrive
        // in any order.
        if (productId == null) {
            throw Util.missingProperty("productId", "id", reader)
        }
        if (coverImage == null) {
            throw Util.missingProperty("coverImage", "cover_image", reader)
        }
        return ProductForArea(
            productId,
            coverImage,
            priceCents,
            productType
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ProductForArea?) {
        // Refuses null rather than writing JSON null; callers who need that must wrap this adapter
        // in nullSafe().
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.productId)
        writer.name("cover_image")
        this.mediaAdapter.toJson(writer, value_.coverImage)
        // Nullable fields are still named. Whether a null value's key appears in the output
        // depends on the writer's serializeNulls setting.
        writer.name("price")
        this.longAdapter.toJson(writer, value_.priceCents)
        writer.name("category")
        this.productTypeAdapter.toJson(writer, value_.productType)
        writer.endObject()
    }

    override fun toString(): String {
        // 36 is the exact length of "GeneratedJsonAdapter(ProductForArea)": 21 + 14 + 1.
        val sb = StringBuilder(36)
        sb.append("GeneratedJsonAdapter(").append("ProductForArea").append(')')

        return sb.toString()
    }
}
