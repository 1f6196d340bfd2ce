/*
 * Renders a product's review section from the view model's buyer LiveData: a header row, an
 * optional tab bar for picture or newest reviews, the reviews of the chosen tab, and a footer
 * link. The view model's filter state is shared by the tab bar and the list: a tab tap writes to
 * it, and derived state recomputes which reviews are shown. The header, each review item and the
 * footer all open the full review screen through openFullReviews, which checks login first.
 */
package productreview

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.R as CommonR
import app.interaction.clickableHuajia
import app.productdetail.R
import app.repository2.LoginManager
import anonymity.SortOrder
import app.theme.AppTheme
import app.ui.ext.paddingHorizontal
import compose.withAlpha
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.product_detail.ui.ProductTotalReviewsActivity
import productdetail.BaseProductDetailViewModel

/**
 * The index parameter is not a position: it is used as a dp value for the header's horizontal
 * padding, the padding of each item and the height of the gap between items.
 */
@Composable
fun ProductReviewsListHuajia(
    modifier: Modifier = Modifier,
    index: Int,
    viewModel: BaseProductDetailViewModel = viewModel(),
    onItemAction: ((String) -> Unit)? = null,
) {
    val context = LocalContext.current
    // observeAsState starts with null, so nothing is rendered until buyer has emitted a value.
    val product0 = viewModel.buyer.observeAsState().value ?: return

    Column(modifier = modifier) {
        // The second argument to clickableHuajia mirrors hasReviews, the same condition that shows
        // the arrow icon, so the header only looks tappable when there are reviews to open.
        Row(
            modifier = Modifier
                .clickableHuajia(
                    "查看全部评论",
                    product0.hasReviews,
                    onClick = { openFullReviews(context, viewModel.isOverseasRestricted(), product0.id) }
                )
                .paddingHorizontal(index),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f takes the remaining width and pushes the optional arrow to the end of the
            // row.
            Text(
                text = "评价",
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.typography.title
            )

            if (product0.hasReviews) {
                Icon(
                    painter = painterResource(CommonR.drawable.ic_arrow_right),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
            }
        }

        // Without picture reviews only the newest tab makes sense.
        LaunchedEffect(product0) {
            // Keyed on product0, so this runs again for every new buyer value, and a filter left
            // on HAS_PICTURE is reset when the new product has no picture reviews.
            if (!product0.hasImageReviewCountPositive) {
                viewModel.filter.value.value = SortOrder.NEWEST
            }
        }

        // A null reviewCount counts as 0, so the bar needs picture reviews and at least two
        // reviews; with reviewCount 1 it stays hidden even when that review has a picture.
        if (product0.hasImageReviewCountPositive && (product0.reviewCount ?: 0) > 1) {
            ReviewSelectorBar(
                tabs = viewModel.filter.tabs,
                selected = viewModel.filter.value.value,
                subtitle = product0.reviewCountDesc,
                imageDesc = product0.imageReviewCountDesc,
                onTabSelected = { newTab -> viewModel.filter.value.value = newTab }
            )
        }

        // remember is keyed on product0 so the derived state reads the current product's lists,
        // and derivedStateOf re-evaluates when filter.value.value changes. The when covers both
        // SortOrder values and yields a possibly null list.
        val reviewsForTab by remember(product0) {
            derivedStateOf {
                when (viewModel.filter.value.value) {
                    SortOrder.HAS_PICTURE -> product0.hasImageReviews
                    SortOrder.NEWEST -> product0.reviews
                }
            }
        }
        // For an empty or null list, the message depends on hasReviews: reviews exist but none are
        // listed for this tab, or the product has none at all.
        if (reviewsForTab.isNullOrEmpty()) {
            Text(
                text = if (product0.hasReviews) "暂无详细文本评价内容" else "还没有收到过评价",
                modifier = Modifier.padding(start = index.dp, top = 8.dp, end = index.dp, bottom = 16.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.secondary),
                style = MaterialTheme.typography.body2
            )
        } else {
            // A spacer goes before every item but the first, so 3 reviews get 2 gaps.
            reviewsForTab?.forEachIndexed { index0, item ->
                if (index0 != 0) {
                    FilledWeakSpacer(height = index.dp)
                }
                // Items show at most 2 lines and open the full review screen on tap.
                ProductReviewItem(
                    review = item,
                    contentPadding = PaddingValues(index.dp),
                    maxLines = 2,
                    onItemAction = onItemAction,
                    clickable = true,
                    onClick = { openFullReviews(context, viewModel.isOverseasRestricted(), product0.id) },
                )
            }
        }

        // The footer needs both hasReviews and a non-empty reviewCountDesc, because that text is
        // formatted into the view_all_reviews_format string.
        val link = product0.reviewCountDesc
        if (product0.hasReviews && !link.isNullOrEmpty()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickableHuajia(
                        contentDescription = "查看全部评论",
                        useHand = product0.hasReviews,
                        onClick = { openFullReviews(context, viewModel.isOverseasRestricted(), product0.id) }
                    )
                    .padding(top = 4.dp, bottom = 16.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.view_all_reviews_format, link),
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.secondary),
                    style = AppTheme.typography.link
                )
                Icon(
                    painter = painterResource(CommonR.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 4.dp),
                    tint = Color.Unspecified
                )
            }
        }
    }
}

/**
 * Stateless segmented control: the caller owns the selection and updates it through onTabSelected.
 * Each tab gets an equal share of the width.
 */
@Composable
private fun ReviewSelectorBar(
    tabs: List<SortOrder>,
    selected: SortOrder,
    subtitle: String?,
    imageDesc: String?,
    onTabSelected: (SortOrder) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .padding(horizontal = 12.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colors.background, RoundedCornerShape(4.dp))
            .padding(2.dp)
    ) {
        tabs.forEach { tab ->
            val isSelected = selected == tab
            // The picture tab is labelled with the picture-review description and the newest tab
            // with the total-count description.
            val suffix = when (tab) {
                SortOrder.HAS_PICTURE -> imageDesc
                SortOrder.NEWEST -> subtitle
            }
            // The suffix follows a narrow no-break space and is dropped when null or blank, so the
            // tab then shows only its label.
            val text = stringResource(tab.label) + (if (suffix.isNullOrBlank()) "" else "\u202f$suffix")
            Text(
                text = text,
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(4.dp))
                    .clickableHuajia(
                        contentDescription = "评价选择器",
                        onClick = { onTabSelected(tab) }
                    )
                    .background(if (isSelected) MaterialTheme.colors.surface else Color.Transparent)
                    .let {
                        // Only the selected tab gets the surface background and a 0.5dp border.
                        // The rounded clip is applied before clickableHuajia so the touch area
                        // follows the rounded shape.
                        if (isSelected) {
                            it.border(0.5.dp, AppTheme.colors.border.primary, RoundedCornerShape(4.dp))
                        } else {
                            it
                        }
                    }
                    .padding(horizontal = 0.dp, vertical = 6.dp),
                textAlign = TextAlign.Center,
                style = if (isSelected) {
                    AppTheme.typography.tabSelected.copy(color = MaterialTheme.colors.onSurface)
                } else {
                    AppTheme.typography.tab.copy(
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.tertiary)
                    )
                }
            )
        }
    }
}

/**
 * ovs is the view model's isOverseasRestricted value, read at click time. If
 * redirectToLoginIfNeeded returns true, the activity is not started.
 */
private fun openFullReviews(context: android.content.Context, ovs: Boolean, productId: String) {
    if (LoginManager.redirectToLoginIfNeeded()) {
        return
    }
    ProductTotalReviewsActivity.start(context, ovs, productId)
}
