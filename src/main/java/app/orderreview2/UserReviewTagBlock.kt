/*
 * Shows a review's user name, its tags and an optional star rating in one row, and moves the tags
 * to a line below when they leave too little room for the whole name. ReviewBasicInfoBlock draws
 * ReviewInfoRow twice in one Box. A transparent pass always puts the tags beside the name and
 * reports through onTextLayout whether the name text overflows. That result, kept in trailFlag,
 * decides where the visible pass puts the tags. The visible row only appears after the first text
 * layout has set trailFlag.
 */
package app.orderreview2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.composable.custom.AppRatingBar
import app.layout.OneRowWithFixedTrailLayout
import app.tag.CooperationCountsTag
import app.tag.AppTag as appTag
import com.netease.huajia.R
import app.text2.NameSize
import app.text2.UserName
import app.theme.AppTheme
import com.netease.huajia.orders_base.model.credibility.OrderReview
import com.netease.huajia.orders_base.model.credibility.ReviewUser

@Composable
fun ReviewBasicInfoBlock(modifier: Modifier = Modifier, review: OrderReview, showRating: Boolean = true) {
    // Null means no measurement yet, so only the invisible pass is composed. False keeps the tags
    // beside the name. True means the name overflowed with the tags next to it.
    var trailFlag by remember { mutableStateOf<Boolean?>(null) }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(24.dp))

        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The hidden row stays in the Box behind the visible one, so it still takes up layout
            // space and reports overflow again on each later text layout.
            Box(
                contentAlignment = Alignment.Center
            ) {
                // Invisible pass that measures whether the name overflows; the visible row follows once known.
                ReviewInfoRow(
                    dimmed = true,
                    review = review,
                    trailFlag = false,
                    showRating = showRating,
                    onTextLayout = { it ->
                        trailFlag = it.hasVisualOverflow
                    }
                )
                // For example, a long name squeezed by a "myself" tag overflows, so the flag is
                // true. The visible row then leaves out its trailing tags and gives the name the
                // full width.
                trailFlag?.let { flag ->
                    ReviewInfoRow(
                        dimmed = false,
                        review = review,
                        trailFlag = flag,
                        showRating = showRating,
                        onTextLayout = null
                    )
                }
            }

            // This follows the same flag as the visible row, so the tags appear exactly once:
            // inline when the flag is false, here on their own line when it is true.
            if (trailFlag == true) {
                UserReviewTagBlock(review = review)
            }
        }
    }
}

@Composable
private fun ReviewInfoRow(
    dimmed: Boolean,
    review: OrderReview,
    trailFlag: Boolean,
    showRating: Boolean,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null
) {
    val user: ReviewUser? = review.reviewUser
    OneRowWithFixedTrailLayout(
        modifier = if (dimmed) {
            // Alpha 0 draws nothing but keeps the row's size, so the measuring pass still reserves
            // room and measures text.
            Modifier.alpha(0f)
        } else {
            Modifier
        },
        contentStart = {
            UserName(
                user = user?.toBasicUser(),
                color = MaterialTheme.colorScheme.onSurface,
                nameSize = NameSize.SMALL,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                onTextLayout = onTextLayout,
                style = AppTheme.text.body2
            )
        },
        contentStartTrail = {
            if (dimmed || !trailFlag) {
                // The dimmed pass always includes the tags, so overflow is judged with them in
                // place. The visible pass adds them only when the name fit.
                UserReviewTagBlock(review = review)
            }
        },
        contentEnd = {
            if (showRating) {
                // The score is converted to Float, and the bar is display-only.
                AppRatingBar(
                    rating = review.score.toFloat(),
                    starSize = 16.dp,
                    spacing = 4.dp,
                    clickable = false
                )
            }
        },
    )
}

@Composable
private fun UserReviewTagBlock(review: OrderReview) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // If the user or isMyself is null, no "myself" tag is shown.
        if (review.reviewUser?.isMyself == true) {
            appTag(
                modifier = Modifier,
                tag = stringResource(R.string.review_tag_myself),
                textColor = AppTheme.colors.primary,
                borderColor = AppTheme.colors.primary.copy(alpha = 0.02f),
                contentBackground = AppTheme.colors.primary.copy(alpha = 0.02f),
                fontSize = 9.sp,
                cornerRadius = 4.dp,
                horizontalPadding = 2.dp,
                verticalPadding = 0.dp
            )
        }

        val cooperationDesc = review.cooperationDesc
        // Null, empty or whitespace-only text is skipped. With neither tag, this Row is empty.
        if (!cooperationDesc.isNullOrBlank()) {
            CooperationCountsTag(text = cooperationDesc)
        }
    }
}
