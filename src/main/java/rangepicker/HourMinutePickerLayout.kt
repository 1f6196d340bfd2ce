/*
 * Shows a two-column wheel picker for hours and minutes and reports the chosen time through
 * onSelectedChanged as the result of TimeUtils.hoursMinutesToMillis. HourMinutePickerLayout holds
 * the selected hour and minute as state and seeds them once from initialTime or the current clock.
 * It passes each value to a TimePickerColumnLayout. Each column turns vertical drags into a
 * bounded pixel offset held in an Animatable and works out from it which item sits in the
 * highlight. On release the column reports the nearest item and resets the offset to zero.
 * ColumnItemLayout draws one zero-padded cell, and clampedIndexForOffset maps an offset back to an
 * item index.
 */
package rangepicker

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import androidx.compose.ui.unit.times
import kotlinx.coroutines.launch
import time.TimeUtils
import java.util.Calendar
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

@Composable
fun HourMinutePickerLayout(
    initialTime: Long?,
    modifier: Modifier = Modifier,
    hours: Int = 24,
    onSelectedChanged: (timeMs: Long) -> Unit
) {
    // Built once, because remember has no key, so a later change to hours is not picked up; the
    // default of 24 gives 0 through 23.
    val hoursValues = remember {
        ArrayList<Int>().apply { for (hour in 0..<hours) add(hour) }
    }

    var selectedHour by remember {
        mutableStateOf(hoursValues[0])
    }

    // Minutes 0 through 59, built once like the hour list.
    val minutesValues = remember {
        ArrayList<Int>().apply { for (minute in 0..<60) add(minute) }
    }

    var selectedMinute by remember {
        mutableStateOf(minutesValues[0])
    }

    // Reads selectedHour and selectedMinute when invoked, not when created, so calling it right
    // after a state write reports the new value.
    val notifySelectedChanged = {
        onSelectedChanged(TimeUtils.hoursMinutesToMillis(selectedHour, selectedMinute))
    }

    // Keyed on Unit, so this runs only on first composition; a later change to initialTime does
    // not reseed the selection.
    LaunchedEffect(Unit) {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
        }
        val initialHour = if (initialTime != null) {
            TimeUtils.getHourAndMinute(initialTime)
        } else {
            calendar.get(Calendar.HOUR_OF_DAY)
        }
        val initialMinute = if (initialTime != null) {
            TimeUtils.getMinutesOfHour(initialTime)
        } else {
            calendar.get(Calendar.MINUTE)
        }

        // A value not found in the list leaves the selection on the first item, hour 0 or minute
        // 0, and the callback below still fires.
        hoursValues.firstOrNull { it == initialHour }?.let {
            selectedHour = it
        }
        minutesValues.firstOrNull { it == initialMinute }?.let {
            selectedMinute = it
        }
        // Reports the seeded time once, even if the user never drags.
        notifySelectedChanged()
    }

    // clipToBounds keeps the offset cells of both columns from drawing outside the padded area.
    Box(
        modifier = modifier
            .padding(horizontal = 44.dp, vertical = 0.dp)
            .clipToBounds()
    ) {
        // Подсветка выбранной строки
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(36.dp)
                .background(AppTheme.colors.onSurface.copy(alpha = 0.04f))
                .align(Alignment.Center)
        )

        Row(
            modifier = Modifier
                .wrapContentWidth()
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {

            TimePickerColumnLayout(
                modifier = Modifier.width(80.dp),
                selectedItem = selectedHour,
                onItemSelected = {
                    selectedHour = it
                    notifySelectedChanged()
                },
                items = hoursValues
            )

            Text(
                text = ":",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge
            )


            TimePickerColumnLayout(
                modifier = Modifier.width(80.dp),
                selectedItem = selectedMinute,
                onItemSelected = {
                    selectedMinute = it
                    notifySelectedChanged()
                },
                items = minutesValues
            )
        }

        // Затухание краёв колонок сверху и снизу
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp)
                .background(
                    Brush.verticalGradient(
                        0f to AppTheme.colors.background,
                        1f to Color.Transparent
                    )
                )
                .align(Alignment.TopCenter)
        )
        // Mirrors the top fade; both are declared after the Row, so they paint over the column
        // edges.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp)
                .background(
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        1f to AppTheme.colors.background
                    )
                )
                .align(Alignment.BottomCenter)
        )
    }
}

/**
 * A positive offset (dragging down) moves toward earlier items and a negative one toward later
 * items; the offset is back to zero whenever no drag is in progress.
 */
@Composable
private fun TimePickerColumnLayout(
    modifier: Modifier = Modifier,
    selectedItem: Int?,
    onItemSelected: (Int) -> Unit,
    items: List<Int>,
    columnHeight: TextUnit = 30.sp,
    visibleItems: Int = 7
) {
    // Both heights come from the same sp value, dp for layout and px for offset maths, so they
    // agree at any density.
    val itemHeight = with(LocalDensity.current) { columnHeight.toDp() }
    val itemHeightPx = with(LocalDensity.current) { columnHeight.toPx() }
    val coroutineScope = rememberCoroutineScope()

    val animatable = remember { Animatable(0f) }

    val selectedIndex = items.indexOf(selectedItem)
    if (selectedIndex >= 0) {
        // Limits the offset so the column cannot scroll past its first or last item. Example with
        // 30 px items, 60 items and selected index 5: minBound is -(59-5)*30 = -1620, which
        // reaches index 59, and maxBound is 5*30 = 150, which reaches index 0. This step is
        // skipped when selectedItem is not in items, which leaves any bounds set before in place.
        val (minBound, maxBound) = remember(selectedItem, items) {
            -(items.size - 1 - selectedIndex) * itemHeightPx to selectedIndex * itemHeightPx
        }

        // Установим ограничения на оффсеты, чтобы не выходить за пределы
        animatable.updateBounds(minBound, maxBound)
    }

    // Центральный элемент и оффсет
    val centerOffset = animatable.value % itemHeightPx
    // centerOffset is the part of the drag smaller than one item and shifts the drawn cells
    // smoothly, while whole items move the index. Example: offset 80 with 30 px items gives an
    // index shift of 2 and a centerOffset of 20.
    val adjustedCenterIndex = clampedIndexForOffset(
        items = items,
        selectedItem = selectedItem,
        offset = animatable.value,
        columnHeightPx = itemHeightPx
    )

    // Each drag delta launches a snapTo on the Animatable, which clamps the new value to the
    // bounds set above.
    val draggableState = rememberDraggableState { delta ->
        coroutineScope.launch {
            animatable.snapTo(animatable.value + delta)
        }
    }

    Box(
        modifier = modifier.draggable(
            state = draggableState,
            orientation = Orientation.Vertical,
            // По окончании перетаскивания выбираем ближайший элемент и сбрасываем оффсет
            onDragStopped = {
                coroutineScope.launch {
                    // The nearest item is computed by rounding the offset to whole items, so the
                    // item released closest to the highlight is the one selected.
                    val closestItem = if (selectedItem == null) items[0] else items[max(
                        0,
                        min(
                            items.indexOf(selectedItem) - (animatable.value / itemHeightPx).roundToInt(),
                            items.size - 1
                        )
                    )]
                    // The item is selected first and the offset zeroed after, so the parent can
                    // move selectedItem and the new item is centered with no leftover offset.
                    // Example: selected index 5, offset 80, 30 px items: 80/30 rounds to 3, which
                    // gives index 2.
                    onItemSelected(closestItem)
                    animatable.snapTo(0f)
                }
            }
        ),
        contentAlignment = Alignment.Center
    ) {
        // Отображение элементов колонки
        Box(
            modifier = Modifier
                .height(visibleItems * itemHeight)
                .offset { IntOffset(0, centerOffset.roundToInt()) }
        ) {
            // Draws a window of visibleItems cells centered on adjustedCenterIndex; with 7 that is
            // the center plus three on each side. Indices outside items are skipped, so fewer
            // cells appear near either end.
            for (i in adjustedCenterIndex - visibleItems / 2..adjustedCenterIndex + visibleItems / 2) {
                if (i in items.indices) {
                    val value = items[i]
                    val isCenter = i == adjustedCenterIndex

                    if (isCenter) {
                        ColumnItemLayout(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .height(itemHeight),
                            selected = true,
                            value = value
                        )
                    } else {
                        // Every cell is aligned to the box center and pushed down or up by its
                        // distance from the center index, in whole item heights.
                        ColumnItemLayout(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .height(itemHeight)
                                .offset(y = (i - adjustedCenterIndex) * itemHeight),
                            selected = false,
                            value = value
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun ColumnItemLayout(
    modifier: Modifier = Modifier,
    selected: Boolean,
    value: Int
) {
    // Pads single digits with a zero, so 7 becomes "07".
    val textPadded = if (value < 10) "0$value" else value.toString()
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // The highlighted cell gets the larger title style and full onSurface colour, and the
        // others are dimmed.
        val style = if (selected) MaterialTheme.typography.titleLarge else AppTheme.text.body1
        Text(
            text = textPadded,
            color = if (selected) {
                MaterialTheme.colorScheme.onSurface
            } else {
                MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a4)
            },
            textAlign = TextAlign.Center,
            style = style,
        )
    }
}

/**
 * Returns the index shown in the highlight for an offset: it truncates the offset toward zero in
 * whole items and clamps the result to the list, and a null selection gives 0. Example: selected
 * index 5, offset -45, 30 px items: -45/30 = -1.5 truncates to -1, so the index is 6.
 */
private fun clampedIndexForOffset(
    items: List<Int>,
    selectedItem: Int?,
    offset: Float,
    columnHeightPx: Float
): Int {
    if (selectedItem == null) {
        return 0
    }
    return max(0, min(items.indexOf(selectedItem) - (offset / columnHeightPx).toInt(), items.size - 1))
}
