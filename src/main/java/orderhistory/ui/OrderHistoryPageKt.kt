/*
 * Shows a paged list of cooperation records under a top bar whose navigation click calls onBack.
 * OrderHistoryPage hosts PageContent. PageContent collects the view model's paging flow into lazy
 * items and draws each one with OrderItem. It adds a footer that shows the load state and can
 * retry, and it shows an empty layout once paging ends with no items. OrderItem draws one order:
 * source, colored status, title, times, price, an optional invite badge and a cover. Tapping an
 * order opens a detail screen chosen by its order type.
 */
package orderhistory.ui

import app.repository2.LoginManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.core.model.order.OrderTypeSealed
import com.netease.huajia.order_history.model.OrderHistoryPayload
import app.common.formatCurrencyValue
import app.ui.spacer.FilledWeakSpacer
import app.image2.LoadingScene
import app.order.status.ProjectType
import com.netease.huajia.R
import app.route.CommissionDetailNavigator
import app.route.OrderNavigator2
import app.route.ProjectDetailRouter
import app.route.StationDetailNavigator
import trade.OrderStatus2
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import order.history.OrderHistoryViewModel
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader

@Composable
fun OrderHistoryPage(
    viewModel: OrderHistoryViewModel = viewModel(),
    onBack: () -> Unit,
) {
    // The page passes its own view model down, so PageContent does not fall back to its own
    // viewModel() default and both read the same paging flow.
    AppScaffold(
        topBar = { AppCommonTopAppBar(title = "合作记录", onNavigationClick = onBack) },
    ) {
        PageContent(viewModel = viewModel)
    }
}

@Composable
private fun PageContent(
    viewModel: OrderHistoryViewModel = viewModel(),
) {
    // history is recomposed as pages arrive or load states change, so itemCount and loadState
    // below always reflect the latest snapshot.
    val history = viewModel.orderHistory.collectAsLazyPagingItems()
    ListPageLoader(items = history) {
        // Order rows use content type 0 and the footer uses 1, so the list only reuses a
        // composition for an element of the same kind.
        LazyColumn {
            // Keys are read with peek so that computing them does not trigger a page load
            items(history.itemCount, { history.peek(it)!!.pagingItemId }, { 0 }) { index ->
                if (index != 0) {
                    // The spacer is drawn before every row except the first, so separators appear
                    // only between orders and never above the first one.
                    FilledWeakSpacer(padding = 12.dp)
                }
                // Unlike peek, indexing history this way tells the pager which position is shown,
                // so rows near the end can trigger loading the next page.
                OrderItem(order = history[index]!!)
            }
            // The footer is added only when at least one order exists; with zero orders the empty
            // layout below covers the screen's content instead.
            if (history.itemCount > 0) {
                item(contentType = 1) {
                    // The footer reads the whole load state, and retry re-runs whichever page load
                    // failed.
                    LazyVerticalFooterItem(loadState = history.loadState, performRetry = {
                        history.retry()
                    })
                }
            }
        }
    }
    // Empty state once paging has reached the end without any items
    if (history.itemCount == 0 && history.loadState.append.endOfPaginationReached) {
        EmptyLayout(
            modifier = Modifier.fillMaxWidth(),
            painter = painterResource(R.drawable.ic_empty_list),
            title = "和对方暂时没有合作记录哦",
        )
    }
}

@Composable
fun OrderItem(
    order: OrderHistoryPayload.Order,
) {
    val context = LocalContext.current
    // isSelf is true when the logged-in account's uid equals the order's artistId; it goes to
    // OrderSource along with the order type.
    val isSelf = LoginManager.matchesAccount(uid = order.artistId)
    // This lambda is only built during composition and runs on each tap. It picks a destination
    // from orderType, and the OrderTypeSealed.Value case does nothing.
    val item = {
        when (order.orderType) {
            OrderTypeSealed.OldProject -> {
                // Old-style projects open the employer station detail using projectOrProductId,
                // not orderId.
                StationDetailNavigator.openEmployerStationDetail(context, order.projectOrProductId)
            }
            OrderTypeSealed.OvsProduct -> {
                OrderNavigator2.openOrderDetail(context, order.orderId)
            }
            OrderTypeSealed.Product -> {
                OrderNavigator2.openOrderDetail(context, order.orderId)
            }
            OrderTypeSealed.Project -> {
                // hasBuyerPaid == true treats null as unpaid. For example, status OTHERS with
                // hasBuyerPaid true opens the commission detail, while OTHERS with null or false
                // falls through to the project detail.
                if (order.status == OrderStatus2.OTHERS && order.hasBuyerPaid == true) {
                    CommissionDetailNavigator.openCommissionDetail(context, order.projectOrProductId)
                } else {
                    ProjectDetailRouter.openProjectDetail(
                        context,
                        projectId = order.projectOrProductId,
                    )
                }
            }
            is OrderTypeSealed.Value -> {

            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .clickable(onClick = item)
            .padding(12.dp),
    ) {
        Row {
            // weight(1f) gives the source all leftover width, which pushes the status text to the
            // right end.
            OrderSource(order.orderType, isSelf, Modifier.weight(1f))
            // OTHERS is highlighted only when paid and otherwise uses the same muted color as
            // finished, terminated or missing statuses; GOING uses the primary color.
            val statusColor = when (order.status) {
                OrderStatus2.OTHERS -> if (order.hasBuyerPaid == true) {
                    AppTheme.colors.secondary
                } else {
                    MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
                }
                OrderStatus2.GOING -> AppTheme.colors.primary
                OrderStatus2.FINISH, OrderStatus2.TERMINATED, null ->
                    MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
            }
            Text(
                text = order.statusDesc,
                modifier = Modifier.padding(start = 4.dp),
                color = statusColor,
                style = AppTheme.text.caption,
            )
        }
        Row(
            modifier = Modifier.padding(top = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weighted text column shrinks first, so the cover on the right keeps its size of
            // up to 80dp.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = order.title,
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.body1,
                )
                OrderTimeInfo(order = order, modifier = Modifier.padding(top = 4.dp))
                Row(
                    modifier = Modifier.padding(top = 20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The currency sign is set in caption style with a small upward baseline
                    // shift, and the narrow no-break space keeps it on the same line as the
                    // amount. formatCurrencyValue receives the price in cents.
                    val price = buildAnnotatedString {
                        // The currency sign sits slightly above the baseline
                        withStyle(
                            AppTheme.text.caption.toSpanStyle()
                                .copy(baselineShift = BaselineShift(0.05f))
                        ) {
                            append("¥\u202f")
                        }
                        append(formatCurrencyValue(order.priceCents))
                    }
                    Text(
                        text = price,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = AppTheme.text.h6,
                    )
                    // icon is set as a side effect inside the when. Only PRICE_LIST and TARGETED
                    // set both icon and a name, while NORMAL or a missing extra yield no badge.
                    var icon: Int? = null
                    val inviteName = when (order.extra?.projectTargetType) {
                        ProjectType.PRICE_LIST -> {
                            icon = R.drawable.ic_invite_price_list
                            "价目表"
                        }
                        ProjectType.TARGETED -> {
                            icon = R.drawable.ic_invite_targeted
                            "定向"
                        }
                        ProjectType.NORMAL -> null
                        null -> null
                    }
                    // Both values are checked, so a badge is drawn only when the target type
                    // produced an icon and a name together.
                    if (inviteName != null && icon != null) {
                        Row(
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(AppTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.placeholder))
                                .padding(horizontal = 4.dp, vertical = 3.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Color.Unspecified keeps the drawable's own colors. The adjacent text
                            // labels the badge, so the icon has no content description.
                            Icon(
                                painter = painterResource(icon),
                                contentDescription = null,
                                tint = Color.Unspecified,
                            )
                            Text(
                                text = inviteName + "邀请",
                                modifier = Modifier.padding(start = 2.dp),
                                color = AppTheme.colors.primary,
                                style = AppTheme.text.overline,
                            )
                        }
                    }
                }
            }
            // The cover shows the order's last work; the loading scene value is passed through to
            // the image loader unchanged.
            OrderWorkCoverItem(
                artwork = order.lastWork,
                scene = LoadingScene.IM_COOPERATION_ORDER,
                maxSize = 80.dp,
            )
        }
    }
}
