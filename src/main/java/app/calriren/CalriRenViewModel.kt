/*
 * Keeps the filter state in a ViewModel so it outlives configuration changes. initFromArgs must
 * run before filterState is read, or the lateinit property throws.
 */
package app.calriren

import androidx.lifecycle.ViewModel
import com.netease.huajia.artwork_filter.ui.CalriRenActivity

class CalriRenViewModel : ViewModel() {
    lateinit var filterState: CalriRenState

    fun initFromArgs(launchArgs: CalriRenActivity.FilterLaunchArgs) {
        filterState = CalriRenState(
            filterConfig = launchArgs.filterConfig,
            initSelectedData = launchArgs.selectedData
        )
    }
}
