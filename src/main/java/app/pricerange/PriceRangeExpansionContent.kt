/*
 * Shows a card where the user picks a minimum and maximum price on a stepped range slider, with a
 * title row for the current selection and reset and confirm buttons. The slider has one position
 * per entry in priceSteps, plus one extra top position that means "no upper limit". An incoming
 * (min, max?) pair is turned into slider indices and kept exact cents. Drags go through
 * onRangeDragged, which updates the indices and marks each side as changed. computeRangeState
 * derives what the title shows, and on confirm the result is turned back into a (min, max?) pair.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package app.pricerange

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.formatCurrencyValue
import app.button2.AppButtonMedium as PrimaryButton
import app.button2.AppHollowButton as SecondaryButton
import com.netease.huajia.R
import app.interaction.clickableHuajia
import app.price.PriceFormatter
import com.netease.huajia.R as ResourcesR
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement as LocalRangeSliderEnabled
import app.slider.RangeSlider
import app.theme.AppTheme
import compose.paddingAllInt
import compose.withAlpha
import kotlin.math.abs
import kotlin.math.roundToInt

// Selectable price steps, in cents; only some of them carry a tick label.
private val priceSteps = listOf(
    PriceNode(10_00, "10"),
    PriceNode(20_00),
    PriceNode(30_00),
    PriceNode(40_00),
    PriceNode(50_00, "50"),
    PriceNode(60_00),
    PriceNode(80_00),
    PriceNode(100_00),
    PriceNode(120_00),
    PriceNode(140_00),
    PriceNode(160_00),
    PriceNode(180_00),
    PriceNode(200_00, "200"),
    PriceNode(250_00),
    PriceNode(300_00),
    PriceNode(350_00),
    PriceNode(400_00),
    PriceNode(450_00),
    PriceNode(500_00),
)

/**
 * Both the number of steps and the slider's top value; slider position 19 sits one past the last
 * step index (18) and stands for the open-ended top.
 */
private val tickCount = priceSteps.size

// The extra entry at tickCount marks the open-ended "max+" position.
private val tickLabels = priceSteps.mapIndexedNotNull { index, node ->
    node.tickLabel?.let { index to it }
} + (tickCount to "")

/**
 * The title and button rows use this inset directly. The slider and tick labels subtract half of
 * (thumbTouchSize - thumbDotSize), giving 12 - 5 = 7dp, so the 10dp dot centred in its 20dp touch
 * box starts at the same 12dp line.
 */
private val horizontalPadding = 12.dp
private val sliderHeight = 3.dp
private val tickHeight = 4.dp
private val thumbTouchSize = 20.dp
private val thumbDotSize = 10.dp

/**
 * These colours read MaterialTheme, so they are composable getters and can only be read during
 * composition.
 */
private val brandColor @Composable get() = MaterialTheme.colorScheme.primary

private val cardBackground @Composable get() = brandColor.withAlpha(0.03f)

private val cardBorder @Composable get() = brandColor.withAlpha(0.12f)

/**
 * Clamps to the last step, so the open-ended position tickCount (19) gives the top price 500_00
 * instead of running past the list.
 */
private fun priceAtIndex(index: Int): Long {
    return priceSteps[index.coerceAtMost(priceSteps.lastIndex)].cents
}

/**
 * Returns the index of the step closest to the price, searching the sorted steps by bisection. It
 * never returns tickCount, so a finite price of 500_00 or more maps to index 18, not to the
 * open-ended position.
 */
private fun nearestStepIndex(priceCents: Long): Int {
    val steps = priceSteps
    if (priceCents <= steps.first().cents) return 0
    if (priceCents >= steps.last().cents) return steps.lastIndex

    var low = 0
    var high = steps.lastIndex
    // Keeps steps[low] <= priceCents < steps[high] until the two indices are adjacent; the early
    // returns above make this hold on entry.
    while (low < high - 1) {
        val mid = (low + high).ushr(1)
        if (steps[mid].cents <= priceCents) {
            low = mid
        } else {
            high = mid
        }
    }

    val lowDistance = abs(priceCents - steps[low].cents)
    val highDistance = abs(priceCents - steps[high].cents)
    // Ties go to the lower step: 70_00 is 10_00 away from both 60_00 (index 5) and 80_00 (index
    // 6), so index 5 is returned.
    return if (lowDistance <= highDistance) low else high
}

/**
 * Slider over positions 0..tickCount with 18 intermediate steps, which makes 20 snap points. It
 * draws its own track and tick dots and reports raw float ranges to onRangeChanged, which does the
 * rounding and validation.
 */
@Composable
private fun PriceRangeSlider(
    startIndex: Int,
    endIndex: Int,
    onRangeChanged: (ClosedFloatingPointRange<Float>) -> Unit,
) {
    // Per-thumb flags that enlarge the dot while that thumb is being dragged; both are cleared
    // when the drag finishes.
    val startDragging = remember { mutableStateOf(false) }
    val endDragging = remember { mutableStateOf(false) }

    val activeTrackColor = AppTheme.colors.primary
    val inactiveTrackColor = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder)

    // LocalRangeSliderEnabled is Material3's minimum-interactive-size enforcement local; providing
    // false keeps the slider from being padded out to the minimum touch target.
    CompositionLocalProvider(LocalRangeSliderEnabled provides false) {
        RangeSlider(
            value = startIndex.toFloat()..endIndex.toFloat(),
            onValueChange = { range ->
                val newStart = range.start.roundToInt()
                val newEnd = range.endInclusive.roundToInt()
                if (newStart != startIndex) startDragging.value = true
                if (newEnd != endIndex) endDragging.value = true
                onRangeChanged(range)
            },
            modifier = Modifier.padding(horizontal = horizontalPadding - (thumbTouchSize - thumbDotSize) / 2),
            valueRange = 0f..tickCount.toFloat(),
            onValueChangeFinished = {
                startDragging.value = false
                endDragging.value = false
            },
            startThumb = {
                ThumbDot(isDragging = startDragging.value)
            },
            endThumb = {
                ThumbDot(isDragging = endDragging.value)
            },
            track = { sliderState ->
                Canvas(modifier = Modifier
                    .fillMaxWidth()
                    .height(sliderHeight)) {
                    val trackHeightPx = sliderHeight.toPx()
                    val w = size.width
                    val cy = center.y

                    // activeRangeStart and activeRangeEnd are divided by tickCount, the top of
                    // valueRange, to turn them into a fraction of the width. For example, index 4
                    // on a 190px track gives x = 40px.
                    val startX = w * (sliderState.activeRangeStart / tickCount)
                    val endX = w * (sliderState.activeRangeEnd / tickCount)

                    // The inactive segment left of the start thumb is skipped when the start sits
                    // at position 0.
                    if (startX > 0f) {
                        drawLine(
                            color = inactiveTrackColor,
                            start = Offset(0f, cy),
                            end = Offset(startX, cy),
                            strokeWidth = trackHeightPx,
                            cap = StrokeCap.Round,
                        )
                    }

                    // Drawn after the left inactive segment, so it covers that segment's rounded
                    // end. It gets round caps only when it begins at the left edge, where it forms
                    // the track's outer end.
                    drawLine(
                        color = activeTrackColor,
                        start = Offset(startX, cy),
                        end = Offset(endX, cy),
                        strokeWidth = trackHeightPx,
                        cap = if (startX <= 0f) StrokeCap.Round else StrokeCap.Butt,
                    )

                    if (endX < w) {
                        drawLine(
                            color = inactiveTrackColor,
                            start = Offset(endX, cy),
                            end = Offset(w, cy),
                            strokeWidth = trackHeightPx,
                            cap = StrokeCap.Round,
                        )
                    } else {
                        // Rounded cap for the active track when it reaches the end.
                        drawLine(
                            color = activeTrackColor,
                            start = Offset(endX - 1f, cy),
                            end = Offset(w, cy),
                            strokeWidth = trackHeightPx,
                            cap = StrokeCap.Round,
                        )
                    }

                    val tickR = tickHeight.toPx() / 2f
                    // Dots are drawn only at labelled positions: 0, 4, 12 and the open-ended 19.
                    // They are coloured from the startIndex..endIndex props rather than the live
                    // slider state.
                    tickLabels.forEach { (i, _) ->
                        val frac = i.toFloat() / tickCount
                        val color = if (i in startIndex..endIndex) activeTrackColor else inactiveTrackColor
                        drawCircle(
                            color = color,
                            radius = tickR,
                            center = Offset(w * frac, cy),
                        )
                    }
                }
            },
            alignment = Alignment.Center,
            steps = tickCount - 1,
        )
    }
}

/**
 * The dot grows from 10dp to 20dp in diameter while dragged, inside a fixed 20dp box, so the
 * slider's layout does not shift during the animation.
 */
@Composable
private fun ThumbDot(isDragging: Boolean) {
    val dotRadiusDp by animateDpAsState(
        targetValue = if (isDragging) thumbDotSize * 2 else thumbDotSize,
        label = "ThumbDotSize",
    )
    Box(
        modifier = Modifier
            .size(thumbTouchSize),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .size(dotRadiusDp)
                .border(1.dp, brandColor, CircleShape)
                .background(AppTheme.colors.primary, CircleShape),
        )
    }
}

@Composable
private fun TickLabels() {
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding - (thumbTouchSize - thumbDotSize) / 2),
    ) {
        // Each label's left edge is placed at its thumb centre: half the touch box plus the
        // fraction of the usable width. For index 12 of 19 with maxWidth 320dp, that is 10 + 300 ×
        // 12/19 ≈ 199.5dp. The entry at tickCount has an empty label.
        tickLabels.forEach { (index, label) ->
            Text(
                text = label,
                color = brandColor,
                modifier = Modifier.offset(
                    x = thumbTouchSize / 2 + (maxWidth - thumbTouchSize) * (index.toFloat() / tickCount),
                ),
            )
        }
    }
}

/**
 * Renders "symbol start+" when only a lower bound applies. Otherwise it renders "symbol start -
 * symbol end", with a "+" after end when the top is open-ended.
 */
@Composable
private fun TitleRow(
    range: PriceRangePresentation,
) {
    Row(
        modifier = Modifier.padding(horizontal = horizontalPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.price_range_title),
            color = MaterialTheme.colorScheme.onSurface,
            style = AppTheme.text.subtitle1,
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = PriceFormatter.currencySymbol(false),
            color = brandColor,
            style = AppTheme.text.body2,
        )
        Text(
            text = formatCurrencyValue(range.startCents) + if (range.isStartOnly) "+" else "",
            color = brandColor,
            style = AppTheme.text.subtitle1,
        )
        if (!range.isStartOnly) {
            Spacer(modifier = Modifier.width(1.dp))
            Text(
                text = "-",
                color = brandColor,
                style = AppTheme.text.body2,
            )
            Spacer(modifier = Modifier.width(1.dp))
            Text(
                text = PriceFormatter.currencySymbol(false),
                color = brandColor,
                style = AppTheme.text.body2,
            )
            Text(
                text = formatCurrencyValue(range.endCents) + if (range.isMaxPlus) "+" else "",
                color = brandColor,
                style = AppTheme.text.subtitle1,
            )
        }
    }
}

private val priceRangeMinPrice: Long get() = priceSteps.first().cents
private val priceRangeMaxPrice: Long get() = priceSteps.last().cents

/**
 * range is (minCents, maxCents or null for no upper limit), or null for no selection.
 * onRangeConfirmed receives the same shape, and onDismiss is called instead when neither thumb was
 * moved.
 */
@Composable
fun PriceRangeExpansionContent(
    range: Pair<Long, Long?>?,
    onRangeConfirmed: (min: Long, max: Long?) -> Unit,
    onDismiss: () -> Unit,
    onRangeReset: () -> Unit,
) {
    // The remembered initial values let the first frame show the incoming range. The
    // LaunchedEffect below repeats this and also resets everything, including the changed flags,
    // whenever range changes.
    val startIndex = remember {
        mutableIntStateOf(range?.let { nearestStepIndex(it.first) } ?: 0)
    }
    val endIndex = remember {
        mutableIntStateOf(range?.second?.let { nearestStepIndex(it) } ?: tickCount)
    }
    // Exact incoming cents are kept apart from the snapped indices, so an untouched side keeps its
    // precise value (e.g. 70_50) even though its thumb sits on the nearest step.
    val startCents = remember { mutableStateOf(range?.first ?: priceRangeMinPrice) }
    val endCents = remember { mutableStateOf(range?.second) }
    val startChanged = remember { mutableStateOf(false) }
    val endChanged = remember { mutableStateOf(false) }

    LaunchedEffect(range) {
        startChanged.value = false
        endChanged.value = false
        if (range == null) {
            startCents.value = priceRangeMinPrice
            endCents.value = null
            startIndex.intValue = 0
            endIndex.intValue = tickCount
        } else {
            val min = range.first
            val max = range.second
            startCents.value = min
            endCents.value = max
            startIndex.intValue = nearestStepIndex(min)
            endIndex.intValue = if (max != null) nearestStepIndex(max) else tickCount
        }
    }

    // Recomputed only when one of the six states it reads changes; the title and confirm action
    // both use this result.
    val state by remember {
        derivedStateOf {
            computeRangeState(
                startChanged, startIndex, startCents,
                endChanged, endIndex, endCents,
            )
        }
    }

    // The 12dp outer padding comes before background and border, so the card is inset from the
    // clickable area. The no-op click handler has no indication and no debounce.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickableHuajia("", indication = null, debounceMillis = 0L, onClick = {})
            .paddingAllInt(12)
            .background(cardBackground, RoundedCornerShape(8.dp))
            .border(0.5.dp, cardBorder, RoundedCornerShape(8.dp))
            .padding(horizontal = 0.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(29.dp),
    ) {
        TitleRow(range = state)

        Column(verticalArrangement = Arrangement.spacedBy(1.dp)) {
            PriceRangeSlider(
                startIndex = startIndex.intValue,
                endIndex = endIndex.intValue,
                onRangeChanged = { range ->
                    onRangeDragged(
                        startIndex, startChanged,
                        endIndex, endChanged, range,
                    )
                },
            )
            TickLabels()
        }

        BottomButtons(
            onConfirm = {
                onConfirmIfChanged(
                    startChanged, endChanged,
                    onDismiss, onRangeConfirmed, state,
                )
            },
            onReset = onRangeReset,
        )
    }
}

/**
 * Rounds the slider's float range to step indices and stores them, marking only the side whose
 * index changed.
 */
private fun onRangeDragged(
    startIndex: MutableIntState,
    startChanged: MutableState<Boolean>,
    endIndex: MutableIntState,
    endChanged: MutableState<Boolean>,
    range: ClosedFloatingPointRange<Float>,
) {
    val newStart = range.start.roundToInt()
    val newEnd = range.endInclusive.roundToInt()
    // Rejects any range where the thumbs would meet or cross, so at least one step always
    // separates start and end.
    if (newStart >= newEnd) return
    if (startIndex.intValue != newStart) {
        startIndex.intValue = newStart
        startChanged.value = true
    }
    if (endIndex.intValue != newEnd) {
        endIndex.intValue = newEnd
        endChanged.value = true
    }
}

/**
 * Dismisses without reporting when nothing was dragged.
 */
private fun onConfirmIfChanged(
    startChanged: MutableState<Boolean>,
    endChanged: MutableState<Boolean>,
    onDismiss: () -> Unit,
    onRangeConfirmed: (min: Long, max: Long?) -> Unit,
    state: PriceRangePresentation,
) {
    if (!startChanged.value && !endChanged.value) {
        onDismiss()
        return
    }
    // An open-ended top or a start-only range is reported as a null max.
    val max = if (state.isMaxPlus || state.isStartOnly) null else state.endCents
    onRangeConfirmed(state.startCents, max)
}

@Composable
private fun BottomButtons(
    onConfirm: () -> Unit,
    onReset: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(11.dp),
    ) {
        SecondaryButton(
            text = stringResource(R.string.reset),
            modifier = Modifier.weight(1f),
            onClick = onReset,
        )
        PrimaryButton(
            text = stringResource(ResourcesR.string.confirm),
            modifier = Modifier.weight(1f),
            onClick = onConfirm,
        )
    }
}

/**
 * An untouched side keeps its exact incoming cents. A null incoming max counts as the top price
 * 500_00 and as open-ended. A dragged side uses its step price, and a dragged end at position 19
 * is open-ended.
 */
private fun computeRangeState(
    startChanged: MutableState<Boolean>,
    startIndex: MutableIntState,
    startCents: MutableState<Long>,
    endChanged: MutableState<Boolean>,
    endIndex: MutableIntState,
    endCents: MutableState<Long?>,
): PriceRangePresentation {
    val start = if (startChanged.value) priceAtIndex(startIndex.intValue) else startCents.value
    val end = if (endChanged.value) priceAtIndex(endIndex.intValue) else endCents.value ?: priceRangeMaxPrice
    val isMaxPlus = if (endChanged.value) endIndex.intValue >= tickCount
    else endCents.value == null
    // Example: with incoming (600_00, null) and no drags, start 600_00 > end 500_00, so the title
    // shows "600+" style text. Dragging the start to index 18 with the end left at 19 gives start
    // 500_00 at the top price with an open end, which is also start-only.
    val isStartOnly = start > end || (start >= priceRangeMaxPrice && isMaxPlus)
    return PriceRangePresentation(
        startCents = start,
        endCents = end,
        isMaxPlus = isMaxPlus,
        isStartOnly = isStartOnly,
    )
}
