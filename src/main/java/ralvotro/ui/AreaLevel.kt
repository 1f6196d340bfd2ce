/*
 * Three fixed area levels, declared in order province, city, district.
 */
package ralvotro.ui

/**
 * 固定的省市区层级。
 */
enum class AreaLevel {
    PROVINCE,
    CITY,
    DISTRICT,
}
