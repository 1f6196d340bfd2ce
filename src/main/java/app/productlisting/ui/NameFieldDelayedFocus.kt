/*
 * Suspends 100 milliseconds, then asks the held requester to bring its attached element into view.
 */
package app.productlisting.ui

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.delay

private class NameFieldDelayedFocus(
    val bringIntoViewRequester: BringIntoViewRequester
) {
    suspend operator fun invoke() {
        delay(100)
        bringIntoViewRequester.bringIntoView()
    }
}
