/*
 * Shows the user's auctions as tabbed pages and routes each item click to a product page or a
 * product snapshot. A pay click opens the order detail screen, and a successful payment result
 * there refreshes the view model. onCreate must register the order detail launcher before it sets
 * the Compose content, because pay clicks rely on it. The top bar's tab row is derived from the
 * view model's tabs, page index and selected tab. A tab click emits a page request and then
 * updates the selected tab.
 */
package com.netease.huajia.my_auction.ui

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.alert.AlertActivity
import app.auction.model.AuctionProductInfo
import app.auction.model.AuctionStatus
import app.auction.model.AuctionSubscriptionFilter
import app.button2.AppUpIcon
import app.layout.AppScaffold
import app.layout.mainPagerTabs
import app.layout.Tab
import app.myauction.ui.category
import app.myauction.ui.MyAuctionPage
import app.route.OrderNavigator2.OrderDetailActivityContract
import app.route.OrderNavigator2.OrderDetailArgs
import app.route.OrderNavigator2.ProductOrderDetailLaunchResult
import app.route.ProductDetailNavigator
import app.theme.AppTheme
import appbar.AppTopBar
import kotlinx.coroutines.launch
import myauction.MyAuctionViewModel

class MyAuctionActivity : AlertActivity() {

    private val viewModel by viewModels<MyAuctionViewModel>()

    /**
     * Assigned only in onCreate, so launching before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var orderDetailLauncher: ActivityResultLauncher<OrderDetailArgs>

    // Serves both as the launch contract and as the result callback
    private val orderDetailCallback by lazy { createResultCallback() }

    private fun createResultCallback() =
        object : OrderDetailActivityContract() {
            // Refreshes only when a result exists and isPaySuccess is true. A null result or an
            // unpaid return leaves the page as it is.
            override fun onResult(result: ProductOrderDetailLaunchResult?) {
                if (result?.isPaySuccess == true) {
                    viewModel.refreshPage()
                }
            }
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration has to happen during creation, before the activity is started. The same
        // object acts as both the contract and the result callback.
        orderDetailLauncher = registerForActivityResult(orderDetailCallback, orderDetailCallback)

        setContent {
            onCreateContent()
        }
    }

    @Composable
    private fun onCreateContent() {
        AppTheme {
            onCreateScaffold()
        }
    }

    @Composable
    private fun onCreateScaffold() {
        AppScaffold(
            topBar = { onCreateBody() },
            content = { paddingValues ->
                renderTabContent(paddingValues)
            },
        )
    }

    @Composable
    private fun onCreateBody() {
        renderTopBar()
    }

    @Composable
    private fun renderTabContent(paddingValues: PaddingValues) {
        // Pay clicks go through the launcher, so the result comes back to the callback above.
        MyAuctionPage(
            viewModel,
            onItemClicked = { product, tab ->
                handleProductAction(product, tab)
            },
            onPayClicked = { orderId ->
                launchOrderDetail(orderId)
            },
        )
    }

    private fun handleProductAction(product: AuctionProductInfo, tab: AuctionStatus) {
        // The tab is matched against AuctionStatus.values() by id, not by identity. A status with
        // no matching id, or one outside the three handled cases, does nothing.
        when (AuctionStatus.values().firstOrNull { it.id == tab.id }) {
            AuctionStatus.PREVIEW, AuctionStatus.ON_GOING -> {
                ProductDetailNavigator.openProductDetail(
                    context = this,
                    id = product.productId,
                    referer = category,
                    modelType = null,
                )
            }
            AuctionStatus.ENDED -> {
                // If the view model has no page state for this tab, or that page has no selected
                // filter, the click is dropped without navigating.
                val pageSelectedTab = viewModel.pageStates[tab]?.selectedTab?.value ?: return

                when (pageSelectedTab) {
                    AuctionSubscriptionFilter.BID -> {
                        val state = product.auctionState
                        // The snapshot opens only when the auction state and its snapshot id are
                        // both present. Otherwise the click on an ended, bid-on item does nothing.
                        state?.productSnapshotId?.let {
                            ProductDetailNavigator.openProductSnapshot(
                                context = this,
                                productSnapshotId = it,
                                orderId = state.winStoreOrderId,
                                ovs = false,
                            )
                        }
                    }

                    AuctionSubscriptionFilter.SUBSCRIBED -> {
                        ProductDetailNavigator.openProductDetail(
                            context = this,
                            id = product.productId,
                            referer = category,
                            modelType = null,
                        )
                    }
                }
            }
            else -> Unit
        }
    }

    private fun launchOrderDetail(orderId: String) {
        orderDetailLauncher.launch(OrderDetailArgs(orderId, null))
    }

    @Composable
    private fun renderTopBar() {
        val context = LocalContext.current
        // Keying remember on pageIndex rebuilds the tab list whenever the index changes, because
        // the ended tab's badge reads that index.
        val tabs = remember(viewModel.pageIndex.intValue) {
            derivedStateOf {
                buildTabItems(context)
            }
        }
        // Recomputes the highlighted tab whenever the tab list or the view model's selected tab
        // changes.
        val selectedTab = remember { derivedStateOf { findSelectedTab(tabs) } }

        AppTopBar(
            title = {
                renderTabRow(tabs, selectedTab)
            },
            navigationIcon = {
                renderBackButton()
            },
            containerColor = MaterialTheme.colorScheme.background,
            elevation = 0.dp,
        )
    }

    private fun buildTabItems(context: Context): List<Tab> {
        return viewModel.tabs.map { auctionStatus ->
            Tab(
                id = auctionStatus.id,
                name = context.getString(auctionStatus.titleRes),
                badgeCount = when (AuctionStatus.values().firstOrNull { it.id == auctionStatus.id }) {
                    AuctionStatus.ENDED -> {
                        viewModel.pageIndex.intValue
                    }

                    else -> 0
                },
            )
        }
    }

    private fun readTabList(tabs: State<List<Tab>>): List<Tab> = tabs.value

    private fun findSelectedTab(tabs: State<List<Tab>>): Tab? {
        // Gives null when nothing is selected or no tab shares the selected id, so no tab is
        // highlighted.
        return readTabList(tabs).find { it.id == viewModel.selectedTab.value?.id }
    }

    @Composable
    private fun renderTabRow(tabs: State<List<Tab>>, selectedTab: State<Tab?>) {
        mainPagerTabs(
            tabs = readTabList(tabs),
            selectedTab = selectedTab.value,
            onTabChanged = { clickedTab ->
                onTabClicked(tabs, clickedTab)
            },
        )
    }

    private fun onTabClicked(tabs: State<List<Tab>>, clickedTab: Tab) {
        coroutineScope.launch {
            // Emits the page request before updating selectedTab. indexOf gives -1 if clickedTab
            // is not in the current list.
            viewModel.pageRequests.emit(readTabList(tabs).indexOf(clickedTab))
            // The selected status is looked up by id; an unknown id sets it to null.
            viewModel.selectedTab.value = AuctionStatus.values().find { it.id == clickedTab.id }
        }
    }

    @Composable
    private fun renderBackButton() {
        // The up icon just closes this screen, with no result set.
        AppUpIcon(onClick = {
            finishActivity()
        })
    }

    private fun finishActivity() {
        finish()
    }
}
