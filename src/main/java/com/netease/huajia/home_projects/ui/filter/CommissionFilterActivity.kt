package com.netease.huajia.home_projects.ui.filter

import androidx.activity.result.ActivityResultCallback
import app.nav.ActivityArgs
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.lanrarex.model.CommissionFilterOption
import com.netease.huajia.lanrarex.model.CommissionSideTab
import com.netease.huajia.lanrarex.model.CommissionTypeFilterOption
import filter.select.RangeParamForFilter
import kotlinx.parcelize.Parcelize

/**
 * The commission filter screen's launch types, as the home commission page and the filter page's
 * view model (commission/filter/CommissionFilterArgsViewModel) name them. The screen's page is
 * lanrarex/ui/filter/CommissionFilterPageKt.
 */
object CommissionFilterActivity {

    /** Every option list of the filter screen with the current selection in each. */
    @Parcelize
    data class FilterPageArgs(
        val fromHomePage: Boolean,
        val sideTabs: List<CommissionSideTab>,
        val commissionTypeOptions: List<CommissionTypeFilterOption>,
        val commissionTypeSelected: List<CommissionTypeFilterOption>?,
        val artworkPurposeOptions: List<CommissionFilterOption>,
        val artworkPurposeSelected: CommissionFilterOption?,
        val deliveryTimeOptions: List<CommissionFilterOption>,
        val deliveryTimeSelected: CommissionFilterOption?,
        val priceCentsRangeOptions: List<RangeParamForFilter>,
        val priceCentsRangeSelected: RangeParamForFilter?,
        val payMethodPreferenceOptions: List<CommissionFilterOption>,
        val payMethodPreferenceSelected: List<CommissionFilterOption>?,
        val buyerTypeOptions: List<CommonFilterOption>,
        val buyerTypeSelected: List<CommonFilterOption>?,
    ) : ActivityArgs

    /** The confirmed selection, or [reset] when the screen was closed with its reset button. */
    @Parcelize
    data class FilterPageResult(
        val reset: Boolean,
        val commissionTypeSelected: List<CommissionTypeFilterOption>?,
        val artworkPurposeSelected: CommissionFilterOption?,
        val deliveryTimeRangeSelected: CommissionFilterOption?,
        val priceCentsRangeSelected: RangeParamForFilter?,
        val payMethodPreferenceSelected: List<CommissionFilterOption>?,
        val buyerTypeSelected: List<CommonFilterOption>?,
    ) : ActivityResult

    object Contracts {
        /** Opens the filter screen; each caller's subclass is both the contract and its result callback. */
        abstract class FilterPageContract :
            ExtraArgContract<FilterPageArgs, FilterPageResult>("com.netease.huajia.home_projects.ui.filter.CommissionFilterActivity"),
            ActivityResultCallback<FilterPageResult?>
    }
}
