/*
 * Renders a user's credibility page as one lazy list: a header with user-type tabs and a score
 * overview, a row of content filter tabs, then paged order reviews or an empty view. The page
 * composable and the three tab/overview composables all default their `vm` to `viewModel()`, which
 * returns one shared instance per owner. So the tabs write `selectedType` and
 * `selectedItemsByType`, and the page and overview react to them. Refresh events from `vm.events`
 * reload the paging items and scroll to the top. An effect keyed on the selected type and extras
 * calls `updateCredibilityItems` whenever either changes.
 */
package user_detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import com.netease.huajia.R as CommonR
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import app.orders.review.ProductType2
import app.orders.review.ReviewUserType
import com.netease.huajia.R as DesignR
import kotlinx.coroutines.flow.collectLatest
import app.composable.custom.AppRatingBar
import app.orderreview2.OrderReviewItem
import app.orderreview2.OrderReviewItemState
import app.route.OrderReviewNavigator as Router
import ui.review.ReviewFilterTabsRow
import app.theme.AppTheme
import com.netease.huajia.R as CredibilityR
import modifier.paddingDp
import app.ui.ext.pxToDp
import user_detail.vm.CredibilityEvent
import user_detail.vm.UserCredibilityViewModel
import app.ui.divider.ListDivider

/**
 * `onImageClicked` receives the list index of the review and the position of the tapped image
 * within it. `onUserClicked` is accepted but is not passed to any child here.
 */
@Composable
fun UserCredibilityPage(
    items: LazyPagingItems<OrderReviewItemState>,
    onImageClicked: (Int, Int) -> Unit,
    onUserClicked: ((String) -> Unit)? = null,
    onCredibilityInfoTipClicked: () -> Unit,
    vm: UserCredibilityViewModel = viewModel(),
) {
    val listState = rememberLazyListState()
    // Keying on `items` restarts the collector when a new paging instance arrives. `collectLatest`
    // cancels an unfinished refresh-and-scroll if another event comes in.
    LaunchedEffect(items) {
        vm.events.collectLatest { event ->
            when (event) {
                is CredibilityEvent.Refresh -> {
                    items.refresh()
                    // This suspends until the jump is done, so the header is visible again after
                    // the list reloads.
                    listState.scrollToItem(0)
                }
            }
        }
    }

    val context = LocalContext.current
    ListPageLoader(items, enabled = false) {
        Box {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .nestedScroll(rememberNestedScrollInteropConnection()),
                state = listState,
            ) {
                // header: user type tabs and review overview
                item {
                    // Stores the header's measured height in pixels into `vm.sellerPage`. The
                    // empty view subtracts it when centring itself below the header.
                    Column(modifier = Modifier.onSizeChanged { size -> vm.sellerPage = size.height }) {
                        UserTypeTabsRow(Modifier.padding(horizontal = 12.dp, vertical = 8.dp))
                        ReviewOverviewBlock(onCredibilityInfoTipClicked, Modifier.paddingDp(12))
                    }
                }
                // The filter tabs are a normal list item here. A second copy is drawn over the
                // list once this header area scrolls out of view.
                item { ContentTypeTabsRow() }
                // paged review list
                if (items.itemCount > 0) {
                    items(items.itemCount) { index ->
                        val item = items[index]!!
                        val review = item.review
                        Column {
                            // Each order type picks its own detail route. OVS_PRODUCT and PRODUCT
                            // share one route and differ only by the `ovs` flag. A null type gives
                            // no click handler at all, while a missing `orderId` gives a handler
                            // that does nothing.
                            val onClick: (() -> Unit)? = when (review.orderType) {
                                ProductType2.OVS_PRODUCT -> { { review.orderId?.let { Router.openOrderReviewDetailForOvs(context, ovs = true, orderId = it) } } }
                                ProductType2.PRODUCT -> { { review.orderId?.let { Router.openOrderReviewDetailForOvs(context, ovs = false, orderId = it) } } }
                                ProductType2.PROJECT -> { { review.orderId?.let { Router.openOrderReviewDetailAsProject(context, it) } } }
                                ProductType2.NEW_PROJECT -> { { review.orderId?.let { Router.openOrderReviewDetail(context, it) } } }
                                null -> null
                            }
                            OrderReviewItem(
                                item,
                                modifier = Modifier.padding(horizontal = 12.dp, vertical = 0.dp),
                                onImageClick = { pos -> onImageClicked(index, pos) },
                                onClick = onClick,
                            )
                            // Every review, including the last one, is followed by a divider inset
                            // 12 dp on both sides.
                            ListDivider(horizontalPadding = 12.dp)
                        }
                    }
                } else if (items.loadState.append.endOfPaginationReached) {
                    // This branch is reached only when there are no items and appending has
                    // reached its end. While the first load is still running, nothing is shown
                    // below the tabs.
                    item {
                        var emptyViewHeight by remember { mutableIntStateOf(0) }
                        // centres the empty view in the space left below header and tabs
                        val topOffset by remember {
                            // Leaves half the remaining space above the view. For example, with
                            // `buyerPage` 2000, `sellerPage` 600, `extrasPage` 100 and a 300 px
                            // view, this gives (2000-600-100-300)/2 = 500 px. On the first pass
                            // `emptyViewHeight` is still 0, so the offset is corrected once
                            // `onSizeChanged` reports the real height.
                            derivedStateOf { (vm.buyerPage - vm.sellerPage - vm.extrasPage - emptyViewHeight) / 2 }
                        }
                        val label = stringResource(CommonR.string.empty_reviews)
                        val iconPainter = painterResource(DesignR.drawable.ic_empty)
                        var emptyModifier = Modifier.fillMaxWidth()
                        // A zero or negative offset, meaning there is no spare space, leaves the
                        // view at the top with no padding.
                        if (topOffset > 0) {
                            emptyModifier = emptyModifier.padding(top = topOffset.pxToDp())
                        }
                        EmptyLayout(
                            label,
                            emptyModifier.onSizeChanged { currentSize -> emptyViewHeight = currentSize.height },
                            painter = iconPainter,
                        )
                    }
                }
            }
            // pinned content type tabs once the header has scrolled away
            val showStickyTabs by remember { derivedStateOf { listState.firstVisibleItemIndex != 0 } }
            // `derivedStateOf` only flips when the first visible index moves to or from 0, so
            // scrolling within later items causes no recomposition. Because `Box` stacks its
            // children, these tabs are drawn over the top of the list.
            if (showStickyTabs) {
                ContentTypeTabsRow()
            }
        }
    }

    // This is placed after the loader but still runs on every change of `selectedType` or
    // `extras.value`. It rebuilds the filter tabs for the chosen user type.
    LaunchedEffect(vm.selectedType, vm.extras.value) {
        vm.updateCredibilityItems(vm.selectedType.userType, vm.extras.value)
    }
}

@Composable
private fun UserTypeTabsRow(
    modifier: Modifier = Modifier,
    vm: UserCredibilityViewModel = viewModel(),
) {
    // With zero or one review type there is nothing to switch between, so no row is drawn.
    val tab = vm.reviewTypes.takeIf { it.size > 1 } ?: return
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background, RoundedCornerShape(4.dp))
            .paddingDp(2),
    ) {
        tab.forEach { type ->
            val isSelected = vm.selectedType == type
            val label = stringResource(type.tabNameResId)
            var tabModifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(4.dp))
                .clickable { vm.selectedType = type }
                .background(if (isSelected) MaterialTheme.colors.surface else Color.Transparent)
            // Only the selected tab gets an outline, which is added on top of its surface
            // background.
            if (isSelected) {
                tabModifier = tabModifier.border(0.5.dp, AppTheme.colors.lines.border, RoundedCornerShape(4.dp))
            }
            Text(
                text = label,
                modifier = tabModifier.paddingDp(6),
                textAlign = TextAlign.Center,
                style = if (isSelected) {
                    AppTheme.text.subtitleBold.copy(color = MaterialTheme.colors.onSurface)
                } else {
                    AppTheme.text.subtitle.copy(color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.medium))
                },
            )
        }
    }
}

@Composable
private fun ContentTypeTabsRow(
    modifier: Modifier = Modifier,
    vm: UserCredibilityViewModel = viewModel(),
) {
    val tabs = vm.credibilityItems
    // Selections are stored per user type. Nothing is drawn until there are tabs and a stored
    // selection for the current type.
    val selected = vm.selectedItemsByType[vm.selectedType.userType]
    if (tabs.isEmpty() || selected == null) return
    ReviewFilterTabsRow(
        tabs = tabs,
        currentTab = selected,
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
        selectedColor = AppTheme.colors.brand.primary,
        unselectedColor = MaterialTheme.colors.primary.copy(alpha = 0.04f),
        onTabClicked = { tab ->
            val userType = vm.selectedType.userType
            if (userType != null) {
                // Remembering the tab under its user type restores the earlier filter when the
                // user switches back. `refreshPageData` runs even when `userType` is null.
                vm.selectedItemsByType[userType] = tab
            }
            vm.refreshPageData()
        },
    )
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ReviewOverviewBlock(
    onCredibilityInfoTipClicked: () -> Unit,
    modifier: Modifier = Modifier,
    vm: UserCredibilityViewModel = viewModel(),
) {
    // No overview is drawn until the user has loaded.
    val user = vm.user.value ?: return
    // The buyer details appear only in BUYER_REVIEW mode, and only when at least one of the three
    // rates is present. `remember(user)` rebuilds this derived value whenever a new user object
    // arrives.
    val showExtras by remember(user) {
        derivedStateOf {
            vm.selectedType.userType == ReviewUserType.BUYER_REVIEW &&
                (user.credibilityInfo.completionRate != null || user.credibilityInfo.punctualRate != null || user.credibilityInfo.averageAcceptOrderTimeSecs != null)
        }
    }
    // This mirrors `showExtras` for SELLER_REVIEW, using the three communication counts. Since the
    // user type is a single value, at most one of the two flags is true.
    val showSeller by remember(user) {
        derivedStateOf {
            vm.selectedType.userType == ReviewUserType.SELLER_REVIEW &&
                (user.smoothCommunicationCount != null || user.goodAttitudeCount != null || user.receivedTimelyCount != null)
        }
    }
    // The score is computed once per change of selected type or user. A null user type yields no
    // score.
    val computedScore by remember(vm.selectedType, user) {
        mutableStateOf(
            when (vm.selectedType.userType) {
                ReviewUserType.BUYER_REVIEW -> user.buyerAverageScore
                ReviewUserType.SELLER_REVIEW -> user.sellerAverageScore
                null -> null
            }
        )
    }
    // The panel is drawn if it has a score, buyer details or seller details to show.
    if (computedScore != null || showExtras || showSeller) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(4.dp))
                .background(MaterialTheme.colors.primary.copy(alpha = 0.04f))
                .paddingDp(12),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // score with stars
                if (computedScore != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = computedScore.toString(),
                            modifier = Modifier.padding(end = 4.dp),
                            color = MaterialTheme.colors.onSurface,
                            style = AppTheme.text.headline,
                        )
                        AppRatingBar(rating = computedScore!!, starSize = 16.dp, spacing = 4.dp, clickable = false)
                    }
                }
                // credibility details, clickable when extra info is available
                if (showExtras || showSeller) {
                    val extras = vm.extras.value
                    // The details are tappable only in buyer mode, and only when the extras carry
                    // at least one tip. The same flag decides whether the trailing arrow is shown.
                    val infoClickable = showExtras &&
                        (extras?.completionRateTip != null || extras?.punctualRateTip != null || extras?.averageAcceptTimedeltaTip != null)
                    FlowRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(enabled = infoClickable, onClick = onCredibilityInfoTipClicked),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // A 1 by 6 dp vertical bar, centred vertically, placed between the three
                        // items.
                        val separator: @Composable () -> Unit = {
                            Spacer(
                                modifier = Modifier
                                    .size(1.dp, 6.dp)
                                    .background(AppTheme.colors.lines.separator)
                                    .align(Alignment.CenterVertically)
                            )
                        }
                        // Because the two flags are exclusive, the `else` branch is seller mode.
                        // The buyer items use the preformatted text fields.
                        if (showExtras) {
                            CredibilityItem(stringResource(CredibilityR.string.credibility_completion_rate), user.credibilityInfo.completionRateText)
                            separator()
                            CredibilityItem(stringResource(CredibilityR.string.credibility_punctual_rate), user.credibilityInfo.punctualRateText)
                            separator()
                            CredibilityItem(stringResource(CredibilityR.string.credibility_accept_order_time), user.credibilityInfo.averageAcceptTimeText)
                        } else {
                            // A missing description shows an empty label, and a missing count
                            // shows "--", so all three slots always appear.
                            CredibilityItem(user.smoothCommunicationDesc ?: "", user.smoothCommunicationCount ?: "--")
                            separator()
                            CredibilityItem(user.goodAttitudeDesc ?: "", user.goodAttitudeCount ?: "--")
                            separator()
                            CredibilityItem(user.receivedTimelyTitle ?: "", user.receivedTimelyCount ?: "--")
                        }
                        if (infoClickable) {
                            Icon(
                                painter = painterResource(DesignR.drawable.ic_arrow_right),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(10.dp)
                                    .align(Alignment.CenterVertically),
                                tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.low),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows a caption-style label followed by a body-style value, both at medium alpha. The value is
 * set 4 dp to the right of the label.
 */
@Composable
private fun CredibilityItem(label: String, value: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        val textColor = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alphas.medium)
        Text(label, color = textColor, style = AppTheme.text.caption)
        Text(value, modifier = Modifier.padding(4.dp, 0.dp, 0.dp, 0.dp), color = textColor, style = AppTheme.text.body)
    }
}
