/*
 * Hosts the newly settled artists screen in Compose, backed by a NewlySettledArtistsViewModel that
 * is seeded from the navigation args in onCreate. Tapping filter opens ArtistsFilterActivity with
 * the current filter config and selection. The result is written back into the pager's filter
 * controller, copied into the view model's filter state and followed by a refresh event. A
 * page-view event is reported on each resume.
 */
package com.netease.huajia.new_settle_artists.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import app.alert.AlertActivity
import artistfilter.ArtistsFilterController
import com.netease.huajia.artist_filter.ui.ArtistsFilterActivity
import app.filter4.FilterDialogSync
import app.nav.ActivityNavigator
import app.ralnevo.NavTarget
import app.ralnevo.NewlySettledArtistsPage
import app.ralnevo.showDialogPanel
import app.ralnevo2.NewlySettledArtistsViewModel
import app.route.NewlySettledArtistsNavigator
import app.theme.AppTheme
import app.tracking.EventTracker

class NewlySettledArtistsActivity : AlertActivity() {
    private val viewModel: NewlySettledArtistsViewModel by viewModels()

    private val args: NewlySettledArtistsNavigator.NewlySettledArtistsArgs by lazy {
        // Throws if the launching intent carries no NewlySettledArtistsArgs; this happens on first
        // access in onCreate.
        ActivityNavigator.getArgs<NewlySettledArtistsNavigator.NewlySettledArtistsArgs>(intent)!!
    }

    private val filterCallback by lazy {
        object : ArtistsFilterActivity.ArtistsFilterActivityKey() {
            /**
             * A null result leaves the filters and the list untouched. The selection is stored on
             * the controller first, so applyFilterState sees the new choice before the refresh is
             * sent.
             */
            override fun onActivityResult(result: ArtistsFilterActivity.LaunchResult?) {
                if (result == null) return
                val artistsViewModel = viewModel
                val pagerState = artistsViewModel.pagerState
                pagerState.filterConfigState.value?.setSelectedData(result.selectedData)
                FilterDialogSync.applyFilterState(
                    pagerState.filterConfigState.value,
                    artistsViewModel.filterState
                )
                artistsViewModel.sendRefreshEvent()
            }
        }
    }

    private lateinit var filterLauncher: ActivityResultLauncher<ArtistsFilterActivity.LaunchArgs>

    override val shouldHandleOnResume: Boolean get() {
        return filterPending
    }

    private var filterPending: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The same object serves as both the result contract and its callback
        filterLauncher =
            registerForActivityResult(filterCallback, filterCallback)
        super.onCreate(savedInstanceState)
        // Args are applied before setContent so that the first composition already sees them.
        viewModel.applyArgs(args)

        setContent {
            AppTheme {
                NewlySettledArtistsPage(
                    viewModel = viewModel,
                    from = NavTarget.SUBSCRIBE,
                    showTab = true,
                    onFilterSelected = {
                        launchFilter()
                    },
                )
                showDialogPanel(vm = this@NewlySettledArtistsActivity.viewModel)
            }
        }
    }

    private fun launchFilter() {
        val filterController =
            viewModel.pagerState.filterConfigState.value ?: return
        filterLauncher.launch(
            ArtistsFilterActivity.LaunchArgs(filterController.filterConfig, filterController.selectedData)
        )
    }


    override fun onResume() {
        super.onResume()
        EventTracker.reportEvent(this,"painter_newartist_view")
    }
}
