/*
 * Owns a single ArtistsFilterController built from the launch arguments on the first initialize
 * call.
 */
package artistfilter

import androidx.lifecycle.ViewModel
import com.netease.huajia.artist_filter.ui.ArtistsFilterActivity

class ArtistsFilterViewModel : ViewModel() {
    private var initialized = false

    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     */
    lateinit var filterState: ArtistsFilterController

    fun initialize(launchArgs: ArtistsFilterActivity.LaunchArgs) {
        // Repeat calls return early, keeping the existing controller and its selection instead of
        // resetting from launchArgs.
        if (initialized) return
        initialized = true

        filterState = ArtistsFilterController(
            filterConfig = launchArgs.filterConfig,
            initSelectedData = launchArgs.selectedData
        )
    }
}
