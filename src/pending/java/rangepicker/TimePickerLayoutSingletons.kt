package rangepicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Exposes four composable cell lambdas, A to D, each stored once in this object and each
 * forwarding the same three arguments to columnItemLayout, so all four render the same way.
 * timePickerLayoutContent draws timePickerLayout on a full-width themed background. It seeds the
 * layout with the current clock time and sends every time change to a callback that drops it.
 */
internal object TimePickerLayoutSingletons {

    /**
     * Each cell lambda takes (modifier, item, focused), but columnItemLayout receives them
     * reordered as (modifier, focused, item).
     */
    val pickerCellLambdaA: @Composable (Modifier, SelectorItem, Boolean) -> Unit = { modifier, item, focused ->
        pickerCellA(modifier, item, focused)
    }
    val pickerCellLambdaB: @Composable (Modifier, SelectorItem, Boolean) -> Unit = { modifier, item, focused ->
        pickerCellB(modifier, item, focused)
    }
    val pickerCellLambdaC: @Composable (Modifier, SelectorItem, Boolean) -> Unit = { modifier, item, focused ->
        pickerCellC(modifier, item, focused)
    }
    val pickerCellLambdaD: @Composable (Modifier, SelectorItem, Boolean) -> Unit = { modifier, item, focused ->
        pickerCellD(modifier, item, focused)
    }

    @Composable
    private fun pickerCellA(modifier: Modifier, item: SelectorItem, focused: Boolean) {
        columnItemLayout(modifier, focused, item)
    }

    @Composable
    private fun pickerCellB(modifier: Modifier, item: SelectorItem, focused: Boolean) {
        columnItemLayout(modifier, focused, item)
    }

    @Composable
    private fun pickerCellC(modifier: Modifier, item: SelectorItem, focused: Boolean) {
        columnItemLayout(modifier, focused, item)
    }

    @Composable
    private fun pickerCellD(modifier: Modifier, item: SelectorItem, focused: Boolean) {
        columnItemLayout(modifier, focused, item)
    }

    private val timePickerLayoutLambda: @Composable () -> Unit = {
        timePickerLayoutContent()
    }

    @Composable
    private fun timePickerLayoutContent() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.background),
            contentAlignment = Alignment.TopStart,
        ) {
            // The clock is read each time this block runs, because the value is not remembered, so
            // the starting time depends on when composition happens.
            val initialData = TimePickerLayoutData.fromMillis(System.currentTimeMillis())
            timePickerLayout(
                initialTimeData = initialData,
                onTimeChange = ::ignoreTimeChange,
            )
        }
    }

    /**
     * Accepts each TimePickerLayoutData update and does nothing with it, so edits in the picker
     * are not seen outside it.
     */
    private fun ignoreTimeChange(it: TimePickerLayoutData) {
    }
}
