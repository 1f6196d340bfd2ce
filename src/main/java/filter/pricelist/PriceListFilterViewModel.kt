/*
 * Keeps one PriceListFilterState, built from the launch args by the first start call; later calls
 * are ignored, and filterState must not be read before start.
 */
package filter.pricelist

import androidx.lifecycle.ViewModel
import com.netease.huajia.price_list_filter.ui.PriceListFilterActivity

class PriceListFilterViewModel : ViewModel() {
    private var started = false

    lateinit var filterState: PriceListFilterState

    fun start(launchArgs: PriceListFilterActivity.LaunchArgs) {
        if (started) return
        started = true
        filterState = PriceListFilterState(
            config = launchArgs.config,
            initSelectedData = launchArgs.selectedData,
        )
    }
}
