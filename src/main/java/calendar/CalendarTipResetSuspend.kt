package calendar

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Hides the tip again two seconds after it was shown
internal suspend fun calendarTipResetSuspend(tipVisible: MutableState<Boolean>) {
        // Cancelling the coroutine during the delay leaves the tip visible.
        delay(2000L)
        tipVisible.value = false
}
