/*
 * Pairs each string filter id with a ReceiveStatus; ALL carries null instead of a status.
 */
package gift.receive

import app.build.Identifiable2
import app.status.ReceiveStatus

enum class ReceiveFilter(override val id: String, val giftStatus: ReceiveStatus?) :
    Identifiable2<String> {
    ALL("all", null),
    WAIT_RECEIVE("wait_receive", ReceiveStatus.WAIT_RECEIVE),
    RECEIVED("received", ReceiveStatus.RECEIVED),
    ;
}
