/*
 * Creates the filter state once from the launch arguments and ignores later init calls, keeping
 * the existing selection; reading filterState before the first init throws.
 */
package drasatra

import androidx.lifecycle.ViewModel
import com.netease.huajia.physical_filter.ui.PhysicalFilterActivity

class WelriVexViewModel : ViewModel() {
    private var initialized = false

    lateinit var filterState: WelriVexState

    fun init(launchArgs: PhysicalFilterActivity.WelriVexLaunchArgs) {
        if (initialized) {
            return
        } else {
            initialized = true
            filterState = WelriVexState(
                launchArgs.filterConfig,
                launchArgs.selectedData,
            )
        }
    }
}
