package im.customattachment

import app.build.Identifiable2

/**
 * id is the numeric code exchanged in message data. ordinal is always one less than the code, so
 * convert through id, not ordinal.
 */
enum class AmountChangeType(
    private val code: Int
) : Identifiable2<Int> {

    BUYER_INCREASE(1),
    BUYER_REDUCE(2),
    SELLER_INCREASE(3),
    SELLER_REDUCE(4)
    ;

    override val id: Int
        get() = this.code

    companion object {
        // True for the seller's changes, false for the buyer's, null without a type
        fun AmountChangeType?.isIncrease(): Boolean? {
            return when (this) {
                BUYER_INCREASE, BUYER_REDUCE -> false
                SELLER_INCREASE, SELLER_REDUCE -> true
                null -> null
            }
        }

        // True for the buyer's changes (the price message's note shows to the side that did not propose)
        fun isBuyerSide(type: AmountChangeType?): Boolean? = type.isIncrease()?.not()
    }
}
