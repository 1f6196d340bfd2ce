package com.netease.huajia.home_projects.ui.filter

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.viewModels
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import app.theme.AppTheme
import commission.filter.CommissionFilterArgsViewModel
import coreui.CoreActivity
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.lanrarex.model.CommissionFilterOption
import com.netease.huajia.lanrarex.model.CommissionSideTab
import com.netease.huajia.lanrarex.model.CommissionTypeFilterOption
import filter.select.RangeParamForFilter
import kotlinx.parcelize.Parcelize
import lanrarex.ui.filter.CommissionFilterPage

/**
 * The commission filter screen: shows lanrarex/ui/filter/CommissionFilterPageKt over the options and
 * selection of its [FilterPageArgs] (held by commission/filter/CommissionFilterArgsViewModel) and hands
 * back a [FilterPageResult] on confirm or reset; closed otherwise, it hands back none.
 */
class CommissionFilterActivity : CoreActivity() {

    // A signed-out user may stay on this page (home, search or a link opens it): its resume sends no home broadcast.
    override val shouldHandleOnResume = false

    private val viewModel by viewModels<CommissionFilterArgsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.updateFromArgs(ActivityNavigator.getArgs<FilterPageArgs>(intent)!!)
        setContent {
            AppTheme {
                CommissionFilterPage(
                    viewModel = viewModel,
                    onDismiss = this::finish,
                    onConfirm = { finishWithResult(reset = false) },
                    onReset = { finishWithResult(reset = true) },
                )
            }
        }
    }

    private fun finishWithResult(reset: Boolean) {
        val result = if (reset) {
            FilterPageResult(true, null, null, null, null, null, null)
        } else {
            FilterPageResult(
                reset = false,
                commissionTypeSelected = viewModel.commissionTypeOptionsState.value,
                artworkPurposeSelected = viewModel.artworkPurposeSelectedState.value,
                deliveryTimeRangeSelected = viewModel.deliveryTimeSelectedState.value,
                priceCentsRangeSelected = viewModel.priceCentsRangeSelectedState.value,
                payMethodPreferenceSelected = viewModel.payMethodSelectedState.value,
                buyerTypeSelected = viewModel.buyerTypeSelectedState.value,
            )
        }
        val data = Intent()
        ActivityNavigator.putResult(data, result)
        setResult(RESULT_OK, data)
        finish()
    }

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
