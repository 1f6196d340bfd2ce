/*
 * Bidding states keyed by string ids "0" to "4" through Identifiable2.
 */
package app.status3

import app.build.Identifiable2

enum class BidState(id: String) : Identifiable2<String> {
    PENDING_DEPOSIT("0"),
    BIDING("1"),
    BID_SUCCESS("2"),
    BID_FAILURE("3"),
    EXIT("4")
    ;

    override val id = id

}
