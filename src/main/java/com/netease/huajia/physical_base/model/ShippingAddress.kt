/*
 * Holds one shipping address. It is mapped to snake_case JSON keys through a Moshi generated
 * adapter and can be passed between Android components as a Parcelable. Two derived strings format
 * it for display, and sample() builds a fixed instance.
 */
package com.netease.huajia.physical_base.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class ShippingAddress(
    @Json(name = "id")
    val idInAddressManagement: String?,
    @Json(name = "receiver")
    val receiverName: String,
    @Json(name = "mobile")
    val mobile: String,
    @Json(name = "province_code")
    val provinceCode: String,
    @Json(name = "city_code")
    val cityCode: String,
    @Json(name = "district_code")
    val districtCode: String,
    @Json(name = "province")
    val provinceName: String,
    @Json(name = "city")
    val cityName: String,
    @Json(name = "district")
    val districtName: String,
    @Json(name = "address")
    val address: String
) : Parcelable {

    // Repeated region names (e.g. a municipality that is both province and city) appear once.
    val fullAddress: String
        get() = listOf(provinceName, cityName, districtName).distinct().joinToString("") + address

    /**
     * Joins the name and the mobile with U+202F, a narrow no-break space, so a line break never
     * falls between them.
     */
    val contactLine: String
        get() = "$receiverName\u202F$mobile"

    companion object {
        /**
         * The address field already begins with the region names. fullAddress for this instance is
         * therefore 北京市海淀区 followed by the whole address, and 北京市 appears once in the prefix
         * because the province and city names are equal.
         */
        fun sample(): ShippingAddress {
            return ShippingAddress(
                idInAddressManagement = "id",
                receiverName = "张三",
                mobile = "13888888888",
                provinceCode = "110000",
                cityCode = "110100",
                districtCode = "110108",
                provinceName = "北京市",
                cityName = "北京市",
                districtName = "海淀区",
                address = "北京市海淀区中关村大街1号"
            )
        }
    }
}
