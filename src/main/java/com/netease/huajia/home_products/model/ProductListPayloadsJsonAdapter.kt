/*
 * Converts ProductListPayloads to and from a JSON object with Moshi. The constructor fetches an
 * adapter for each field, with the product list looked up as a parameterized List type. fromJson
 * gathers the keys in any order into locals, then checks that goods_list and has_more were present
 * before building the payload. toJson writes all four keys in a fixed order. session_id and
 * report_consumed_config are optional.
 */
package com.netease.huajia.home_products.model

import com.netease.huajia.products.model.ListReadRecordConfig
import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

class ProductListPayloadsJsonAdapter : JsonAdapter<ProductListPayloads?> {
    /**
     * Key order fixes the selectName indexes: 0 goods_list, 1 session_id, 2
     * report_consumed_config, 3 has_more. The when branches depend on these positions.
     */
    private val options: Options = Options.of(
        "goods_list", "session_id", "report_consumed_config",
        "has_more"
    )

    private val productsAdapter: JsonAdapter<List<UserProduct>>

    private val listSessionIdAdapter: JsonAdapter<String?>

    private val listReadRecordConfigAdapter: JsonAdapter<ListReadRecordConfig?>

    private val hasMoreAdapter: JsonAdapter<Boolean>

    constructor(moshi: Moshi) {
        val emptySet = emptySet<Annotation>()

        // A parameterized List<UserProduct> type makes Moshi run every element through its
        // UserProduct adapter.
        productsAdapter = moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java, UserProduct::class.java
            ), emptySet, "products"
        )

        listSessionIdAdapter = moshi.adapter(
            String::class.java, emptySet, "listSessionId"
        )

        listReadRecordConfigAdapter = moshi.adapter(
            ListReadRecordConfig::class.java, emptySet, "listReadRecordConfig"
        )

        // hasMore is a non-null Boolean, so the primitive type is requested; fromJson still checks
        // the result for null.
        hasMoreAdapter = moshi.adapter(
            Boolean::class.javaPrimitiveType!!, emptySet, "hasMore"
        )
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ProductListPayloads {
        reader.beginObject()
        var products: List<UserProduct>? = null
        var listSessionId: String? = null
        var listReadRecordConfig: ListReadRecordConfig? = null
        var hasMore: Boolean? = null
        while (reader.hasNext()) {
            // Unknown keys are skipped with their values, and a repeated key keeps only its last
            // value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    products = this.productsAdapter.fromJson(reader)
                    // An empty goods_list array passes; only a JSON null is rejected here. A
                    // missing key is caught after endObject.
                    if (products == null) {
                        throw Util.unexpectedNull(
                            "products", "goods_list", reader
                        )
                    }
                }

                // These two optional fields stay null when their key is absent or holds null.
                1 -> listSessionId = this.listSessionIdAdapter.fromJson(reader)
                2 -> listReadRecordConfig = this.listReadRecordConfigAdapter.fromJson(reader)
                3 -> {
                    hasMore = this.hasMoreAdapter.fromJson(reader)
                    if (hasMore == null) {
                        throw Util.unexpectedNull(
                            "hasMore", "has_more", reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // Required keys are checked only after the object closes, since they may come in any
        // order.
        if (products == null) {
            throw Util.missingProperty("products", "goods_list", reader)
        }
        if (hasMore == null) {
            throw Util.missingProperty("hasMore", "has_more", reader)
        }
        return ProductListPayloads(
            products,
            listSessionId,
            listReadRecordConfig,
            hasMore
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ProductListPayloads?) {
        // Refuses a null payload instead of writing JSON null; wrap the adapter in nullSafe() for
        // that.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("goods_list")
        this.productsAdapter.toJson(writer, value_.products)
        writer.name("session_id")
        this.listSessionIdAdapter.toJson(writer, value_.listSessionId)
        writer.name("report_consumed_config")
        this.listReadRecordConfigAdapter.toJson(writer, value_.listReadRecordConfig)
        writer.name("has_more")
        this.hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    override fun toString(): String {
        // 41 is the exact length of "GeneratedJsonAdapter(ProductListPayloads)": 21 + 19 + 1.
        val sb = StringBuilder(41)
        sb.append("GeneratedJsonAdapter(").append("ProductListPayloads").append(')')

        return sb.toString()
    }
}
