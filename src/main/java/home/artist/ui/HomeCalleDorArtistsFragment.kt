/*
 * Shows the invited-schedule artist page in Compose for the fixed ALL_ARTIST tab and connects it
 * to two activities that return results: a general filter screen and a selector for artist levels
 * and badges. Both launchers are registered in onCreate and started from the page's two callbacks.
 * Each result is written into the CalleDorViewModel's filter drafts or the tab's filter
 * controller. FilterDialogSync then copies it into the other, and a refresh event is sent for the
 * same tab.
 */
package home.artist.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import app.calledor.ui.CalleDorArtistPage
import app.calledor.vm.CalleDorViewModel
import app.filter4.FilterDialogSync
import app.theme.AppTheme
import app.route.CalleDor
import com.netease.huajia.artist_filter.ui.ArtistsFilterActivity
import com.netease.huajia.artist_filter.ui.ArtistsFilterActivity.ArtistsFilterActivityKey
import com.netease.huajia.artists_ui.ArtistLimitSelectorActivity.ArtistLimitSelectorArgs
import com.netease.huajia.artists_ui.ArtistLimitSelectorActivity.ArtistLimitSelectorContract
import com.netease.huajia.artists_ui.ArtistLimitSelectorActivity.ArtistLimitSelectorResult
import coreui.CoreFragment

class HomeCalleDorArtistsFragment : CoreFragment() {
    private val viewModel: CalleDorViewModel by viewModels()
    /**
     * Every tab lookup and refresh below targets this one tab.
     */
    private val artistType = CalleDor.ArtistTab.ALL_ARTIST
    private lateinit var filterLauncher: ActivityResultLauncher<ArtistsFilterActivity.LaunchArgs>
    private lateinit var artistLimitSelectorLauncher: ActivityResultLauncher<ArtistLimitSelectorArgs>


    /**
     * Lazy, so one object serves as both the contract and the callback when it is registered.
     */
    private val artistLimitSelectorCallback by lazy { newArtistLimitCallback() }

    private fun newArtistLimitCallback(): ArtistLimitSelectorContract {
        return object : ArtistLimitSelectorContract() {
            override fun onResult(result: ArtistLimitSelectorResult?) {
                // A null result leaves the drafts and the tab unchanged.
                result?.apply {
                    viewModel.filterOptions.levelOptionsDraft.value = selectedLevels
                    viewModel.filterOptions.badgeListDraft.value = selectedBadges
                    // The drafts are updated even when the tab state is missing. The sync and the
                    // refresh run only when the tab state exists.
                    viewModel.getTabState(artistType)?.let {
                        FilterDialogSync.applyFilterSelections(
                            selectedBadges,
                            selectedLevels,
                            it.filterConfigState
                        )
                        viewModel.sendRefreshEvent(artistType)
                    }
                }
            }
        }
    }

    private fun openArtistLimitSelector() {
        // Passes the current draft selections as preselected values, together with the full option
        // lists, so the selector opens with the user's last choices.
        artistLimitSelectorLauncher.launch(
            ArtistLimitSelectorArgs(
                selectedLevels = viewModel.filterOptions.levelOptionsDraft.value,
                selectedBadges = viewModel.filterOptions.badgeListDraft.value,
                miriLinOptions = viewModel.filterOptions.levelOptions.value,
                artistBadgeOptions = viewModel.filterOptions.badgeList.value
            )
        )
    }

    private val filterCallback by lazy { newFilterCallback() }

    private fun newFilterCallback(): ArtistsFilterActivityKey {
        return object : ArtistsFilterActivityKey() {
            override fun onActivityResult(result: ArtistsFilterActivity.LaunchResult?) {
                result?.let {
                    val tabState = viewModel.getTabState(artistType)
                    // The new selection goes into the tab's filter controller first, so the sync
                    // below reads it into the shared filter options.
                    tabState?.filterConfigState?.value?.setSelectedData(it.selectedData)
                    // Synced and refreshed even when the tab has no filter controller
                    FilterDialogSync.applyFilterState(tabState?.filterConfigState?.value, viewModel.filterOptions)
                    viewModel.sendRefreshEvent(artistType)
                }
            }

        }
    }

    private fun openFilter() {
        // Nothing is launched when the tab or its filter controller is absent. Otherwise the
        // filter screen gets the controller's config and its current selection.
        viewModel.getTabState(artistType)?.filterConfigState?.value?.also { filterController ->
            filterLauncher.launch(
                ArtistsFilterActivity.LaunchArgs(
                    filterConfig = filterController.filterConfig,
                    selectedData = filterController.selectedData
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both launchers must be registered here, before the fragment starts. Calling either
        // opener earlier would touch an uninitialized lateinit.
        filterLauncher = registerForActivityResult(
            filterCallback,
            filterCallback
        )

        artistLimitSelectorLauncher = registerForActivityResult(
            artistLimitSelectorCallback,
            artistLimitSelectorCallback
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new ComposeView is built each time the view is created. The page's two callbacks open
        // the filter screen and the limit selector.
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    CalleDorArtistPage(artistType, viewModel, { openFilter() }, {
                        openArtistLimitSelector()
                    })
                }
            }
        }
    }
}
