/*
 * Connects product price and delivery-time filters to the unified filter model. buildFilterBlocks
 * declares two range blocks keyed dm_price and dm_delivery_delay. buildFilterValues writes chosen
 * values into UnifiedFilterSelectedData under those same keys, and the three getters read them
 * back. The key strings in all these places must stay identical, or a value written in one place
 * is not found by another. Prices move as Long cents on the outside and as Double inside
 * SelectedRangeValue.
 */
package app.productfilter

import com.netease.huajia.unified_filter.model.FilterBlockConfig
import com.netease.huajia.unified_filter.model.RangeInputConfig
import filter3.FilterConfigWrapper
import filter3.SelectedRangeValue
import filter3.UnifiedFilterSelectedData
import search.filter2.ValueType

object ProductFilterFactory {

    /**
     * 构建筛选块配置
     *
     * @param priceTitle 价格标题
     * @param priceMinHint 价格最小值提示
     * @param priceMaxHint 价格最大值提示
     * @param turnaroundTitle 交付时间标题
     * @param turnaroundHint 最大交付天数提示
     */
    fun buildFilterBlocks(
        priceTitle: String,
        priceMinHint: String,
        priceMaxHint: String,
        turnaroundTitle: String,
        turnaroundHint: String
    ): FilterConfigWrapper {
        // Price takes both a min and a max, with maxLengthRaw 6 and 2 decimal places, and it has
        // no preset options.
        val priceBlock = FilterBlockConfig.Range(
            sideTabId = "dm_price",
            sideTabTitle = priceTitle,
            filterKey = "dm_price",
            title = priceTitle,
            presetOptions = emptyList(),
            inputConfig = RangeInputConfig(
                mode = RangeInputConfig.InputMode.BOTH,
                minHint = priceMinHint,
                maxHint = priceMaxHint,
                maxLengthRaw = 6,
                decimalPlacesRaw = 2,
                null,
                null,
                null
            ),
            valueType = ValueType.PRICE
        )

        // Delivery time takes only an upper bound with 0 decimal places, which matches the Int
        // maxDeliveryDays it maps to.
        val deliveryDelayBlock = FilterBlockConfig.Range(
            sideTabId = "dm_delivery_delay",
            sideTabTitle = turnaroundTitle,
            filterKey = "dm_delivery_delay",
            title = turnaroundTitle,
            presetOptions = emptyList(),
            inputConfig = RangeInputConfig(
                mode = RangeInputConfig.InputMode.MAX_ONLY,
                minHint = null,
                maxHint = turnaroundHint,
                maxLengthRaw = 6,
                decimalPlacesRaw = 0,
                null,
                null,
                null
            ),
            valueType = ValueType.INT
        )

        return FilterConfigWrapper(listOf(priceBlock, deliveryDelayBlock), emptyList())
    }

    /**
     * 从值对象构建 UnifiedFilterSelectedData
     *
     * @param minPriceCents 最小价格（分）
     * @param maxPriceCents 最大价格（分）
     * @param maxDeliveryDays 最大交付天数
     */
    fun buildFilterValues(
        minPriceCents: Long?,
        maxPriceCents: Long?,
        maxDeliveryDays: Int?
    ): UnifiedFilterSelectedData {
        var data = UnifiedFilterSelectedData.empty()

        // The price range is added when at least one bound is set, e.g. min 1000 with max null
        // gives minValue 1000.0 and maxValue null.
        if (minPriceCents != null || maxPriceCents != null) {
            data = data.withRange(
                "dm_price",
                SelectedRangeValue(
                    minValue = minPriceCents?.toDouble(),
                    maxValue = maxPriceCents?.toDouble()
                )
            )
        }

        // The delivery range always has a null min because only a maximum can be entered.
        if (maxDeliveryDays != null) {
            data = data.withRange(
                "dm_delivery_delay",
                SelectedRangeValue(
                    minValue = null,
                    maxValue = maxDeliveryDays.toDouble()
                )
            )
        }

        return data
    }

    /**
     * 从筛选数据提取最小价格
     */
    fun getMinPrice(data: UnifiedFilterSelectedData): Long? {
        // The result is null if there is no active dm_price range or it has no min; toLong
        // truncates, so 1999.9 becomes 1999.
        return data.getActiveRange("dm_price")?.minValue?.toLong()
    }

    /**
     * 从筛选数据提取最大价格
     */
    fun getMaxPrice(data: UnifiedFilterSelectedData): Long? {
        return data.getActiveRange("dm_price")?.maxValue?.toLong()
    }

    /**
     * 从筛选数据提取最大交付天数
     */
    fun getMaxDeliveryDays(data: UnifiedFilterSelectedData): Int? {
        // toInt truncates a fractional day count, and the result is null when the range or its max
        // is absent.
        return data.getActiveRange("dm_delivery_delay")?.maxValue?.toInt()
    }
}
