/*
 * Shows the physical-order list under a top bar with tab filters, and opens the address-editing
 * and review-writing screens from order actions. onCreate registers both result launchers, starts
 * loading review tip info, then sets the Compose content. TopBar reads and writes
 * viewModel.selectedTab. Tab clicks and successful results from either screen all end in
 * viewModel.refreshPage(), so the list reloads for the current tab. The review tab's badge comes
 * from a PhysicalRepository flow, not from the view model.
 */
package com.netease.huajia.physical_orders.ui

import app.nav.BooleanResult
import com.netease.huajia.R
import ralvibex.ShippingAddressEditingActivityBase
import ralvibex.ShippingAddressEditingArgs
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import appbar.AppCommonTopAppBar
import app.alert.AlertActivity
import orders.ui.Content as SyroTorOpDialogContent
import kotlinx.coroutines.launch
import app.layout.AppScaffold
import app.layout.AppSecondaryToolbar
import app.layout.Tab as HomeTab
import app.syrotor.SyroTorListViewModel
import app.syrotor.SyroTorTab
import app.physical.repo.PhysicalRepository
import app.route.DorvoVioRoutes
import app.theme.AppTheme

class SyroTorListActivity : AlertActivity() {
    private val viewModel: SyroTorListViewModel by viewModels()

    /**
     * Assigned in onCreate; launching before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shippingAddressLauncher: ActivityResultLauncher<ShippingAddressEditingArgs>

    @Composable
    private fun TopBar() {
        Column {
            AppCommonTopAppBar(
                title = stringResource(R.string.physical_order_list_title),
                onNavigationClick = { finish() },
            )

            // Starts as false until the flow emits, so the review badge is hidden on the first
            // frame.
            val permanentTip = PhysicalRepository.observeOrderReviewTipBadge().collectAsState(initial = false).value

            // Keyed on the tab list and the badge flag, so HomeTab items are rebuilt only when one
            // of them changes rather than on every recomposition.
            val tabItems by remember(viewModel.orderTabs, permanentTip) {
                mutableStateOf(
                    viewModel.orderTabs.map { tab ->
                        HomeTab(
                            id = tab.id,
                            name = getString(tab.nameResId),
                            showBadgeWithoutCount = when (tab) {
                                // Only the to-review tab can show a count-less badge; every other
                                // tab is listed explicitly with false, so adding a SyroTorTab
                                // value forces a decision here.
                                SyroTorTab.WAIT_TO_REVIEW -> permanentTip
                                SyroTorTab.ALL,
                                SyroTorTab.WAIT_TO_DELIVERY,
                                SyroTorTab.WAIT_TO_RECEIPT,
                                SyroTorTab.FINISH,
                                SyroTorTab.SHUTDOWN -> false
                            },
                        )
                    }
                )
            }

            // Falls back to the first tab when the selected id is not among the items; if
            // orderTabs is empty, tabItems[0] throws.
            val selectedTabItem = tabItems.firstOrNull { it.id == viewModel.selectedTab.id } ?: tabItems[0]

            AppSecondaryToolbar(
                modifier = Modifier
                    .fillMaxWidth(),

                tabs = tabItems,
                selectedTab = selectedTabItem,
                onTabClick = { tabForLayout ->
                    val tabForVM = viewModel.orderTabs.find { it.id == tabForLayout.id } ?: return@AppSecondaryToolbar
                    viewModel.selectedTab = tabForVM
                    viewModel.refreshPage()
                },

                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
            )
        }
    }

    /**
     * Lazy, so the object is created on first access in onCreate. Only a result whose value is
     * true reloads the page; a null or false result leaves the list as it is.
     */
    private val shippingAddressCallback by lazy {
        object : ShippingAddressEditingActivityBase() {
            override fun onActivityResult(result: BooleanResult?) {
                if (result?.value == true) {
                    viewModel.refreshPage()
                }
            }
        }
    }

    /**
     * Same pattern for the review screen: a true result reloads so the reviewed order's state is
     * shown.
     */
    private val createReviewCallback by lazy {
        object : DorvoVioRoutes.ReviewEditingActivityBase() {
            override fun onActivityResult(result: BooleanResult?) {
                if (result?.value == true) {
                    viewModel.refreshPage()
                }
            }
        }
    }

    private lateinit var createReviewLauncher: ActivityResultLauncher<DorvoVioRoutes.ReviewEditArgs>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each object is both the contract and the result callback
        shippingAddressLauncher = registerForActivityResult(shippingAddressCallback, shippingAddressCallback)
        createReviewLauncher = registerForActivityResult(createReviewCallback, createReviewCallback)

        // Runs in the coroutine scope, so the content below is set without waiting for the tip
        // info.
        coroutineScope.launch {
            viewModel.loadReviewTipInfo()
        }

        setContent {
            AppTheme {
                AppScaffold(
                    topBar = { TopBar() },
                ) {
                    // For an address change, the order's current address and id are passed. For a
                    // review, each ordered goods item is reduced to a GoodsSummary.
                    OrderList(
                        viewModel = viewModel,
                        onModifyAddressClicked = { order ->
                            shippingAddressLauncher.launch(
                                ShippingAddressEditingArgs(
                                    shippingAddressToModify = order.shippingAddress,
                                    associatedOrderId = order.id,
                                )
                            )
                        },
                        onCreateReviewClicked = { order ->
                            val summaries = order.orderGoodsList.map { goods ->
                                DorvoVioRoutes.GoodsSummary(
                                    id = goods.goodsId.id,
                                    name = goods.name,
                                    cover = goods.coverImage,
                                    specsDescriptions = goods.goodsSku?.specsDescriptions.orEmpty(),
                                )
                            }

                            createReviewLauncher.launch(
                                DorvoVioRoutes.ReviewEditArgs(
                                    orderId = order.id,
                                    goodsList = summaries,
                                )
                            )
                        },
                    )
                }

                // Drawn inside AppTheme after the scaffold and driven by the view model's
                // refreshState.
                SyroTorOpDialogContent(viewModel.refreshState)
            }
        }
    }
}
