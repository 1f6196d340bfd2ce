/*
 * Stores the value v_2.t0 returns for dates into selectedState.
 */
package calendar

import androidx.compose.runtime.MutableState
import app.util3.v_2

internal fun calendarSelectionSuspend(dates: List<Long>, selectedState: MutableState<Long>) {
    val picked = v_2.t0(dates)
    selectedState.value = picked
}
