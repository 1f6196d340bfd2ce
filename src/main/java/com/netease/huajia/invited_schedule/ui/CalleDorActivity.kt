package com.netease.huajia.invited_schedule.ui

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import com.netease.huajia.artist_filter.ui.ArtistsFilterActivity.ArtistsFilterActivityKey
import com.netease.huajia.artist_filter.ui.ArtistsFilterActivity.LaunchArgs
import com.netease.huajia.artist_filter.ui.ArtistsFilterActivity.LaunchResult
import app.filter4.FilterDialogSync
import app.nav.ActivityNavigator
import app.route.CalleDor
import app.calledor.ui.DialogPanel
import app.calledor.ui.CalleDorPage
import app.calledor.vm.CalleDorViewModel
import app.theme.AppTheme
import app.tracking.EventTracker

class CalleDorActivity : AlertActivity() {

    private val viewModel by viewModels<CalleDorViewModel>()

    /**
     * Resolved lazily from the launch intent on first access; the non-null assertion throws if the
     * intent carries no CalleDor launch arguments.
     */
    private val launchArgs by lazy { ActivityNavigator.getArgs<CalleDor.LaunchArgs>(intent)!! }
    /**
     * The same object serves as both the launch contract and the result callback when the filter
     * launcher is registered.
     */
    private val filterCallback by lazy { FilterResultCallback(this) }
    private lateinit var filterLauncher: ActivityResultLauncher<LaunchArgs>

    // Applies the selection returned by the artist filter to the current tab and refreshes it.
    class FilterResultCallback(private val activity: CalleDorActivity) :
        ArtistsFilterActivityKey() {
        override fun onActivityResult(result: LaunchResult?) {
            // A null result leaves the current tab's filter and list unchanged.
            if (result == null) return
            val selectedId = activity.viewModel.selectedItem.value.id
            val tab =
                CalleDor.ArtistTab.values().firstOrNull { it.id == selectedId }
            val tabState = activity.viewModel.getTabState(tab)
            val filter = tabState?.filterConfigState?.value
            // The returned selection is written into the tab's filter state before that state is
            // synced with the shared filter options, so the sync sees the new choice.
            filter?.setSelectedData(result.selectedData)
            FilterDialogSync.applyFilterState(
                tabState?.filterConfigState?.value,
                activity.viewModel.filterOptions
            )
            activity.viewModel.sendRefreshEvent(tab)
        }
    }

    override val shouldHandleOnResume: Boolean get() {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration happens in onCreate because androidx requires result launchers to be
        // registered before the activity is started.
        filterLauncher = registerForActivityResult(filterCallback, filterCallback)
        // The selected tab is set from the launch arguments before the content is composed, so the
        // page opens on that tab.
        viewModel.updateSelectedItem(launchArgs)
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                CalleDorPage(viewModel, onBackPressed = {
                    finish()
                }) {
                    // This trailing lambda is the page's filter action.
                    launchFilter()
                }
                viewModel.DialogPanel()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, with the current tab's name and the id of the tab the screen
        // was launched with.
        EventTracker.reportEvent(
            context = this,
            eventId = "home_project_invitelist_view",
            params = mapOf(
                "invite_tab" to viewModel.selectedItem.value.name,
                "comefrom" to launchArgs.tab.id
            ),
        )
    }

    private fun launchFilter() {
        val selectedId = viewModel.selectedItem.value.id
        val tab =
            CalleDor.ArtistTab.values().firstOrNull { it.id == selectedId }
        // Nothing is launched when the selected tab has no filter state.
        val totalFilterState = viewModel.getTabState(tab)?.filterConfigState?.value ?: return
        filterLauncher.launch(
            LaunchArgs(
                totalFilterState.filterConfig,
                totalFilterState.selectedData
            )
        )
    }
}
