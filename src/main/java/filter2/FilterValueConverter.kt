/*
 * Converts range filter bounds between stored Double values and the strings in search input
 * fields, and checks whether a selection equals a preset range option.
 */
package filter2

import app.common.formatCurrencyValue
import app.common.toCentsOrNull
import com.netease.huajia.unified_filter.model.FilterOption
import filter3.SelectedRangeValue
import search.filter2.ValueType

object FilterValueConverter {

    /**
     * 将筛选区间最小最大数值转换为搜索输入框默认字符串
     */
    fun formatStorageValue(storageValue: Double?, valueType: ValueType): String {
        if (storageValue == null) return ""
        return when(valueType){
            // Fractions are truncated, so 3.9 shows as "3".
            ValueType.INT -> storageValue.toLong().toString()
            ValueType.FLOAT -> storageValue.toString()
            ValueType.PRICE -> storageValue.toLong().formatCurrencyValue()
        }
    }

    /**
     * 将搜索筛选输入框最大最小输入值转换为筛选参数值
     */
    fun parseDisplayValue(displayValue: String, valueType: ValueType): Double? {
        if (displayValue.isBlank()) return null
        return when (valueType) {
            // Decimals are kept even for INT, so "3.5" parses to 3.5, and unparseable text gives
            // null.
            ValueType.INT -> displayValue.toDoubleOrNull()
            ValueType.FLOAT -> displayValue.toDoubleOrNull()
            ValueType.PRICE -> displayValue.toCentsOrNull()?.toDouble()
        }
    }

    /**
     * 检查当前选中的 range 值是否匹配 option 的 range
     */
    fun matchesRange(selected: SelectedRangeValue?, option: FilterOption.Range): Boolean {
        if (selected == null) return false
        // An unbounded selection never matches any option, and otherwise both bounds must be
        // exactly equal.
        if (selected.isUnbounded()) return false
        return selected.getMinValue() == option.minValue &&
                selected.getMaxValue() == option.maxValue
    }

}
