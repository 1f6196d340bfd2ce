/*
 * Shows every review of one product in a paged list, with filter tabs above it, image previews and
 * links to order review details. The activity reads its launch arguments and hands the overseas
 * flag and product id to ProductReviewsViewModel before any UI is built. The Compose page then
 * collects the view model's paging flow and draws tabs, review rows, a load footer or an empty
 * state from that one LazyPagingItems. Tab clicks change the view model's selected tab and then
 * refresh that same paging source, so the list reloads with the new filter.
 */
package com.netease.huajia.product_detail.ui

import app.alert.AlertActivity
import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import appbar.AppCommonTopAppBar
import compose.withAlpha
import com.netease.huajia.product_detail.ui.ProductTotalReviewsActivity.Launcher.TotalReviewsArgs
import com.netease.huajia.share.ShareUtil
import common.CommonStrings
import coroutines.launchCatching as safeLaunch
import app.res2.DrawableRes
import kotlinx.parcelize.Parcelize
import app.layout.AppScaffold
import app.layout.LazyVerticalFooterItem as ListPageLoader
import app.layout.ListPageLoader as PagingRefreshContainer
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.orderreview2.OrderReviewItem
import app.orderreview2.OrderReviewItemState
import productdetail.ProductReviewsViewModel
import app.common.showToast
import productres.ProductStrings
import ui.review.ReviewFilterTabsRow
import ui.review.ReviewImageInfoForRoutingToImageViewer
import app.route.ImageViewerLauncher
import app.route.OrderReviewNavigator
import sitetype.DefaultSiteProvider
import sitetype.SiteType
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import app.ui.spacer.GroupSpacer
import app.theme.AppTheme
import theme.ThemeTokens as ThemeDefaults
import app.tracking.EventTracker

/**
 * The activity owns the Compose content, while the view model holds the query, the tabs and the
 * paged data.
 */
class ProductTotalReviewsActivity : AlertActivity() {
    companion object Launcher {
        @Parcelize
        data class TotalReviewsArgs(
            val ovs: Boolean,
            val productId: String,
        ): ActivityArgs

        /**
         * The caller passes only the overseas flag and the product id. These are wrapped in
         * TotalReviewsArgs and sent to ActivityNavigator along with this class's name.
         */
        fun start(context: Context, ovs: Boolean, productId: String) {
            val name = ProductTotalReviewsActivity::class.java.name
            ActivityNavigator.navigate(context, name, TotalReviewsArgs(ovs, productId))
        }
    }

    /**
     * The view model is scoped to this activity, so its paging state and selected tab live as long
     * as the activity does.
     */
    private val viewModel: ProductReviewsViewModel by viewModels()

    private val args: TotalReviewsArgs by lazy {
        // The arguments are read once, on first access. The !! means a launch without
        // TotalReviewsArgs throws here instead of running with no product.
        ActivityNavigator.getArgs<TotalReviewsArgs>(intent)!!
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view model inputs are set before setContent, so they are in place before pagingFlow
        // is first collected.
        viewModel.overseas = args.ovs
        viewModel.searchQuery.value = args.productId
        setContent {
            AppTheme {
                val pagingItems = viewModel.pagingFlow.collectAsLazyPagingItems()
                ProductTotalReviewsPage(
                    pagingItems = pagingItems,
                    onPreviewImage = { reviewIndex, mediaIndex ->
                        val selection = ReviewImageInfoForRoutingToImageViewer.fromReviews(
                            pagingItems.itemSnapshotList.items.map { it.review },
                            reviewIndex,
                            mediaIndex,
                        ) ?: return@ProductTotalReviewsPage
                        ImageViewerLauncher.openImages(
                            context = this,
                            images = selection.images.map { ImageViewerLauncher.ImageData(it.url) },
                            initialPosition = selection.initialIndex,
                        )
                    },
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The view event is reported on every resume, so coming back from the image viewer or a
        // detail page reports it again.
        EventTracker.reportEvent(this, "trade_shop_details_appraise_view")
    }

    @Composable
    private fun ProductTotalReviewsPage(
        pagingItems: LazyPagingItems<OrderReviewItemState>,
        onPreviewImage: (Int, Int) -> Unit,
    ) {
        // This scope is tied to the composition and is needed because scrollToItem is a suspend
        // call made from a click handler.
        val scope = rememberCoroutineScope()
        AppScaffold(
            topBar = {
                AppCommonTopAppBar(
                    title = stringResource(ProductStrings.totalReviewsTitle),
                    onNavigationClick = { finish() },
                )
            },
            content = {
                Column {
                    // The list state is created outside the list, so a tab click can scroll the
                    // list that is showing.
                    val listState = rememberLazyListState()
                    // The filter row and its spacer are composed only while viewModel.isLoading is
                    // true.
                    if (viewModel.isLoading) {
                        // 只展示数量不为空且不为 0 的标签
                        val tabs = viewModel.filterTabs.filter { it.reviewCount.isNotBlank() && it.reviewCount != "0" }
                        val selectedTab = viewModel.selectedTab
                        // These when expressions have no else branch, so each SiteType needs its
                        // own case. HUAJIA gets a 4% primary tint with no row background, and
                        // DRAW_MARKET gets an 8% tint on the page background colour.
                        val tabBackgroundColor = when (DefaultSiteProvider.getDefaultSite()) {
                            SiteType.HUAJIA -> MaterialTheme.colorScheme.primary.withAlpha(0.04f)
                            SiteType.DRAW_MARKET -> MaterialTheme.colorScheme.primary.withAlpha(0.08f)
                        }
                        val backgroundColor = when (DefaultSiteProvider.getDefaultSite()) {
                            SiteType.HUAJIA -> Color.Unspecified
                            SiteType.DRAW_MARKET -> ThemeDefaults.colors.background.page
                        }
                        ReviewFilterTabsRow(
                            tabs = tabs,
                            currentTab = selectedTab,
                            backgroundColor = tabBackgroundColor,
                            modifier = Modifier.background(backgroundColor),
                            onTabClicked = {
                                viewModel.selectedTab = it
                                pagingItems.refresh()
                                scope.safeLaunch {
                                    listState.scrollToItem(0)
                                }
                            },
                        )
                        GroupSpacer()
                    }
                    PagingRefreshContainer(pagingItems) {
                        // An item count of zero shows the empty page in place of the list.
                        if (pagingItems.itemCount > 0) {
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                state = listState,
                            ) {
                                // Each row uses its own index, which is later passed to
                                // onPreviewImage to find the review among the loaded items.
                                items(pagingItems.itemCount) { index ->
                                    val itemUiState = pagingItems[index]!!
                                    val review = itemUiState.review
                                    // Only HUAJIA builds a click handler, and it opens the order
                                    // review detail only when the review has an orderId.
                                    // DRAW_MARKET passes null.
                                    val onClick: (() -> Unit)? = when (DefaultSiteProvider.getDefaultSite()) {
                                        SiteType.HUAJIA -> {
                                            {
                                                val orderId = review.orderId
                                                if (orderId != null) {
                                                    OrderReviewNavigator.openOrderReviewDetailForOvs(
                                                        context = this@ProductTotalReviewsActivity,
                                                        ovs = viewModel.overseas,
                                                        orderId = orderId,
                                                    )
                                                }
                                            }
                                        }
                                        SiteType.DRAW_MARKET -> null
                                    }
                                    OrderReviewItem(
                                        item = itemUiState,
                                        onUserClick = null,
                                        contentPadding = PaddingValues(horizontal = 12.dp),
                                        onImageClick = { position -> onPreviewImage(index, position) },
                                        onContentClick = { content: String ->
                                            ShareUtil.copyToClipboard(this@ProductTotalReviewsActivity, content)
                                            showToast(getString(CommonStrings.copied))
                                        },
                                        onClick = onClick,
                                    )
                                    Spacer(Modifier.height(12.dp))
                                }
                                // The footer sits after all review rows and shows the current load
                                // state, with retry wired to the same paging items.
                                item {
                                    ListPageLoader(
                                        loadState = pagingItems.loadState,
                                        performRetry = { pagingItems.retry() },
                                    )
                                }
                            }
                        } else {
                            ListEmptyPage()
                        }
                    }
                }
            }
        )
    }

    @Composable
    private fun ListEmptyPage(message: String = stringResource(ProductStrings.emptyMessage)) {
        // 列表没有数据时展示本页面
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon is decorative, so it has no content description. An unspecified tint keeps
            // the drawable's own colours.
            Icon(
                painter = painterResource(DrawableRes.emptyIcon),
                contentDescription = null,
                tint = Color.Unspecified,
            )
            // Only top padding is non-zero, which leaves 16dp between the icon and the centred
            // message.
            Text(
                text = message,
                modifier = Modifier
                    .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = ThemeDefaults.typography.body,
            )
        }
    }
}
