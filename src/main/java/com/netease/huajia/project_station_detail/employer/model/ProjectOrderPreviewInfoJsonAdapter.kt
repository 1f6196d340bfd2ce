/*
 * Converts a ProjectOrderPreviewInfo to and from a JSON object with the keys project_order,
 * project, artist, pay_methods and account. Each key's value is handed to its own Moshi adapter,
 * which is built once in the constructor and reused for every read and write. Reading collects the
 * five values into nullable locals and only builds the object after the whole JSON object is
 * consumed. Writing emits the same five keys in a fixed order.
 */
package com.netease.huajia.project_station_detail.employer.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.PayAccountForOrder

class ProjectOrderPreviewInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectOrderPreviewInfo>() {

    /**
     * The position of each name sets the index that selectName returns, so 0 to 4 in fromJson must
     * stay in step with this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("project_order", "project", "artist", "pay_methods", "account")

    private val orderAdapter: JsonAdapter<OrderInfoForOrderPreview> =
        moshi.adapter(OrderInfoForOrderPreview::class.java, emptySet(), "order")

    private val projectAdapter: JsonAdapter<ProjectForOrderPreview> =
        moshi.adapter(ProjectForOrderPreview::class.java, emptySet(), "project")

    private val artistAdapter: JsonAdapter<ArtistForOrderPreview> =
        moshi.adapter(ArtistForOrderPreview::class.java, emptySet(), "artist")

    /**
     * The list element type is given through a parameterized type, so PayMethod items are adapted
     * individually rather than as raw maps.
     */
    private val payMethodsAdapter: JsonAdapter<List<PayMethod>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PayMethod::class.java),
            emptySet(),
            "payMethods"
        )

    private val accountAdapter: JsonAdapter<PayAccountForOrder> =
        moshi.adapter(PayAccountForOrder::class.java, emptySet(), "account")

    override fun fromJson(reader: JsonReader): ProjectOrderPreviewInfo {
        reader.beginObject()
        var order: OrderInfoForOrderPreview? = null
        var project: ProjectForOrderPreview? = null
        var artist: ArtistForOrderPreview? = null
        var payMethods: List<PayMethod>? = null
        var account: PayAccountForOrder? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with an explicit JSON null fails here at once. If a key appears
                // twice, the later value overwrites the earlier one.
                0 -> order = orderAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "order", "project_order", reader
                )

                1 -> project = projectAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "project", "project", reader
                )

                2 -> artist = artistAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "artist", "artist", reader
                )

                3 -> payMethods = payMethodsAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "payMethods", "pay_methods", reader
                )

                4 -> account = accountAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "account", "account", reader
                )

                -1 -> {
                    // selectName returns -1 for any key not in options, and both its name and
                    // value are skipped, so unknown fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All five properties are required. For example, an object lacking "artist" reaches here
        // with artist still null and throws missingProperty.
        return ProjectOrderPreviewInfo(
            order = order ?: throw missingProperty("order", "project_order", reader),
            project = project ?: throw missingProperty("project", "project", reader),
            artist = artist ?: throw missingProperty("artist", "artist", reader),
            payMethods = payMethods ?: throw missingProperty("payMethods", "pay_methods", reader),
            account = account ?: throw missingProperty("account", "account", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProjectOrderPreviewInfo?) {
        if (value_ == null) {
            // Null input is rejected rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nested values go straight to their adapters with no null check here.
        writer.beginObject()
        writer.name("project_order")
        orderAdapter.toJson(writer, value_.order)
        writer.name("project")
        projectAdapter.toJson(writer, value_.project)
        writer.name("artist")
        artistAdapter.toJson(writer, value_.artist)
        writer.name("pay_methods")
        payMethodsAdapter.toJson(writer, value_.payMethods)
        writer.name("account")
        accountAdapter.toJson(writer, value_.account)
        writer.endObject()
    }

    /**
     * The initial capacity of 45 is exactly the label's length: 21 for the prefix, plus 23 for the
     * type name, plus 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ProjectOrderPreviewInfo").append(')')
    }
}
