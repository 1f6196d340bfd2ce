/*
 * Immutable address that has passed form validation, carrying both the code and the display name
 * for each area level.
 */
package app.ralvotro.detail

data class ShippingAddressToSubmit(
    val receiverName: String,
    val mobile: String,
    val provinceCode: String,
    val cityCode: String,
    val districtCode: String,
    val provinceName: String,
    val cityName: String,
    val districtName: String,
    val address: String,
) {
    /**
     * Builds the request fields with snake_case keys; area codes go under keys ending in _code,
     * while their names use the plain level keys.
     */
    fun toMap(): Map<String, String> = mapOf(
        "receiver" to receiverName,
        "mobile" to mobile,
        "province_code" to provinceCode,
        "city_code" to cityCode,
        "district_code" to districtCode,
        "province" to provinceName,
        "city" to cityName,
        "district" to districtName,
        "address" to address,
    )
}
