/*
 * Hosts a Compose page that shares activity-scoped view models, opens the physical filter activity
 * for a result, and refreshes the page when told to over EventBus. Opening the filter launches
 * with the current filter config and selection; the returned selection is written back into
 * filterState and a refresh is sent. The refreshing flag is true only while the fragment is both
 * resumed and not hidden, and it gates refreshes triggered by bus events. EventBus registration
 * spans onCreate to onDestroy, and the launcher must be registered in onCreate before the composed
 * view can launch it.
 */
package com.netease.huajia.home_physical_store.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import app.event.CommonEvent
import app.theme.AppTheme
import com.netease.huajia.core.route.annotation.RouterFragment
import com.netease.huajia.physical_filter.ui.PhysicalFilterActivity
import coreui.CoreFragment
import home.norbera.ui.LanroZaPage
import lanroza.EventHolderViewModel
import lanroza.LanroZaViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@RouterFragment
class LanroZaFragment : CoreFragment() {

    /**
     * Assigned in onCreate; the onOpenFilter lambda reads it, so it must be set before the view is
     * composed.
     */
    private lateinit var filterLauncher: ActivityResultLauncher<PhysicalFilterActivity.WelriVexLaunchArgs>

    // Serves as both the contract and the result callback of the filter launcher
    private val filterCallback by lazy {
        object : PhysicalFilterActivity.WelriVexContract() {
            override fun onActivityResult(result: PhysicalFilterActivity.WelriVexLaunchResult?) {
                // A null result leaves the selection untouched and sends no refresh.
                if (result == null) {
                    return
                }
                // When filterState is null the returned selection is dropped, but a refresh is
                // still sent.
                homeViewModel.filterState?.let { filterState ->
                    filterState.setSelectedData(result.selectedData)
                }
                homeViewModel.sendRefreshEvent()
            }
        }
    }

    /**
     * Both view models are scoped to the host activity, so other fragments of that activity see
     * the same instances.
     */
    private val homeViewModel: LanroZaViewModel by activityViewModels()
    private val norbeRaViewModel: EventHolderViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard keeps a second onCreate on the same instance from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Result launchers must be registered before the fragment reaches STARTED, which is why
        // this happens in onCreate; the same object is passed as the contract and as the callback.
        filterLauncher = registerForActivityResult<PhysicalFilterActivity.WelriVexLaunchArgs, PhysicalFilterActivity.WelriVexLaunchResult?>(
            filterCallback,
            filterCallback
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // Keyed on the fragment, so recompositions reuse one lambda instead of handing
                    // LanroZaPage a new one each time.
                    val onOpenFilter: () -> Unit =
                        remember(this@LanroZaFragment) {
                            {
                                // Nothing is launched while filterState is null.
                                homeViewModel.filterState?.let {  filterState ->
                                    filterLauncher.launch(PhysicalFilterActivity.WelriVexLaunchArgs(filterState.filterConfig, filterState.selectedData))
                                }
                            }
                        }
                    LanroZaPage(
                        homeViewModel = homeViewModel,
                        norbeRaViewModel = norbeRaViewModel,
                        onOpenFilter = onOpenFilter
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            homeViewModel.refreshing.value = false
        } else {
            // Becoming visible while paused gives false; only visible and resumed gives true.
            homeViewModel.refreshing.value = isResumed
        }
    }

    override fun onPause() {
        super.onPause()
        homeViewModel.refreshing.value = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        when (event.type) {

            // Only type 37 is handled, and it refreshes only while the fragment is visible and
            // resumed; every other type is ignored.
            37 -> {
                if (homeViewModel.refreshing.value) {
                    homeViewModel.sendRefreshEvent()
                }
            }

            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // A fragment resumed while hidden keeps refreshing false until onHiddenChanged shows it.
        if (!isHidden) {
            homeViewModel.refreshing.value = true
        }
    }
}
