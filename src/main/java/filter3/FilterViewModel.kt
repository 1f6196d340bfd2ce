/*
 * Creates a FilterUiState in initialize and forwards selection actions to it. It also builds the
 * side-tab label each block shows from the current selection. initialize must be called before any
 * other member, because uiState is lateinit and reading it earlier throws.
 */
package filter3

import androidx.lifecycle.ViewModel
import com.netease.huajia.unified_filter.model.FilterBlockConfig
import com.netease.huajia.unified_filter.model.FilterOption
import filter2.FilterValueConverter

class FilterViewModel : ViewModel() {
    lateinit var uiState: FilterUiState
        private set

    fun initialize(config: FilterConfigWrapper, initialSelectedData: UnifiedFilterSelectedData) {
        uiState = FilterUiState(
            initialConfig = config,
            initialSelectedData = initialSelectedData
        )
    }

    fun clearSelection() {
        uiState.clearAll()
    }

    fun selectRange(config: FilterBlockConfig.Range, option: FilterOption.Range) {
        uiState.selectRangeOption(config, option)
    }

    fun selectTag(config: FilterBlockConfig.Tag, option: FilterOption.Tag) {
        uiState.toggleTagOption(config, option)
    }

    fun setRange(filterKey: String, minValue: Double?, maxValue: Double?) {
        uiState.setRange(filterKey, minValue, maxValue)
    }

    /**
     * Labels fall back to sideTabTitle whenever nothing usable is selected. For tags, the selected
     * options' titles are joined with "/", so {a, b} titled Red and Blue gives "Red/Blue".
     * Selected values with no matching option are skipped, and if none match, the title is shown.
     */
    fun getDisplayLabel(config: FilterBlockConfig): String {
        return when (config) {
            is FilterBlockConfig.Tag -> {
                val selectedValues = uiState.getSelectedValues(config.filterKey)
                if (selectedValues.isEmpty()) {
                    config.sideTabTitle
                } else {
                    uiState.getTagOptions(config)
                        .filter { it.value in selectedValues }
                        .map { it.title }
                        .ifEmpty { listOf(config.sideTabTitle) }
                        .joinToString("/")
                }
            }
            is FilterBlockConfig.Range -> {
                val range = uiState.getRange(config.filterKey)
                if (range == null || range.isUnbounded()) {
                    config.sideTabTitle
                } else {
                    // A stored range equal to a preset shows that preset's title; anything else is
                    // formatted from its bounds.
                    val matched = uiState.getRangeOptions(config).firstOrNull { option ->
                        FilterValueConverter.matchesRange(range, option)
                    }
                    matched?.title ?: formatRangeLabel(range, config)
                }
            }
            is FilterBlockConfig.Composite -> {
                // A child whose label equals its own title is treated as unselected and omitted,
                // so the composite shows only the children with selections, joined with "/", or
                // its own title when none remain.
                val labels = uiState.getActiveChildren(config)
                    .mapNotNull { child ->
                        val label = getDisplayLabel(child)
                        if (label == child.sideTabTitle) {
                            null
                        } else {
                            label
                        }
                    }
                labels.ifEmpty { listOf(config.sideTabTitle) }.joinToString("/")
            }
            is FilterBlockConfig.Shortcut -> config.sideTabTitle
        }
    }

    /**
     * Bounds that format to an empty string count as absent. The template follows which bounds
     * remain, and without a template the label falls back to "min-max", "min+" or the max alone.
     * For example, min "100" with no max uses sideTabMinOnlyFormat if set, else "100+".
     */
    private fun formatRangeLabel(
        range: SelectedRangeValue,
        config: FilterBlockConfig.Range,
    ): String {
        val inputConfig = config.inputConfig
        val valueType = config.valueType
        val minLabel = FilterValueConverter.formatStorageValue(range.getMinValue(), valueType).takeIf { it.isNotEmpty() }
        val maxLabel = FilterValueConverter.formatStorageValue(range.getMaxValue(), valueType).takeIf { it.isNotEmpty() }
        val template = when {
            minLabel != null && maxLabel != null -> inputConfig?.sideTabBothFormat
            minLabel != null -> inputConfig?.sideTabMinOnlyFormat
            maxLabel != null -> inputConfig?.sideTabMaxOnlyFormat
            else -> null
        }
        return when {
            template != null && minLabel != null && maxLabel != null ->
                String.format(template, minLabel, maxLabel)
            template != null && minLabel != null -> String.format(template, minLabel)
            template != null && maxLabel != null -> String.format(template, maxLabel)
            minLabel != null && maxLabel != null -> "$minLabel-$maxLabel"
            minLabel != null -> "$minLabel+"
            maxLabel != null -> maxLabel
            else -> ""
        }
    }
}
