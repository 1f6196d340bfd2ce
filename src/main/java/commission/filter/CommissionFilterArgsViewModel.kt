/*
 * Holds the filter choices handed to the filter page and exposes them for the page to read and
 * edit. updateFromArgs copies each option list from FilterPageArgs into a plain property with a
 * private setter. It copies each current selection into Compose mutable state, so UI that reads it
 * recomposes on change. The option lists can only be replaced through updateFromArgs, while the
 * selection states can also be written from outside.
 */
package commission.filter

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.lanrarex.model.CommissionFilterOption
import com.netease.huajia.lanrarex.model.CommissionSideTab
import com.netease.huajia.lanrarex.model.CommissionTypeFilterOption
import com.netease.huajia.home_projects.ui.filter.CommissionFilterActivity
import filter.select.RangeParamForFilter

class CommissionFilterArgsViewModel : ViewModel() {
    // 商品类型
    var commissionTypeOptions: List<CommissionTypeFilterOption> = emptyList()
        private set
    /**
     * Despite its name, this state holds the selected commission types, not the options;
     * updateFromArgs fills it from commissionTypeSelected.
     */
    val commissionTypeOptionsState = mutableStateOf<List<CommissionTypeFilterOption>>(emptyList())

    // 插画用途
    var artworkPurposeOptions: List<CommissionFilterOption> = emptyList()
        private set
    val artworkPurposeSelectedState = mutableStateOf<CommissionFilterOption?>(null)

    // 期望交付时间
    var deliveryTimeOptions: List<CommissionFilterOption> = emptyList()
        private set
    val deliveryTimeSelectedState = mutableStateOf<CommissionFilterOption?>(null)

    // 价格范围
    var priceCentsRangeOptions: List<RangeParamForFilter> = emptyList()
        private set
    val priceCentsRangeSelectedState = mutableStateOf<RangeParamForFilter?>(null)

    // 支付方式
    var payMethodOptions: List<CommissionFilterOption> = emptyList()
        private set
    val payMethodSelectedState = mutableStateOf<List<CommissionFilterOption>>(emptyList())

    // 买家类型
    var buyerTypeOptions: List<CommonFilterOption> = emptyList()
        private set
    val buyerTypeSelectedState = mutableStateOf<List<CommonFilterOption>>(emptyList())

    // 侧标签
    var sideTabs: List<CommissionSideTab> = emptyList()
        private set

    /**
     * Multi-select choices that arrive as null become empty lists, so readers never see null
     * there. Single choices (artwork purpose, price range, delivery time) keep null to mean
     * nothing is picked. Side tabs are copied without any state.
     */
    fun updateFromArgs(args: CommissionFilterActivity.FilterPageArgs) {
        commissionTypeOptions = args.commissionTypeOptions
        commissionTypeOptionsState.value = args.commissionTypeSelected ?: emptyList()

        artworkPurposeOptions = args.artworkPurposeOptions
        artworkPurposeSelectedState.value = args.artworkPurposeSelected

        priceCentsRangeOptions = args.priceCentsRangeOptions
        priceCentsRangeSelectedState.value = args.priceCentsRangeSelected

        deliveryTimeOptions = args.deliveryTimeOptions
        deliveryTimeSelectedState.value = args.deliveryTimeSelected

        payMethodOptions = args.payMethodPreferenceOptions
        payMethodSelectedState.value = args.payMethodPreferenceSelected ?: emptyList()

        buyerTypeOptions = args.buyerTypeOptions
        buyerTypeSelectedState.value = args.buyerTypeSelected ?: emptyList()

        sideTabs = args.sideTabs
    }
}
