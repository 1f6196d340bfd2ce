/*
 * Enumerates filter types, each exposing a string id through Identifiable2, numbered "1" to "18"
 * without gaps.
 */
package app.filter5

import app.build.Identifiable2

enum class FilterType(override val id: String) : Identifiable2<String> {
    PREFERENCES("1"),
    PRODUCT_TYPE("2"),
    SALE_METHOD("3"),
    /**
     * The ids differ from the same-named FilterKey constants (FilterKey.PRICE_RANGE is "3", this
     * is "4"), so ids from the two enums cannot be swapped.
     */
    PRICE_RANGE("4"),
    ACCEPT_TIME_LIMIT_HOURS("5"),
    DELIVERY_TIME("6"),
    ARTIST_SCHEDULING_PUBLIC_STATUS("7"),
    ARTIST_GROWTH_LEVEL("8"),
    ARTIST_CREATE_TYPE("9"),
    TEMPLATE_USE("10"),
    WORK_STEP_TYPE("11"),
    DESCRIPTION_IMAGE_COUNT("12"),
    EVALUATION_COUNT("13"),
    ARTWORK_AUTHORITY_SCOPE("14"),
    ARTIST_PUNCTUAL_RATE("15"),
    ARTIST_COMPLETION_RATE("16"),
    SERVICE_FEE_TYPE("17"),
    PAY_METHOD("18"),
}
