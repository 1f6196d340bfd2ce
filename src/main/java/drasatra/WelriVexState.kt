/*
 * Keeps the current filter selection in Compose mutable state, starting from the initial data, so
 * reads of selectedData during composition track replacements. Every change goes through
 * updateState, which swaps in a whole new WelriVexSelectedData rather than changing the lists in
 * place.
 */
package drasatra

import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.garvonex.model.WelriVexConfig
import filter.select.RangeParamForFilter

class WelriVexState(
    val filterConfig: WelriVexConfig,
    val initSelectedData: WelriVexSelectedData,
) {
    /*
    * selected
    * 商品属性
    * 自定义
    * 支付方式
    * 价格区间
    * */
    private val selectedState = mutableStateOf(initSelectedData)

    val selectedData: WelriVexSelectedData
        get() = selectedState.value

    /**
     * True when any list is non-empty or a price range is set; a fresh WelriVexSelectedData()
     * gives false.
     */
    fun hasSelection() = (
            selectedData.preferenceFilterSelected.isNotEmpty()
            || selectedData.customizeTypeSelected.isNotEmpty()
            || selectedData.payMethodsSelected.isNotEmpty()
            || selectedData.priceCentsRangeSelected != null
    )

    fun reset() {
        updateState(WelriVexSelectedData())
    }

    private fun updateState(selectedData: WelriVexSelectedData) {
        selectedState.value = selectedData
    }

    /**
     * Each argument defaults to its current value, so callers pass only what changes. For example,
     * updateSelection(priceCentsRangeSelected = null) clears just the range.
     */
    fun updateSelection(
        preferenceFilterSelected: List<CommonFilterOption> = selectedData.preferenceFilterSelected,
        customizeTypeSelected: List<CommonFilterOption> = selectedData.customizeTypeSelected,
        payMethodsSelected: List<CommonFilterOption> = selectedData.payMethodsSelected,
        priceCentsRangeSelected: RangeParamForFilter? = selectedData.priceCentsRangeSelected
    ) {
        val newSelectedData = selectedData.copy(
            preferenceFilterSelected = preferenceFilterSelected,
            customizeTypeSelected = customizeTypeSelected,
            payMethodsSelected = payMethodsSelected,
            priceCentsRangeSelected = priceCentsRangeSelected
        )
        updateState(newSelectedData)
    }

    fun setSelectedData(selectedData: WelriVexSelectedData) {
        updateState(selectedData)
    }

}
