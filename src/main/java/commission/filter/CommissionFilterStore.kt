/*
 * Keeps the commission list's sort order, filter options, current filter selections and quick
 * filter tags as Compose mutable state. applyFilterConfigs loads sort methods, side tabs, tags and
 * most option lists from a CommissionFilterPayloads. updateSelectedFilters replaces the whole
 * selection and rebuilds which quick tags count as selected. toggleQuicklyFilterTag flips one tag
 * and mirrors that into the matching selection. Both paths map tags to filters through
 * RequestFilterType ids and read the loaded lists, so configs need to be applied first, or the tag
 * lists are empty and option lookups find nothing.
 */
package commission.filter

import androidx.compose.runtime.mutableStateOf
import app.order.filter.RequestFilterType
import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.lanrarex.model.CommissionFilterOption
import com.netease.huajia.lanrarex.model.CommissionFilterPayloads
import com.netease.huajia.lanrarex.model.CommissionSideTab
import com.netease.huajia.lanrarex.model.CommissionSortMethod
import com.netease.huajia.lanrarex.model.CommissionTypeFilterOption
import filter.select.RangeParamForFilter

class CommissionFilterStore {
    // 排序方式
    val sortMethods = mutableStateOf<List<CommissionSortMethod>>(emptyList())
    val selectedSortMethod = mutableStateOf<CommissionSortMethod?>(null)

    /**
     * The first listed sort method is the default; it is null when no sort methods are loaded.
     */
    private val defaultSortMethod: CommissionSortMethod?
        get() = sortMethods.value.firstOrNull()

    fun isDefaultSortMethodSelected(): Boolean {
        // With no sort methods loaded there is nothing to choose, so the sort counts as default.
        if (sortMethods.value.isEmpty()) return true
        return selectedSortMethod.value == defaultSortMethod
    }

    // 快捷筛选标签
    val quicklyFilterTags = mutableStateOf<List<QuicklyFilterTag>>(emptyList())

    // 已选快捷筛选标签
    val selectedQuicklyFilterTags = mutableStateOf<List<QuicklyFilterTag>>(emptyList())

    // 商品类型
    val commissionTypeOptions = mutableStateOf<List<CommissionTypeFilterOption>>(emptyList())
    val selectedCommissionTypes = mutableStateOf<List<CommissionTypeFilterOption>>(emptyList())

    // 插画用途
    val artworkPurposeOptions = mutableStateOf<List<CommissionFilterOption>>(emptyList())
    val selectedArtworkPurpose = mutableStateOf<CommissionFilterOption?>(null)

    // 期望交付时间
    val deliveryTimeOptions = mutableStateOf<List<CommissionFilterOption>>(emptyList())
    val selectedDeliveryTime = mutableStateOf<CommissionFilterOption?>(null)

    // 价格范围
    val priceCentsRangeOptions = mutableStateOf<List<RangeParamForFilter>>(
        CommissionFilterPayloads.getPriceRanges(),
    )
    val selectedPriceCentsRange = mutableStateOf<RangeParamForFilter?>(null)

    // 支付方式
    val payMethodOptions = mutableStateOf<List<CommissionFilterOption>>(emptyList())
    val selectedPayMethods = mutableStateOf<List<CommissionFilterOption>>(emptyList())

    // 买家类型
    val buyerTypeOptions = mutableStateOf<List<CommonFilterOption>>(emptyList())
    val selectedBuyerType = mutableStateOf<List<CommonFilterOption>>(emptyList())

    // 侧标签（tab）
    val sideTabs = mutableStateOf<List<CommissionSideTab>>(emptyList())

    /**
     * Quick tags and the sort method are not counted; the result is true as soon as any one of the
     * six selections is non-empty or non-null.
     */
    fun hasActiveFilters(): Boolean {
        return selectedCommissionTypes.value.isNotEmpty() ||
                selectedArtworkPurpose.value != null ||
                selectedDeliveryTime.value != null ||
                selectedPriceCentsRange.value != null ||
                selectedPayMethods.value.isNotEmpty() ||
                selectedBuyerType.value.isNotEmpty()
    }

    fun clearSelections() {
        // Passing null everywhere empties the lists and clears the single choices. The quick tag
        // rebuild then deselects every tag whose tabId matches a side tab, while tags with no
        // matching side tab keep their state.
        updateSelectedFilters(null, null, null, null, null, null)
    }

    /**
     * Replaces every option list except price ranges, which keep the list set at construction;
     * null option lists from the payload become empty.
     */
    fun applyFilterConfigs(filterConfigs: CommissionFilterPayloads) {
        sortMethods.value = filterConfigs.sortMethods
        // The selected sort method is reset to the first one only when the new list is non-empty.
        // With an empty list the previous choice stays, yet isDefaultSortMethodSelected reports
        // true.
        if (filterConfigs.sortMethods.isNotEmpty()) {
            selectedSortMethod.value = defaultSortMethod
        }
        sideTabs.value = filterConfigs.sideTabs
        commissionTypeOptions.value = filterConfigs.typeFilterOptions ?: emptyList()
        artworkPurposeOptions.value = filterConfigs.artworkPurposeOptions ?: emptyList()
        deliveryTimeOptions.value = filterConfigs.deadlineOptions ?: emptyList()
        quicklyFilterTags.value = filterConfigs.quicklyFilterTags
        payMethodOptions.value = filterConfigs.payMethodPreferenceOptions ?: emptyList()
        buyerTypeOptions.value = filterConfigs.buyerTypeOptions ?: emptyList()
    }

    fun updateSelectedFilters(
        commissionTypeSelected: List<CommissionTypeFilterOption>?,
        artworkPurposeSelected: CommissionFilterOption?,
        deliveryTimeSelected: CommissionFilterOption?,
        priceCentsRangeSelected: RangeParamForFilter?,
        payMethodPreferenceSelected: List<CommissionFilterOption>?,
        buyerTypeSelected: List<CommonFilterOption>?,
    ) {
        selectedCommissionTypes.value = commissionTypeSelected ?: emptyList()
        selectedArtworkPurpose.value = artworkPurposeSelected
        selectedDeliveryTime.value = deliveryTimeSelected
        selectedPriceCentsRange.value = priceCentsRangeSelected
        selectedPayMethods.value = payMethodPreferenceSelected ?: emptyList()
        selectedBuyerType.value = buyerTypeSelected ?: emptyList()

        // Rebuilt from quicklyFilterTags in their listed order, so tag selection is derived from
        // the filter selections. A tag is kept only if the selection for its tab holds an option
        // matching the tag's id. For example, a pay method tag stays when selectedPayMethods holds
        // an option whose value equals that tag's id.
        selectedQuicklyFilterTags.value = quicklyFilterTags.value.mapNotNull { tag ->
            // 无对应侧标签时沿用原有的选中状态
            val tab = sideTabs.value.find { it.id == tag.tabId } ?: return@mapNotNull selectedQuicklyFilterTags.value.find { it == tag }
            // The side tab id picks the filter type. Commission types compare on option id, every
            // other type on option value. Tags on price range tabs, or on tabs whose id matches no
            // RequestFilterType, are always dropped.
            when (RequestFilterType.values().find { it.id == tab.id }) {
                RequestFilterType.COMMISSION_TYPE -> {
                    if (selectedCommissionTypes.value.any { it.id == tag.id }) tag else null
                }
                RequestFilterType.ARTWORK_PURPOSE -> {
                    if (selectedArtworkPurpose.value?.value == tag.id) tag else null
                }
                RequestFilterType.DELIVERY_TIME -> {
                    if (selectedDeliveryTime.value?.value == tag.id) tag else null
                }
                RequestFilterType.PAY_METHOD -> {
                    if (selectedPayMethods.value.any { it.value == tag.id }) tag else null
                }
                RequestFilterType.BUYER_TYPE -> {
                    if (selectedBuyerType.value.any { it.value == tag.id }) tag else null
                }
                null, RequestFilterType.PRICE_RANGE -> null
            }
        }
    }

    fun toggleQuicklyFilterTag(quicklyFilterTag: QuicklyFilterTag) {
        // 已选中则取消选中，否则加入已选
        val newSelectedTags = ArrayList<QuicklyFilterTag>()
        // Records whether the tag was selected before this call; every branch below uses it to
        // choose between removing and adding.
        var isSelected = false
        for (tag in selectedQuicklyFilterTags.value) {
            if (quicklyFilterTag != tag) {
                newSelectedTags.add(tag)
            } else {
                isSelected = true
            }
        }
        // A newly selected tag goes to the end, so the tags keep the order in which they were
        // picked.
        if (!isSelected) {
            newSelectedTags.add(quicklyFilterTag)
        }
        selectedQuicklyFilterTags.value = newSelectedTags

        // A tag without a tab changes only the tag list and no filter selection.
        if (quicklyFilterTag.tabId != null) {
            // Unlike updateSelectedFilters, this looks the type up from tabId directly, without
            // checking sideTabs.
            val filterType = quicklyFilterTag.tabId?.let { tabId ->
                RequestFilterType.values().find { it.id == tabId }
            }
            when (filterType) {
                RequestFilterType.COMMISSION_TYPE -> {
                    if (isSelected) {
                        selectedCommissionTypes.value = selectedCommissionTypes.value.filter {
                            it.id != quicklyFilterTag.id
                        }
                    } else {
                        // If no loaded option has the tag's id, the tag still becomes selected but
                        // the commission type selection is unchanged.
                        commissionTypeOptions.value.find { it.id == quicklyFilterTag.id }?.let {
                            // The plus builds a new list and reassigns value, so Compose sees the
                            // change.
                            selectedCommissionTypes.value += listOf(it)
                        }
                    }
                }
                RequestFilterType.ARTWORK_PURPOSE -> {
                    // Single-choice filter: the selection changes only if an option matches the
                    // tag, and deselecting clears the choice outright.
                    artworkPurposeOptions.value.find { it.value == quicklyFilterTag.id }?.let {
                        selectedArtworkPurpose.value = if (isSelected) null else it
                        if (!isSelected) {
                            selectedQuicklyFilterTags.value = newSelectedTags.filter { tag ->
                                tag.tabId != quicklyFilterTag.tabId || tag == quicklyFilterTag
                            }
                        }
                    }
                }
                RequestFilterType.DELIVERY_TIME -> {
                    deliveryTimeOptions.value.find { it.value == quicklyFilterTag.id }?.let {
                        selectedDeliveryTime.value = if (isSelected) null else it
                        if (!isSelected) {
                            // Only one tag per single-choice tab stays selected. For example, with
                            // tags A and B on the delivery tab and A selected, toggling B leaves
                            // [B] and sets the delivery time to B's option.
                            selectedQuicklyFilterTags.value = newSelectedTags.filter { tag ->
                                tag.tabId != quicklyFilterTag.tabId || tag == quicklyFilterTag
                            }
                        }
                    }
                }
                RequestFilterType.PAY_METHOD -> {
                    if (isSelected) {
                        // Multi-select: deselecting removes every option whose value equals the
                        // tag id, while selecting appends the matching option only if one is
                        // loaded.
                        selectedPayMethods.value = selectedPayMethods.value.filter {
                            it.value != quicklyFilterTag.id
                        }
                    } else {
                        payMethodOptions.value.find { it.value == quicklyFilterTag.id }?.let {
                            selectedPayMethods.value += listOf(it)
                        }
                    }
                }
                RequestFilterType.BUYER_TYPE -> {
                    if (isSelected) {
                        selectedBuyerType.value = selectedBuyerType.value.filter {
                            it.value != quicklyFilterTag.id
                        }
                    } else {
                        buyerTypeOptions.value.find { it.value == quicklyFilterTag.id }?.let {
                            selectedBuyerType.value += listOf(it)
                        }
                    }
                }
                // Price range tags and tab ids that match no RequestFilterType change only the tag
                // list.
                null, RequestFilterType.PRICE_RANGE -> Unit
            }
        }
    }
}
