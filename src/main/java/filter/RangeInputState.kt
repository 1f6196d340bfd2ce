/*
 * Builds the state for a filter block's min/max text inputs from the block's config and the range
 * stored in the view model. Each side's text is held locally. It is seeded from the stored range,
 * formatted for the value type, and re-synced whenever that range changes. Each edit updates its
 * own text at once, then writes a parsed value back to the view model while keeping the other
 * bound. Blocks without an input config give no state.
 */
package filter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.netease.huajia.unified_filter.model.FilterBlockConfig
import com.netease.huajia.unified_filter.model.RangeInputConfig
import filter2.FilterValueConverter
import filter3.FilterViewModel

internal class RangeInputState(
    val showMin: Boolean,
    val showMax: Boolean,
    val minText: String,
    val maxText: String,
    val minHint: String,
    val maxHint: String,
    val decimalPlaces: Int,
    val maxLength: Int,
    val onMinChanged: (String) -> Unit,
    val onMaxChanged: (String) -> Unit
)

@Composable
internal fun rememberRangeInputState(
    config: FilterBlockConfig.Range,
    viewModel: FilterViewModel
): RangeInputState? {
    /**
     * A block with no input config has nothing to edit, so the function yields null.
     */
    val inputConfig = config.inputConfig ?: return null
    val valueType = config.valueType
    
    // 从 ViewModel 获取范围值
    val selectedRange = viewModel.uiState.getRange(config.filterKey)
    
    // 内部状态管理输入文本
    var minText by remember { 
        // remember has no key, so this initial text is computed only once. Later changes to the
        // stored range reach the text only through the LaunchedEffect below.
        mutableStateOf(
            if (selectedRange?.getMinValue() != null) {
                FilterValueConverter.formatStorageValue(selectedRange.getMinValue(), valueType) ?: ""
            } else ""
        )
    }
    var maxText by remember { 
        mutableStateOf(
            if (selectedRange?.getMaxValue() != null) {
                FilterValueConverter.formatStorageValue(selectedRange.getMaxValue(), valueType) ?: ""
            } else ""
        )
    }
    
    // 当外部状态改变时，同步更新内部文本状态
    LaunchedEffect(selectedRange) {
        // A missing bound and a formatter result of null both become empty text.
        val newMinText = if (selectedRange?.getMinValue() != null) {
            FilterValueConverter.formatStorageValue(selectedRange.getMinValue(), valueType) ?: ""
        } else ""
        val newMaxText = if (selectedRange?.getMaxValue() != null) {
            FilterValueConverter.formatStorageValue(selectedRange.getMaxValue(), valueType) ?: ""
        } else ""
        
        // Writes happen only on a real difference, which avoids recomposing for a range that
        // formats to the current text.
        if (minText != newMinText) {
            minText = newMinText
        }
        if (maxText != newMaxText) {
            maxText = newMaxText
        }
    }
    
    /**
     * MAX_ONLY hides the min field and MIN_ONLY hides the max field; any other mode shows both.
     */
    val showMin = inputConfig.mode != RangeInputConfig.InputMode.MAX_ONLY
    val showMax = inputConfig.mode != RangeInputConfig.InputMode.MIN_ONLY

    /**
     * Each callback sends the other bound from selectedRange as read in this composition, or null
     * when that side is hidden. For example, in MIN_ONLY mode with a stored max of 100, typing a
     * min sends null as the max.
     */
    return RangeInputState(
        showMin = showMin,
        showMax = showMax,
        minText = minText,
        maxText = maxText,
        minHint = inputConfig.minHint ?: "",
        maxHint = inputConfig.maxHint ?: "",
        decimalPlaces = inputConfig.decimalPlaces,
        maxLength = inputConfig.maxLength,
        onMinChanged = { inputText ->
            minText = inputText
            val displayValue = FilterValueConverter.parseDisplayValue(inputText, valueType)
            viewModel.setRange(
                config.filterKey,
                displayValue,
                if (showMax) selectedRange?.getMaxValue() else null  // 保持原有的max值
            )
        },
        onMaxChanged = { inputText ->
            maxText = inputText
            val displayValue = FilterValueConverter.parseDisplayValue(inputText, valueType)
            viewModel.setRange(
                config.filterKey,
                if (showMin) selectedRange?.getMinValue() else null,  // 保持原有的min值
                displayValue
            )
        }
    )
}
