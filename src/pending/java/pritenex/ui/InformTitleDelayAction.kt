/*
 * Waits 100 milliseconds, then calls a on the given requester.
 */
package pritenex.ui

import G.b_2

suspend fun InformTitleDelayAction(requester: b_2) {
    kotlinx.coroutines.delay(100)
    requester.a()
}
