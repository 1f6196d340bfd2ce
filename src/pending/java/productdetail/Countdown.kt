/*
 * Counts down from the given milliseconds with one-second ticks, writing the time left into the
 * shared state; on finish it sets zero and launches a detail refresh in the state's scope, since
 * onFinish cannot suspend.
 */
package productdetail

import android.content.Context
import android.os.CountDownTimer
import kotlinx.coroutines.launch

class Countdown(
    millis: Long,
    private val state: AuctionProductState,
    private val context: Context
):CountDownTimer(millis, 1000) {
    override fun onFinish() {
        state.countdownMillis.value = 0L
        state.scope.launch {
            state.refreshDetail(context)
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        state.countdownMillis.value = millisUntilFinished
    }
}
