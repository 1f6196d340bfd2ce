/*
 * Converts PackageInfo to and from a JSON object with the keys package_list and
 * total_shipping_fee, and takes the adapters for both fields from the Moshi instance given at
 * construction. fromJson accepts the keys in any order and skips unknown ones. It throws if either
 * key is missing or holds JSON null. toJson always writes both keys in a fixed order.
 */
package com.netease.huajia.physical_orders.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class PackageInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PackageInfo>() {
    /**
     * The index of each name here is what selectName returns, so the order must stay in step with
     * the when branches 0 and 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "package_list",
        "total_shipping_fee",
    )

    /**
     * Elements are read and written by whatever PackageItem adapter Moshi resolves, such as
     * PackageItemJsonAdapter.
     */
    private val packageListAdapter: JsonAdapter<List<PackageItem>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PackageItem::class.java),
        emptySet(),
        "packageList",
    )

    private val totalShippingFeeCentsAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "totalShippingFeeCents",
    )

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("PackageInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): PackageInfo {
        var packageList: List<PackageItem>? = null
        var totalShippingFeeCents: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a field that cannot be null fails at once, and the
                // error names both the property and the JSON key.
                0 -> packageList = packageListAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("packageList", "package_list", reader)

                1 ->
                    totalShippingFeeCents = totalShippingFeeCentsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("totalShippingFeeCents", "total_shipping_fee", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, which becomes a missing-property error
        // rather than a default.
        return PackageInfo(
            packageList = packageList ?: throw Util.missingProperty("packageList", "package_list", reader),
            totalShippingFeeCents = totalShippingFeeCents ?: throw
                Util.missingProperty("totalShippingFeeCents", "total_shipping_fee", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: PackageInfo?) {
        // The adapter itself does not accept a null value, so callers that need to write null must
        // wrap it with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("package_list")
        packageListAdapter.toJson(writer, value.packageList)
        writer.name("total_shipping_fee")
        totalShippingFeeCentsAdapter.toJson(writer, value.totalShippingFeeCents)
        writer.endObject()
    }
}
