/*
 * Hosts the newly settled artists Compose page on the home screen and connects its filter button
 * to a separate filter activity. The launcher is registered in onCreate, before any view exists. A
 * filter tap sends the current filter config and selection to the activity. A non-null result is
 * written back into the pager's filter config, synced into viewModel.filterState, and followed by
 * a refresh request.
 */
package home.artist.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import app.filter4.FilterDialogSync
import app.ralnevo.NavTarget
import app.ralnevo.NewlySettledArtistsPage
import app.ralnevo2.NewlySettledArtistsViewModel
import app.theme.AppTheme
import com.netease.huajia.artist_filter.ui.ArtistsFilterActivity
import coreui.CoreFragment

class HomeNewlySettledArtistsFragment : CoreFragment() {

    private val viewModel: NewlySettledArtistsViewModel by viewModels()
    /**
     * Assigned only in onCreate, so launchFilter must not run earlier. It is reached only from the
     * view built in onCreateView, which comes after onCreate.
     */
    private lateinit var filterLauncher: ActivityResultLauncher<ArtistsFilterActivity.LaunchArgs>

    // Serves as both the result contract and the result callback of filterLauncher.
    private val filterCallback by lazy {
        object : ArtistsFilterActivity.ArtistsFilterActivityKey() {
            override fun onActivityResult(result: ArtistsFilterActivity.LaunchResult?) {
                // A null result leaves the filters unchanged and sends no refresh.
                if (result == null) return
                viewModel.pagerState.apply {
                    // The selection is stored before applyFilterState so the sync reads the new
                    // selection. If the config is null, setSelectedData is skipped but the sync
                    // still runs with null.
                    filterConfigState.value?.setSelectedData(result.selectedData)
                    FilterDialogSync.applyFilterState(
                        filterConfigState.value,
                        viewModel.filterState
                    )
                }
                viewModel.sendRefreshEvent()
            }
        }
    }

    private fun launchFilter() {
        // Until a filter config has loaded there is nothing to pre-fill the activity with, so the
        // tap is ignored.
        val filterConfigState = viewModel.pagerState.filterConfigState.value ?: return
        filterLauncher.launch(
            ArtistsFilterActivity.LaunchArgs(
                filterConfigState.filterConfig, filterConfigState.selectedData
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same object serves as contract and callback. Registration must happen during
        // creation, because a fragment cannot register for a result once it is started.
        filterLauncher = registerForActivityResult(filterCallback, filterCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    NewlySettledArtistsPage(
                        viewModel = viewModel,
                        from = NavTarget.APP_HOME,
                        showTab = true,
                        onFilterSelected = {
                            launchFilter()
                        },
                    )
                }
            }
        }
    }
}
