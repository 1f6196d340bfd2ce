/*
 * Shows one cooperated buyer's detail as a single lazy list: an optional buyer card, an orders
 * title, either an empty state or the paged orders, then a load footer. The orders come from the
 * view model's buyers paging flow, and ListPageLoader wraps the list with them. The card reads the
 * view model's buyerInfo on each composition, so it appears only once that value is non-null.
 * BuyerInfoBlock lays out the card and hands the edit and repurchase-tag taps back through the two
 * callbacks, and CountItem draws each of its three count columns.
 */
package achievement

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import achievement.badge.ui.UserAchievementBadge
import app.common.formatCurrencyValue
import app.image.Avatar
import app.layout.EmptyLayout
import app.layout.ListPageLoader
import app.text2.UserName
import app.theme.AppTheme
import app.ui.divider.ListDivider
import app.ui.spacer.FilledWeakSpacer
import buyers.RenviVexDetailViewModel
import com.netease.huajia.R
import com.netease.huajia.cooperated_buyer.model.RenviVexDetailPayload
import orderhistory.ui.OrderItem
import com.netease.huajia.products.model.isFinished
import component.renderLazyVerticalFooter
import compose.withAlpha

/**
 * The cooperated buyer's detail (`RenviVexDetailActivity`'s body; no first-commit file holds it, written from that
 * caller): the buyer's card (avatar, name, worn badge, counts, labels and remark with their edit entry, the
 * repurchase card entry when the buyer has the repurchase tag), then the orders made with the buyer, a page at a
 * time. The view model's first page loads the card too, so a refused card shows as the list's error.
 */
@Composable
fun cooperatedBuyerDetailPage(
    viewModel: RenviVexDetailViewModel,
    onEditLabelsAndRemark: () -> Unit,
    onShowSharingCard: () -> Unit,
) {
    // collectAsLazyPagingItems ties the paging data to this composition; itemCount, loadState,
    // retry and the indexed reads below all go through this one object, and indexed reads let
    // paging know which items are in view.
    val orders = viewModel.buyers.collectAsLazyPagingItems()
    ListPageLoader(orders) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // The card item is added only while buyerInfo is non-null; its fixed key "buyer" keeps
            // the slot's identity when it appears above the title.
            viewModel.buyerInfo?.let { info ->
                item(key = "buyer", contentType = "buyer") {
                    BuyerInfoBlock(info, onEditLabelsAndRemark, onShowSharingCard)
                    FilledWeakSpacer()
                }
            }
            item(key = "orders_title", contentType = "title") {
                Text(
                    text = stringResource(R.string.buyer_detail_orders),
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 4.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = AppTheme.text.subtitle1,
                )
            }
            // Both checks are needed: itemCount is also 0 while the first page is still loading,
            // so the load state must also report finished (isFinished) before the empty layout
            // replaces the list.
            if (orders.itemCount == 0 && orders.loadState.isFinished()) {
                item(key = "empty", contentType = "empty") {
                    EmptyLayout(
                        title = stringResource(R.string.buyer_detail_no_orders),
                        modifier = Modifier.fillMaxWidth().padding(vertical = 40.dp),
                    )
                }
            }
            // Each row's key is the order's pagingItemId, which must be unique across all loaded
            // pages because LazyColumn rejects duplicate keys; the non-null assertions rely on
            // every index below itemCount holding a loaded order.
            items(
                orders.itemCount,
                key = { orders[it]!!.pagingItemId },
                contentType = { "order" },
            ) { index ->
                OrderItem(order = orders[index]!!)
                // A divider follows every order, the last one included.
                ListDivider(horizontalPadding = 16.dp)
            }
            // The footer is added only when at least one order exists; its retry re-runs the
            // failed page load through orders.retry().
            if (orders.itemCount > 0) {
                item(key = "footer", contentType = "footer") {
                    renderLazyVerticalFooter(loadState = orders.loadState, onRetry = { orders.retry() })
                }
            }
        }
    }
}

/**
 * Builds the card from top to bottom: the avatar and name row, three count columns, the
 * labels-and-remark header with its edit link, the labels, then the remark. The opt-in is needed
 * for FlowRow.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun BuyerInfoBlock(
    info: RenviVexDetailPayload,
    onEditLabelsAndRemark: () -> Unit,
    onShowSharingCard: () -> Unit,
) {
    val textColor = MaterialTheme.colorScheme.onSurface
    // A dimmer onSurface at the theme's secondary text alpha, shared by the labels and the remark.
    val secondary = textColor.withAlpha(AppTheme.textAlphaOnBackground.secondary)
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The frame is drawn only when avatarFrame is non-blank; the same value is passed as
            // the frame background either way.
            Avatar(
                url = info.buyer.avatar,
                size = 56.dp,
                frameBackgroundUrl = info.buyer.avatarFrame,
                withFrame = !info.buyer.avatarFrame.isNullOrBlank(),
            )
            // weight(1f) gives the name column whatever width the 56dp avatar leaves, so a long
            // name ellipsizes instead of pushing the row wider.
            Column(modifier = Modifier.weight(1f).padding(start = 12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    UserName(
                        user = info.buyer,
                        color = textColor,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = AppTheme.text.h6,
                    )
                    // The badge sits after the name only when the payload carries one.
                    info.badge?.let {
                        UserAchievementBadge(
                            modifier = Modifier.padding(start = 4.dp),
                            isEnabled = true,
                            achievementBadgeDetail = it,
                        )
                    }
                }
                // The repurchase card is the buyer's repurchase tag's to show.
                info.buyer.eternalLoveTagDesc?.let { tag ->
                    Text(
                        text = tag,
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .background(AppTheme.colors.primary.withAlpha(0.1f), RoundedCornerShape(2.dp))
                            .clickable(onClick = onShowSharingCard)
                            .padding(horizontal = 4.dp, vertical = 1.dp),
                        color = AppTheme.colors.primary,
                        style = AppTheme.text.caption,
                    )
                }
            }
        }
        // Three equal-weight columns split the card width evenly, each with its value above its
        // label.
        Row(modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
            CountItem(stringResource(R.string.buyer_detail_buy_count), info.boughtCount, Modifier.weight(1f))
            // The amount arrives in cents and goes through formatCurrencyValue before the ¥ sign
            // is prefixed; the other two counts are shown exactly as the payload's strings.
            CountItem(stringResource(R.string.buyer_detail_buy_amount), "¥${formatCurrencyValue(info.boughtAmountsCents)}", Modifier.weight(1f))
            CountItem(stringResource(R.string.buyer_detail_like_count), info.likedCount, Modifier.weight(1f))
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.buyer_detail_labels_and_remark),
                modifier = Modifier.weight(1f),
                color = textColor,
                style = AppTheme.text.subtitle2,
            )
            // Because clickable comes before padding, the 4dp padding is inside the tap target.
            Text(
                text = stringResource(R.string.buyer_detail_edit),
                modifier = Modifier.clickable(onClick = onEditLabelsAndRemark).padding(4.dp),
                color = AppTheme.colors.primary,
                style = AppTheme.text.body2,
            )
        }
        // orEmpty makes a null label list behave like an empty one, so either case skips the
        // FlowRow.
        val labels = info.buyerLabels.orEmpty()
        if (labels.isNotEmpty()) {
            FlowRow(
                modifier = Modifier.padding(top = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                labels.forEach {
                    Text(
                        text = it.name,
                        modifier = Modifier
                            .background(AppTheme.colors.primary.withAlpha(0.1f), RoundedCornerShape(2.dp))
                            .padding(horizontal = 4.dp, vertical = 1.dp),
                        color = secondary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = AppTheme.text.caption,
                    )
                }
            }
        }
        // A null, empty or whitespace-only remark all show the no-remark placeholder instead.
        Text(
            text = info.buyerRemark?.takeIf { it.isNotBlank() } ?: stringResource(R.string.buyer_detail_no_remark),
            modifier = Modifier.padding(top = 8.dp),
            color = secondary,
            style = AppTheme.text.body2,
        )
    }
}

/**
 * Centers the value over its label; the label uses the same secondary alpha as the card's dim
 * text.
 */
@Composable
private fun CountItem(label: String, value: String, modifier: Modifier = Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = value, color = MaterialTheme.colorScheme.onSurface, style = AppTheme.text.h6)
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption,
        )
    }
}

