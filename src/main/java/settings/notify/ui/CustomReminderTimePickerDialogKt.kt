/*
 * Shows a bottom-sheet dialog for picking a whole number from 1 to maxValue with a vertical drag
 * selector. The dialog owns the picked value as a MutableState and hands it to PickPage, where the
 * selector writes each new choice back into it. The header row reads the same state, so it tracks
 * the selector live. Each time show turns true, the pick is reset. The confirm button passes the
 * current pick to onConfirm.
 */
package settings.notify.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dialog.BottomSheetDialog as bottomSheetDialog
import app.dialog.dialogDefaultTopBar
import app.button2.AppButtonLarge as appButtonLarge
import common.CommonStrings
import rangepicker.VerticalTimeDragSelector as verticalTimeDragSelector
import app.ui.spacer.FilledWeakSpacer
import settings.res.StringResources
import app.theme.AppTheme

/**
 * This one height is used for the header value box, the highlight strip and the selector's item
 * size, so the strip lines up with a single row.
 */
private val pickerItemHeight = 36.dp

@Composable
fun CustomReminderTimePickerDialog(
    show: Boolean,
    setShouldShowToFalse: () -> Unit,
    maxValue: Int,
    initialValue: Int?,
    onConfirm: (Int?) -> Unit,
) {
  // The dialog renders nothing when maxValue is below 1, because 1..maxValue would then be empty
  // and pickerValues.last() would throw.
  if (maxValue < 1) return
  // Kept across recompositions. A later change to initialValue reaches this state only through the
  // LaunchedEffect below.
  val pickedValue = remember { mutableStateOf(initialValue) }

  // start from 1
  val pickerValues = (1..maxValue).toList()

  // Re-runs whenever show changes. On opening it drops any unconfirmed pick from an earlier
  // opening, for example maxValue 5 with initialValue null resets the pick to 5.
  LaunchedEffect(show) {
    if (show) {
      pickedValue.value = initialValue
      if (initialValue == null) {
        // 如果 initialValue 为空，则选择最大值
        pickedValue.value = pickerValues.last()
      }
    }
  }

  // Closing the sheet, by dismissing it or by the top bar's close action, goes through
  // setShouldShowToFalse. The confirm button only calls onConfirm and does not hide the sheet
  // itself.
  bottomSheetDialog(show = show, onDismiss = setShouldShowToFalse, skipPartiallyExpanded = true) {
    Column(horizontalAlignment = Alignment.Start) {
      dialogDefaultTopBar(title = stringResource(StringResources.pickerTitle), onClose = setShouldShowToFalse)

      Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Row(
          horizontalArrangement = Arrangement.spacedBy(8.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          val textStyle = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface)
          Text(text = stringResource(StringResources.valuePrefix), style = textStyle)
          Box(
            modifier = Modifier.size(64.dp, pickerItemHeight)
                .background(AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder), RoundedCornerShape(4.dp)),
            contentAlignment = Alignment.Center,
          ) {
            // Rendered with toString on the shared state, so it changes as soon as PickPage writes
            // a new pick.
            Text(text = pickedValue.value.toString(), style = textStyle)
          }
          Text(text = stringResource(StringResources.valueSuffix), style = textStyle)
        }
      }

      // The state object itself is passed rather than its value, so the selector's changes flow
      // back to this dialog.
      PickPage(values = pickerValues, pickedValue = pickedValue)
      FilledWeakSpacer()
      appButtonLarge(
          text = stringResource(CommonStrings.confirm),
          modifier = Modifier.padding(12.dp),
          onClick = { onConfirm(pickedValue.value) },
      )
    }
  }
}

/**
 * Draw order sets the layering: the highlight strip is drawn behind the selector, and the two
 * gradient spacers are drawn over it. clipToBounds keeps scrolled items from drawing outside the
 * box.
 */
@Composable
private fun PickPage(values: List<Int>, pickedValue: MutableState<Int?>) {
  Box(modifier = Modifier.padding(top = 16.dp).clipToBounds()) {
    val density = LocalDensity.current
    // highlight behind the selected row
    Box(
      modifier = Modifier.fillMaxWidth()
          .height(pickerItemHeight)
          .padding(horizontal = 45.dp)
          .background(AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder), RoundedCornerShape(4.dp))
          .align(Alignment.Center)
    )
    Row(
      modifier = Modifier.wrapContentHeight().fillMaxWidth(),
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // A controlled selector that shows pickedValue and reports every change through
      // onSelectedChange. Its item size is the shared row height converted from dp to sp with the
      // current density.
      verticalTimeDragSelector(
          items = values,
          selectedItem = pickedValue.value,
          onSelectedChange = { pickedValue.value = it },
          itemContent = CustomReminderTimePickerDialogSingletons.timeLabelContent,
          itemSize = with(density) { pickerItemHeight.toSp() },
          visibleItemCount = 7,
          modifier = Modifier.width(201.dp),
      )
    }
    // fade out the items at the top and bottom edges
    Spacer(
      modifier = Modifier.fillMaxWidth()
          .height(32.dp)
          .background(
              Brush.verticalGradient(
                  0.0f to AppTheme.colors.background, 1.0f to Color.Transparent))
          .align(Alignment.TopCenter)
    )
    // Mirror of the top fade: it goes from transparent to the background colour toward the bottom
    // edge.
    Spacer(
      modifier = Modifier.fillMaxWidth()
          .height(32.dp)
          .background(
              Brush.verticalGradient(
                  0.0f to Color.Transparent, 1.0f to AppTheme.colors.background))
          .align(Alignment.BottomCenter)
    )
  }
}
