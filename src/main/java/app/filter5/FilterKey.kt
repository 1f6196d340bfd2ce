/*
 * Enumerates filter keys, each exposing a string id through Identifiable2. The ids have gaps, so
 * they do not match the constants' ordinal positions.
 */
package app.filter5

import app.build.Identifiable2

enum class FilterKey(override val id: String) : Identifiable2<String> {
    PREFERENCES("1"),
    DELIVERY_TIME("2"),
    PRICE_RANGE("3"),
    TEMPLATE_USE("4"),
    ARTIST_TYPE("5"),
    SERVICE_FEE_TYPE("6"),
    /**
     * The ids jump from "6" to "12" here, so look constants up by id rather than by ordinal.
     */
    PAY_METHOD("12"),
    PRODUCT_TYPE("14"),
    SALE_METHOD("15"),
    WORK_STEP_TYPE("17"),
    DESCRIPTION_IMAGE_COUNT("18"),
    EVALUATION_COUNT("19"),
    ARTWORK_AUTHORITY_SCOPE("20"),
    PUNCTUAL_RATE("21")
}
