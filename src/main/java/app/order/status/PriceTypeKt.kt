/*
 * Provides pricing-mode checks on a nullable PriceType. Two inline extension properties hold the
 * logic, and three plain functions forward to them, so callers can use either form.
 */
package app.order.status

/**
 * A null type counts as neither mode, so both properties return false for it.
 */
inline val PriceType?.isArtistPricedInBuyerRange: Boolean
    get() = this?.let {
        when (it) {
            PriceType.ARTIST_PRICED_IN_BUYER_RANGE -> true

            PriceType.DEMANDER_PRICED -> false
        }
    } ?: false

inline val PriceType?.isDemanderPriced: Boolean
    get() = this?.let {
        when (it) {
            PriceType.ARTIST_PRICED_IN_BUYER_RANGE -> false
            PriceType.DEMANDER_PRICED -> true
        }
    } ?: false

/** The checks in the calling form the pricing code uses. */
@JvmName("checkArtistPricedInBuyerRange")
fun isArtistPricedInBuyerRange(type: PriceType?): Boolean = type.isArtistPricedInBuyerRange

/**
 * This extension and the function below both take one PriceType?, so they would share a JVM
 * signature. Each therefore needs its own JvmName.
 */
@JvmName("checkDemanderPriced")
fun PriceType?.isDemanderPriced(): Boolean = this.isDemanderPriced

@JvmName("checkDemanderPricedOf")
fun isDemanderPriced(type: PriceType?): Boolean = type.isDemanderPriced
