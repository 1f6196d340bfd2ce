/*
 * Renders a price-range filter made of a flow of preset range tags plus a min/max text input row,
 * both driving one selected range that the caller holds. Tapping a tag selects it, or clears the
 * selection if that tag is already selected. Typing in either field emits a new untitled range
 * that pairs the parsed cents with the other bound from the current selection. Local text state
 * keeps what the user typed and is resynced only when the selected range changes from outside. A
 * second overload binds the change callback to a MutableState.
 */
package app.filter.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import app.common.formatCurrencyValue
import app.common.toCentsOrNull
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import utils.pxToDp
import com.google.accompanist.flowlayout.FlowRow
import filter.select.RangeParamForFilter
import form.FormTextRangeRow

/**
 * Stateless version: tags are matched to the selection by getId(), and every change, including
 * deselection to null, goes through onSelectedPriceCentsRangeChanged, so the caller must pass the
 * new value back in as selectedPriceCentsRange for the UI to update.
 */
@Composable
fun PriceRangeSelectorForFilter(
    modifier: Modifier = Modifier,
    selectablePriceCentsRangeList: List<RangeParamForFilter>,
    selectedPriceCentsRange: RangeParamForFilter?,
    decimalPlaces: Int,
    maxLength: Int,
    onSelectedPriceCentsRangeChanged: (RangeParamForFilter?) -> Unit
) {
    // Measured width of the first option tag in px, used to size the input row
    val firstOptionWidth = remember { mutableIntStateOf(0) }

    Column(
        modifier = modifier
    ) {
        // With an empty list no tags render and firstOptionWidth stays 0, so the input row falls
        // back to twice the minimum tag width.
        if (selectablePriceCentsRangeList.isNotEmpty()) {
            FlowRow(
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
                mainAxisSpacing = SelectorLayoutConfig.itemSpacing,
                crossAxisSpacing = SelectorLayoutConfig.itemSpacing,
            ) {
                // Only the tag at index 0 reports its size; that measured px width drives the
                // input row width further down.
                selectablePriceCentsRangeList.forEachIndexed { index, range ->
                    val isSelected = selectedPriceCentsRange?.getId() == range.getId()
                    AppSelectableTag(
                        name = range.title,
                        tagSelectStatus = if (isSelected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                        padding = PaddingValues(8.dp),
                        modifier = Modifier
                            .widthIn(min = getFilterTagItemMinWidth())
                            .then(
                                if (index == 0) {
                                    Modifier.onSizeChanged { firstOptionWidth.intValue = it.width }
                                } else {
                                    Modifier
                                }
                            ),
                        onClick = {
                            if (isSelected) {
                                // Tapping the already selected tag clears the selection instead of
                                // emitting the same range again.
                                onSelectedPriceCentsRangeChanged(null)
                            } else {
                                onSelectedPriceCentsRangeChanged(range)
                            }
                        }
                    )
                }
            }
        }

        // Bounds in cents from the current selection; either one may be null for an open-ended
        // range, and both are null when nothing is selected.
        val minCents = selectedPriceCentsRange?.range?.first
        val maxCents = selectedPriceCentsRange?.range?.second
        // Text is held locally so in-progress input survives recomposition; remember has no keys,
        // so it is seeded once from the initial selection and later kept in sync by the effect
        // below.
        val minState = remember { mutableStateOf(minCents?.formatCurrencyValue()) }
        val maxState = remember { mutableStateOf(maxCents?.formatCurrencyValue()) }
        // Rewrites a field only when its parsed cents differ from the selection. For example,
        // picking a tag with different bounds replaces both fields with its formatted values,
        // while a range that came from the user's own typing parses back equal and the text stays
        // as typed.
        LaunchedEffect(minCents, maxCents) {
            if (minState.value?.toCentsOrNull() != minCents) {
                minState.value = minCents?.formatCurrencyValue()
            }
            if (maxState.value?.toCentsOrNull() != maxCents) {
                maxState.value = maxCents?.formatCurrencyValue()
            }
        }

        // Width equals two first-tag widths plus one spacing, lining up with two tags in a row; it
        // uses two minimum tag widths until the first tag is measured.
        FormTextRangeRow(
            modifier = Modifier.width(
                (if (firstOptionWidth.intValue > 0) pxToDp(firstOptionWidth.intValue * 2) else getFilterTagItemMinWidth() * 2) +
                    SelectorLayoutConfig.itemSpacing
            ),
            inputMinValue = minState.value.orEmpty(),
            inputMaxValue = maxState.value.orEmpty(),
            minHint = "最低",
            maxHint = "最高",
            onMinValueChanged = { value ->
                minState.value = value
                onSelectedPriceCentsRangeChanged(RangeParamForFilter(title = "", range = value.toCentsOrNull() to maxCents))
            },
            onMaxValueChanged = { value ->
                maxState.value = value
                onSelectedPriceCentsRangeChanged(RangeParamForFilter(title = "", range = minCents to value.toCentsOrNull()))
            },
            decimalPlaces = decimalPlaces,
            maxLength = maxLength,
        )
    }
}


/**
 * Stateful convenience overload: it reads the selection from the MutableState and writes every
 * change, including null, straight back into it.
 */
@Composable
fun PriceRangeSelectorForFilter(
    modifier: Modifier = Modifier,
    selectablePriceCentsRangeList: List<RangeParamForFilter>,
    selectedPriceCentsRange: MutableState<RangeParamForFilter?>,
    decimalPlaces: Int,
    maxLength: Int,
) {
    PriceRangeSelectorForFilter(
        modifier = modifier,
        selectablePriceCentsRangeList = selectablePriceCentsRangeList,
        selectedPriceCentsRange = selectedPriceCentsRange.value,
        decimalPlaces = decimalPlaces,
        maxLength = maxLength,
        onSelectedPriceCentsRangeChanged = { newRange ->
            selectedPriceCentsRange.value = newRange
        }
    )
}
