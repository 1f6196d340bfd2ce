package productdetail

import config.pollingIntervalMillis
import kotlinx.coroutines.delay
import app.repository2.ConfigRepository

private suspend fun pollingHandleContinuation(
    block: suspend () -> Unit
){
    // Config is read once, so later config changes do not alter the interval.
    val pollingConfig = ConfigRepository.androidConfig?.auctionProductConfig
    // Waits the configured interval before each run of the block, until cancelled.
    while (true) {
        val delay = pollingConfig.pollingIntervalMillis
        // The wait comes before each block run, so the first run is delayed too.
        delay(delay)
        block()
    }
}
