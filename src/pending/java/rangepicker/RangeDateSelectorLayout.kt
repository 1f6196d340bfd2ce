/*
 * Shows a picker for a date range as a title bar, two boxes showing the start and end values, and
 * a date picker below them. The caller's values only seed remembered state: the active boundary, a
 * start value and an end value. Tapping a box makes that boundary active. The picker then edits
 * only the active boundary's value. Confirm hands both current values back to the caller, and
 * close takes no values.
 */
package rangepicker

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import evvetix.ScheduleCalendar
import app.button2.AppButton
import app.button2.AppIconButton
import app.button2.AppIconButtonPaddings
import modifiers.inset
import resources.CommonStrings
import app.theme.AppTheme
import app.theme.ThemeDefaults

/**
 * The remember blocks have no keys, so the caller's boundary, startMillis and endMillis are read
 * only on first composition. Later changes to these arguments don't reach the shown state.
 */
@Composable
fun RangeDateSelectorLayout(
    title: String = "",
    startPlaceholder: String = "",
    endPlaceholder: String = "",
    boundary: RangeBoundary = RangeBoundary.START,
    startMillis: Long?,
    endMillis: Long?,
    onConfirmClicked: (Long?, Long?) -> Unit,
    onCloseClicked: () -> Unit,
) {

    val internalBoundary = remember {
        mutableStateOf(boundary)
    }
    val internalStartMillis = remember {
        // A value of 0L is treated as unset and becomes null, just like null. The box then shows
        // its placeholder until that boundary is first made active.
        mutableStateOf(if (startMillis == 0L) null else startMillis)
    }
    val internalEndMillis = remember {
        mutableStateOf(if (endMillis == 0L) null else endMillis)
    }

    // This is recomputed on each recomposition from the current state. A null value gives an empty
    // string, which makes SelectedResultItem fall back to the placeholder.
    val internalStartText = internalStartMillis.value?.let {
        ScheduleCalendar.formatDate(it)
    } ?: ""

    val internalEndText = internalEndMillis.value?.let {
        ScheduleCalendar.formatDate(it)
    } ?: ""

    // The effect is keyed on the active boundary, so it runs on first composition and again after
    // each switch. If the active boundary has no value, it gets the current time so the picker has
    // something to show. For example, with boundary START and startMillis null, the start value is
    // filled with now right after the first frame.
    LaunchedEffect(internalBoundary.value) {
        when (internalBoundary.value) {
            RangeBoundary.START -> {
                if (internalStartMillis.value == null) {
                    internalStartMillis.value = System.currentTimeMillis()
                }
            }

            RangeBoundary.END -> {
                if (internalEndMillis.value == null) {
                    internalEndMillis.value = System.currentTimeMillis()
                }
            }
        }
    }

    Column {
        TitleBar(
            title = title,
            onConfirmClick = {
                onConfirmClicked.invoke(internalStartMillis.value, internalEndMillis.value)
            },
            onCloseClick = onCloseClicked,
        )

        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
        )

        SelectedResultLayout(
            startText = internalStartText,
            endText = internalEndText,
            startPlaceholder = startPlaceholder,
            endPlaceholder = endPlaceholder,
            boundary = internalBoundary.value,
            onStartClick = {
                if (internalStartMillis.value == null) {
                    internalStartMillis.value = System.currentTimeMillis()
                }
                internalBoundary.value = RangeBoundary.START
            },
            onEndClick = {
                if (internalEndMillis.value == null) {
                    internalEndMillis.value = System.currentTimeMillis()
                }
                internalBoundary.value = RangeBoundary.END
            }
        )

        Box(
            modifier = Modifier.padding(
                horizontal = 0.dp,
                vertical = 8.dp,
            )
        ) {

            // derivedStateOf reads both the boundary and the active boundary's value. It updates
            // when the user switches boundary or when the picker writes a new date.
            val pickedMillis by remember {
                derivedStateOf {
                    when (internalBoundary.value) {
                        RangeBoundary.START -> internalStartMillis
                        RangeBoundary.END -> internalEndMillis
                    }.value
                }
            }
            // While the active value is null, no picker is drawn, for instance in the first frame
            // before the effect fills it.
            pickedMillis?.let {
                PickerDate.of(it)
            }?.let {
                TimePickerLayout(
                    origin = it,
                    onDateChanged = { date ->
                        when (internalBoundary.value) {
                            RangeBoundary.START -> {
                                internalStartMillis.value = date.toEpochMillis()
                            }

                            RangeBoundary.END -> {
                                internalEndMillis.value = date.toEpochMillis()
                            }
                        }
                    },
                )
            }
        }
    }
}

/**
 * Lays out, left to right: a 16dp gap, the close icon, the title taking all the remaining width
 * and centered, the confirm button, and another 16dp gap.
 */
@Composable
private fun TitleBar(
    title: String,
    onConfirmClick: () -> Unit,
    onCloseClick: () -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Spacer(modifier = Modifier.width(16.dp))
        AppIconButton(
            iconPadding = AppIconButtonPaddings.Medium,
            onClick = onCloseClick,
        )
        Text(
            text = title, modifier = Modifier
                .weight(1f)
                .inset(10),
            color = MaterialTheme.colors.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h6,
        )
        AppButton(
            text = stringResource(CommonStrings.CONFIRM),
            onClick = onConfirmClick,
        )
        Spacer(modifier = Modifier.width(16.dp))
    }
}

@Composable
private fun SelectedResultItem(
    modifier: Modifier,
    text: String,
    placeholder: String,
    selected: Boolean = false,
) {
    val itemModifier: Modifier
    val textStyle: TextStyle
    // A selected item gets a light primary tint and a primary border. Its text is in the primary
    // color whether it shows a value or the placeholder.
    if (selected) {
        itemModifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(MaterialTheme.colors.primary.copy(alpha = 0.1f))
            .border(BorderStroke(1.dp, MaterialTheme.colors.primary), RoundedCornerShape(4.dp))
            .height(36.dp)
        textStyle = AppTheme.typography.body.copy(color = MaterialTheme.colors.primary)
    } else {
        itemModifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(AppTheme.colors.background.secondary)
            .height(36.dp)
        // An empty text shows the placeholder in a dimmed style
        textStyle = if (text.isNotEmpty()) {
            AppTheme.typography.body.copy(color = MaterialTheme.colors.onSurface)
        } else {
            AppTheme.typography.caption.copy(
                color = MaterialTheme.colors.onSurface.copy(alpha = ThemeDefaults.disabledAlpha)
            )
        }
    }
    Box(
        modifier = itemModifier,
        contentAlignment = Alignment.Center,
    ) {
        // Whenever the text is empty, the placeholder is shown, whether or not the item is
        // selected.
        Text(
            text = text.takeIf { it.isNotEmpty() } ?: placeholder,
            style = textStyle,
        )
    }
}

/**
 * Two items of equal weight are set apart by a dash. The item whose boundary matches the given
 * boundary is drawn as selected. Clicks are passed up unchanged, and the caller decides what the
 * new boundary is.
 */
@Composable
private fun SelectedResultLayout(
    startText: String,
    endText: String,
    startPlaceholder: String,
    endPlaceholder: String,
    boundary: RangeBoundary,
    onStartClick: () -> Unit,
    onEndClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 16.dp,
                vertical = 0.dp,
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The caller's weight and clickable come first in the chain. SelectedResultItem then
        // appends clip, background, border and height after them.
        SelectedResultItem(
            modifier = Modifier
                .weight(1f)
                .clickable(onClick = onStartClick),
            text = startText,
            placeholder = startPlaceholder,
            selected = boundary == RangeBoundary.START,
        )

        Text(
            text = "—",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
            style = AppTheme.typography.subtitle.copy(color = MaterialTheme.colors.onSurface),
        )

        SelectedResultItem(
            modifier = Modifier
                .weight(1f)
                .clickable(onClick = onEndClick),
            text = endText,
            placeholder = endPlaceholder,
            selected = boundary == RangeBoundary.END,
        )
    }
}
