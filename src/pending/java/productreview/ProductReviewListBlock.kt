/*
 * Renders a product's review summary from the buyer LiveData on the view model, drawing nothing
 * until it has a value. A header row shows the optional average score, the review count and an
 * arrow, followed by every review item or an empty-state tip. When the product has reviews, the
 * whole column is clickable, and the click goes through openAllReviews, which checks login before
 * starting the all-reviews screen.
 */
package productreview

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import compose.withAlpha
import app.interaction.clickableHuajia
import app.repository2.LoginManager
import app.res2.R as CommonR
import app.review.R
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.product_detail.ui.ProductTotalReviewsActivity
import com.netease.huajia.products.model.ProductForBuyer
import productdetail.BaseProductDetailViewModel

/**
 * The viewModel default comes from viewModel() for the current owner; onUrlClick is passed
 * unchanged to each review item.
 */
@Composable
fun ProductReviewList(
    modifier: Modifier = Modifier,
    viewModel: BaseProductDetailViewModel = viewModel(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onUrlClick: ((String) -> Unit)? = null,
) {
    // observeAsState yields null until the LiveData has a value, and recomposes on each new buyer.
    val buyer by viewModel.buyer.observeAsState()

    buyer?.let {
        // Read during composition because the click lambda that uses it cannot read composition
        // locals.
        val context = LocalContext.current
        // Computed once so click enabling, the arrow icon and the empty-state tip all follow the
        // same answer.
        val hasReviews = it.hasReviews()
        Column(
            modifier = modifier
                .clickableHuajia(
                    enable = hasReviews,
                    onClickLabel = "\u67e5\u770b\u5168\u90e8\u8bc4\u8bba",
                ) {
                    openAllReviews(context, it)
                }
                .padding(contentPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val defaultColor = AppTheme.text.body.copy(color = MaterialTheme.colors.i())
                val rateAverage = it.averageScoreDM
                // The star, score and separator dot show only when an average exists; e.g. 4.26
                // prints as "4.3" through the one-decimal format.
                if (rateAverage != null) {
                    Icon(
                        painter = painterResource(CommonR.drawable.ic_rating_star),
                        contentDescription = null,
                        tint = Color.Unspecified,
                    )
                    Text(
                        text = "%.1f".format(rateAverage),
                        modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                        style = defaultColor,
                    )
                    Text(
                        text = "·",
                        modifier = Modifier.padding(horizontal = 2.dp, vertical = 0.dp),
                        style = defaultColor,
                    )
                }
                // A missing count is treated as 0, which still selects a plural form and fills the
                // placeholder.
                val reviewCount = it.reviewCount ?: 0
                // The weight lets the count take the remaining width so the arrow sits at the far
                // end; long text is cut to one ellipsized line.
                Text(
                    text = pluralStringResource(
                        id = CommonR.plurals.review_count,
                        count = reviewCount,
                        reviewCount,
                    ),
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = defaultColor,
                )
                if (hasReviews) {
                    Icon(
                        painter = painterResource(CommonR.drawable.ic_arrow_right),
                        contentDescription = null,
                        tint = Color.Unspecified,
                    )
                }
            }
            // Reviews are listed only when the list is non-empty; a null or empty list falls
            // through to the run branch below.
            it.reviews?.takeIf { reviews ->
                reviews.isNotEmpty()
            }?.let { reviews ->
                reviews.forEachIndexed { index, review ->
                    if (index != 0) {
                        FilledWeakSpacer()
                    }
                    // Each item is built with collapsing disabled and not expanded at first.
                    ProductReviewItem(
                        orderReview = review,
                        contentPadding = PaddingValues(vertical = 8.dp),
                        contentPaddingCommon = 2,
                        allowCollapse = false,
                        onUrlClick = onUrlClick,
                        expandInitially = false,
                    )
                }
            } ?: run {
                // The tip shows only when hasReviews is false, so a product that has reviews but
                // no returned list shows nothing here.
                if (!hasReviews) {
                    Text(
                        text = stringResource(id = R.string.tips_no_order_review),
                        modifier = Modifier.padding(vertical = 8.dp, horizontal = 0.dp),
                        color = MaterialTheme.colors.i().withAlpha(AppTheme.alphas.textAlphaOnBackground),
                        style = AppTheme.text.caption,
                    )
                }
            }
        }
    }
}

private fun openAllReviews(
    context: Context,
    buyer: ProductForBuyer,
) {
    // When this returns true, the review screen is not launched.
    if (LoginManager.redirectToLoginIfNeeded()) {
        return
    }
    ProductTotalReviewsActivity.launcher.start(
        context = context,
        fromClick = true,
        productId = buyer.id,
    )
}
