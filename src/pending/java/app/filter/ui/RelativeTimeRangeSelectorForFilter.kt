/*
 * Shows relative time ranges as wrapping selectable tags bound to a MutableState that the caller
 * owns. It can also show a text field for a custom end value. The first tag's measured width is
 * stored and reused as the text field's width, so the field lines up with the tags.
 */
package app.filter.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import app.util.pxToDp
import com.google.accompanist.flowlayout.FlowRow
import filter.select.RangeParamForFilter
import form.FormSingeTextRow

@Composable
fun RelativeTimeRangeSelectorForFilter(
    selectableRangeList: List<RangeParamForFilter>,
    selectedRange: MutableState<RangeParamForFilter?>,
    showCustomInput: Boolean,
    modifier: Modifier = Modifier,
    customLabel: String = ""
) {
    // 记录第一个标签的宽度，用于自定义输入框
    var width by remember {
        // Starts at 0 px, so the custom field has zero width until the first tag has been laid
        // out.
        mutableIntStateOf(0)
    }
    Column(
        modifier = modifier
    ) {
        // When there are no preset ranges, the whole FlowRow is skipped, and that includes the
        // custom input even when showCustomInput is true.
        if(selectableRangeList.isNotEmpty()) {
            FlowRow(
                modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                mainAxisSpacing = SelectorLayoutConfig.itemSpacing,
                crossAxisSpacing = SelectorLayoutConfig.itemSpacing
            ) {
                selectableRangeList.forEachIndexed { index, range ->
                    val isSelected = selectedRange.value?.id == range.id
                    AppSelectableTag(
                        text = range.title,
                        status = if(isSelected) TagSelectStatus.SELECTED else TagSelectStatus.UNSELECTED,
                        onClick = {
                            if(isSelected) {
                                // Tapping the selected tag clears the selection, and tapping
                                // another tag replaces it, so at most one range is selected at a
                                // time.
                                selectedRange.value = null
                            } else {
                                selectedRange.value = range
                            }
                        },
                        modifier = Modifier
                            .then(if(index == 0) Modifier.onSizeChanged { width = it.width } else Modifier)
                            .widthIn(min = getFilterTagItemMinWidth()),
                        contentPadding = PaddingValues(8.dp)
                    )
                }
                if(showCustomInput) {
                    // With nothing selected, start defaults to 0 and end defaults to null, so the
                    // field starts out empty.
                    val currentRange = selectedRange.value?.range ?: Pair(0L, null)
                    val start = currentRange.first
                    val end = currentRange.second
                    // Each edit stores a new range with an empty id that keeps the current start
                    // and parses the text as the end. Text that is not a whole number, such as
                    // "3a", gives a null end. Because the new id is empty, preset tags no longer
                    // show as selected unless one of them has an empty id.
                    FormSingeTextRow(
                        Modifier.width(pxToDp(width)),
                        end?.toString()?:"",
                        { text ->
                            selectedRange.value = RangeParamForFilter("", Pair(start, text.toLongOrNull()))
                        },
                        customLabel,
                        0,
                        3
                    )
                }
            }
        }
    }
}
