/*
 * Converts a ShippingAddress to and from a JSON object using Moshi, mapping snake_case keys such
 * as "province_code" onto Kotlin properties. fromJson reads the keys in any order into local
 * nullable variables, matching each key against the options table, and builds the object only
 * after the closing brace. Every field except id must be present and non-null. toJson writes all
 * ten keys in a fixed order. Both String adapters come from the Moshi instance: idAdapter accepts
 * null, and receiverAdapter serves the nine required strings.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ShippingAddressJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShippingAddress>() {
    /**
     * Each key is decoded into its local variable as it arrives, so a key that repeats keeps its
     * last value. Whether a required key is missing is checked only once the whole object has been
     * read.
     */
    public override fun fromJson(reader: JsonReader): ShippingAddress {
        var id: String? = null
        var receiver: String? = null
        var mobile: String? = null
        var provinceCode: String? = null
        var cityCode: String? = null
        var districtCode: String? = null
        var province: String? = null
        var city: String? = null
        var district: String? = null
        var address: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options (for example, "city_code" gives 4), or
            // -1 for a key not in that list.
            when (reader.selectName(options)) {
                // id is the only field that may be JSON null or absent; in either case it stays
                // null.
                0 -> id = idAdapter.fromJson(reader)
                // An explicit JSON null on a required key throws unexpectedNull at once, naming
                // both the Kotlin property and the JSON key.
                1 -> receiver = receiverAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("receiverName", "receiver", reader)
                2 -> mobile = receiverAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("mobile", "mobile", reader)
                3 -> provinceCode = receiverAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("provinceCode", "province_code", reader)
                4 -> cityCode = receiverAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("cityCode", "city_code", reader)
                5 -> districtCode = receiverAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("districtCode", "district_code", reader)
                6 -> province = receiverAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("provinceName", "province", reader)
                7 -> city = receiverAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("cityName", "city", reader)
                8 -> district = receiverAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("districtName", "district", reader)
                9 -> address = receiverAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("address", "address", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unconsumed, so skipName must run before
                    // skipValue, which then skips the whole value even if it is nested.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared leaves its local null and throws missingProperty
        // here. For example, an object with no "district" key fails on districtName.
        return ShippingAddress(
            idInAddressManagement = id,
            receiverName = receiver ?: throw Util.missingProperty("receiverName", "receiver",
                    reader),
            mobile = mobile ?: throw Util.missingProperty("mobile", "mobile", reader),
            provinceCode = provinceCode ?: throw Util.missingProperty("provinceCode",
                    "province_code", reader),
            cityCode = cityCode ?: throw Util.missingProperty("cityCode", "city_code", reader),
            districtCode = districtCode ?: throw Util.missingProperty("districtCode",
                    "district_code", reader),
            provinceName = province ?: throw Util.missingProperty("provinceName", "province",
                    reader),
            cityName = city ?: throw Util.missingProperty("cityName", "city", reader),
            districtName = district ?: throw Util.missingProperty("districtName", "district",
                    reader),
            address = address ?: throw Util.missingProperty("address", "address", reader),
        )
    }

    /**
     * The keys are written in the same order as options, and each value goes through the same
     * adapter fromJson uses for that key.
     */
    public override fun toJson(writer: JsonWriter, value_: ShippingAddress?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.idInAddressManagement)
        writer.name("receiver")
        receiverAdapter.toJson(writer, value_.receiverName)
        writer.name("mobile")
        receiverAdapter.toJson(writer, value_.mobile)
        writer.name("province_code")
        receiverAdapter.toJson(writer, value_.provinceCode)
        writer.name("city_code")
        receiverAdapter.toJson(writer, value_.cityCode)
        writer.name("district_code")
        receiverAdapter.toJson(writer, value_.districtCode)
        writer.name("province")
        receiverAdapter.toJson(writer, value_.provinceName)
        writer.name("city")
        receiverAdapter.toJson(writer, value_.cityName)
        writer.name("district")
        receiverAdapter.toJson(writer, value_.districtName)
        writer.name("address")
        receiverAdapter.toJson(writer, value_.address)
        writer.endObject()
    }

    /**
     * The 37 only presizes the builder; the text is the adapter's label.
     */
    public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ShippingAddress").append(')')
    }

    /**
     * The position of each name here is the index matched in fromJson's when branches, so
     * reordering this list would map keys to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "receiver", "mobile",
            "province_code", "city_code", "district_code", "province", "city", "district",
            "address")

    /**
     * The nullable String type is what lets id decode to, and write from, null.
     */
    private val idAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "idInAddressManagement")

    /**
     * One adapter is shared by all nine required string fields because they have the same type;
     * non-null values are enforced by the checks in fromJson, not by this adapter.
     */
    private val receiverAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "receiverName")
}
