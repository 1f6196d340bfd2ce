/*
 * Converts ClosetGoodsForBatchCreating to and from a JSON object with ten keys. Only five adapters
 * are built, one per distinct value type. As a result, every nullable String field shares
 * orderIdAdapter and both nullable Long fields share payPriceCentsAdapter. fromJson fills local
 * variables while scanning keys in any order, then checks that "name" and "files" were present.
 * toJson always writes all ten keys in declaration order.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ordertype.OrderType

class ClosetGoodsForBatchCreatingJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ClosetGoodsForBatchCreating>() {
    /**
     * Positions here are the indices matched in fromJson, from 0 for "name" to 9 for
     * "purchasing_channel_name". Reordering this list without renumbering the when branches would
     * send values into the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "name",
            "price",
            "order_id",
            "import_from",
            "files",
            "description",
            "pay_date",
            "artist_name",
            "purchasing_channel",
            "purchasing_channel_name",
        )

    /**
     * This adapter is typed non-null because "name" is required, but the non-null rule is kept by
     * the explicit checks in fromJson.
     */
    private val nameAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "name",
        )

    /**
     * Requested with the boxed Long type to match the nullable properties; this one adapter also
     * serves "pay_date".
     */
    private val payPriceCentsAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "payPriceCents",
        )

    private val orderIdAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "orderId",
        )

    private val importFromAdapter: JsonAdapter<OrderType?> =
        moshi.adapter(
            OrderType::class.java,
            emptySet(),
            "importFrom",
        )

    /**
     * Built from a parameterized List<GoodsCoverUploadParams> type, so each element is decoded by
     * whatever adapter Moshi finds for that element class.
     */
    private val filesAdapter: JsonAdapter<List<GoodsCoverUploadParams>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, GoodsCoverUploadParams::class.java),
            emptySet(),
            "files",
        )

    override fun fromJson(reader: JsonReader): ClosetGoodsForBatchCreating {
        // All ten locals start null. For the optional fields, a JSON null and a missing key
        // therefore give the same result, and a repeated key keeps its last value.
        var name: String? = null
        var payPriceCents: Long? = null
        var orderId: String? = null
        var importFrom: OrderType? = null
        var files: List<GoodsCoverUploadParams>? = null
        var description: String? = null
        var payTsSeconds: Long? = null
        var sellerName: String? = null
        var purchaseChannel: String? = null
        var purchaseChannelCustom: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 ->
                    name =
                        this.nameAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "name",
                            "name",
                            reader,
                        )

                1 ->
                    payPriceCents =
                        this.payPriceCentsAdapter.fromJson(reader)

                2 -> orderId = this.orderIdAdapter.fromJson(reader)
                3 -> importFrom = this.importFromAdapter.fromJson(reader)
                4 ->
                    files =
                        this.filesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "files",
                            "files",
                            reader,
                        )

                // Reuses orderIdAdapter, the shared nullable String adapter, for description, as
                // branches 7 to 9 do for the other optional text keys.
                5 -> description = this.orderIdAdapter.fromJson(reader)
                6 -> payTsSeconds = this.payPriceCentsAdapter.fromJson(reader)
                7 -> sellerName = this.orderIdAdapter.fromJson(reader)
                8 -> purchaseChannel = this.orderIdAdapter.fromJson(reader)
                9 -> purchaseChannelCustom = this.orderIdAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unknown key's value may be an object or array of any depth; skipValue
                    // consumes all of it before the next hasNext check.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"name":"a","files":[],"price":null} builds an entry with an empty files
        // list and every optional field null, while leaving out "files" throws missingProperty
        // naming both the property and the key.
        return ClosetGoodsForBatchCreating(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            payPriceCents = payPriceCents,
            orderId = orderId,
            importFrom = importFrom,
            files = files ?: throw Util.missingProperty("files", "files", reader),
            description = description,
            payTsSeconds = payTsSeconds,
            sellerName = sellerName,
            purchaseChannel = purchaseChannel,
            purchaseChannelCustom = purchaseChannelCustom,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ClosetGoodsForBatchCreating?,
    ) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("name")
        this.nameAdapter.toJson(writer, value_.name)
        writer.name("price")
        // Nullable values are passed straight to the shared adapters; only value_ itself is
        // null-checked above.
        this.payPriceCentsAdapter.toJson(writer, value_.payPriceCents)
        writer.name("order_id")
        this.orderIdAdapter.toJson(writer, value_.orderId)
        writer.name("import_from")
        this.importFromAdapter.toJson(writer, value_.importFrom)
        writer.name("files")
        this.filesAdapter.toJson(writer, value_.files)
        writer.name("description")
        this.orderIdAdapter.toJson(writer, value_.description)
        writer.name("pay_date")
        this.payPriceCentsAdapter.toJson(writer, value_.payTsSeconds)
        writer.name("artist_name")
        this.orderIdAdapter.toJson(writer, value_.sellerName)
        writer.name("purchasing_channel")
        this.orderIdAdapter.toJson(writer, value_.purchaseChannel)
        writer.name("purchasing_channel_name")
        this.orderIdAdapter.toJson(writer, value_.purchaseChannelCustom)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(49) {
            append("GeneratedJsonAdapter(")
            append("ClosetGoodsForBatchCreating")
            append(')')
        }
}
