/*
 * Shows the closet list and opens the detail or sort screens for results. A tapped closet is not
 * opened directly: the id goes to the view model, which emits a route on its channel, and a
 * coroutine started in onCreate turns each detail route into a launch. Each callback object acts
 * as both the launch contract and the result callback. The list is refreshed when detail reports a
 * deleted closet or sort returns true.
 */
package com.netease.huajia.closet.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import app.alert.AlertActivity
import app.nav.BooleanResult
import app.nav.UnitArg
import app.route.ClosetRouter
import app.theme.AppTheme
import closet.vm.ClosetListViewModel
import closet.vm.ClosetRoute
import closet.ui.ClosetListPage
import kotlinx.coroutines.launch

class ClosetListActivity : AlertActivity() {
    private val viewModel: ClosetListViewModel by viewModels()

    private lateinit var closetDetailLauncher: ActivityResultLauncher<ClosetRouter.ClosetDetailArgs>
    private lateinit var closetSortLauncher: ActivityResultLauncher<UnitArg>
    /**
     * Lazy so the callback is built with this activity only when registration first needs it in
     * onCreate.
     */
    private val detailCallback: DetailResultCallback by lazy { DetailResultCallback(this) }
    private val sortCallback: SortResultCallback by lazy { SortResultCallback(this) }

    @Composable
    private fun RenderContent() {
        AppTheme {
            RenderBody()
        }
    }

    @Composable
    private fun RenderBody() {
        ClosetListPage(
            viewModel = viewModel,
            onBackPressed = ::closeScreen,
            closetItemClicked = ::onClosetSelected,
            onSortClicked = ::openSortPicker,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The same object is passed as contract and callback; registration happens in onCreate,
        // before the activity is started, as registerForActivityResult requires.
        closetDetailLauncher = registerForActivityResult(detailCallback, detailCallback)
        closetSortLauncher = registerForActivityResult(sortCallback, sortCallback)
        setContent {
            RenderContent()
        }
        coroutineScope.launch {
            viewModel.routeChannel.collect {
                when (it) {
                    // Nothing to open for this route
                    ClosetRoute.Idle -> {}

                    is ClosetRoute.RouteToClosetDetail -> {
                        closetDetailLauncher.launch(
                            ClosetRouter.ClosetDetailArgs(
                                closetId = it.closetId
                            )
                        )
                    }
                }
            }
        }
    }

    private fun closeScreen() = finish()

    private fun onClosetSelected(closetId: String) {
        // The view model decides the route and the collector in onCreate performs the launch.
        viewModel.routeClosetDetail(closetId)
    }

    private fun openSortPicker() = closetSortLauncher.launch(UnitArg)

    private class DetailResultCallback(
        private val activity: ClosetListActivity,
    ) : ClosetRouter.ClosetDetailActivityBase() {
        override fun onResult(result: ClosetRouter.ClosetDetailResults?) {
            // A null result, or one without a deletion, leaves the list as it is.
            if (result?.isClosetDeleted == true) {
                activity.viewModel.refreshPage()
            }
        }
    }

    private class SortResultCallback(
        private val activity: ClosetListActivity,
    ) : ClosetSortActivity.ClosetSortActivityBase() {
        override fun onResult(result: BooleanResult?) {
            // Only an explicit true result triggers a refresh; null or false does nothing.
            if (result?.value == true) {
                activity.viewModel.refreshPage()
            }
        }
    }
}
