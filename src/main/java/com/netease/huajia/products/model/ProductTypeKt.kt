/*
 * Extension helpers on a nullable ProductType: one maps each named type to a showcase sale mode,
 * and three boolean getters test for auction, finished and roll. A Value instance or a null
 * receiver always yields null or false. Every when lists its cases with no else branch, so a newly
 * added ProductType fails to compile here until each mapping is decided.
 */
package com.netease.huajia.products.model

import app.tracking.ShowcaseWindowType

/**
 * Returns the tracking enum entry itself, not a string; trackingName reads its id.
 */
fun ProductType?.toSaleMode(): ShowcaseWindowType? {
    return when (this) {
        ProductType.General -> ShowcaseWindowType.GENERAL
        ProductType.SevenDays -> ShowcaseWindowType.SEVEN_DAYS
        ProductType.TwentyFourHours -> ShowcaseWindowType.TWENTY_FOUR_HOURS
        ProductType.Roll -> ShowcaseWindowType.ROLL
        ProductType.Finished -> ShowcaseWindowType.FINISHED
        ProductType.Auction -> ShowcaseWindowType.AUCTION
        is ProductType.Value -> null
        null -> null
    }
}

val ProductType?.isAuction: Boolean
    get() = when (this) {
        ProductType.Auction -> true
        ProductType.General, ProductType.SevenDays, ProductType.TwentyFourHours, ProductType.Roll -> false
        ProductType.Finished -> false
        is ProductType.Value -> false
        null -> false
    }

val ProductType?.isFinished: Boolean
    get() = when (this) {
        ProductType.Finished -> true
        ProductType.General, ProductType.SevenDays, ProductType.TwentyFourHours, ProductType.Roll -> false
        ProductType.Auction -> false
        is ProductType.Value -> false
        null -> false
    }

val ProductType?.isRoll: Boolean
    get() = when (this) {
        ProductType.Roll -> true
        ProductType.General, ProductType.SevenDays, ProductType.TwentyFourHours -> false
        ProductType.Finished -> false
        ProductType.Auction -> false
        is ProductType.Value -> false
        null -> false
    }

/** The label the type is recorded under: its sale mode's, or null for a Value or a null receiver. */
fun ProductType?.trackingName(): String? = toSaleMode()?.id
