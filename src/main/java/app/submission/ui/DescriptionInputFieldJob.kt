/*
 * Suspends for 100 ms, then asks the requester to scroll its attached content into view.
 */
package app.submission.ui

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.delay

internal class DescriptionInputFieldJob(
    private val requester: BringIntoViewRequester
) {
    suspend operator fun invoke() {
        delay(100)
        requester.bringIntoView()
    }
}
