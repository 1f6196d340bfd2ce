/*
 * Negotiation statuses with Int ids; codes are not sequential, e.g. AGREED is 6.
 */
package im.customattachment

import app.build.Identifiable2

enum class PriceNegotiationStatus(private val code: Int) : Identifiable2<Int> {
    SUBMITTED(1),
    AGREED(6),
    REJECTED(3),
    RECALLED(4)
    ;

    override val id: Int
        get() = this.code
}
