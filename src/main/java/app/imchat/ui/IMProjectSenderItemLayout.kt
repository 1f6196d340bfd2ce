/*
 * Renders one published project as a card that can be sent in chat: a top row with the title, the
 * description, a deadline and applicant line, and an optional cover thumbnail, then a bottom row
 * with the budget and a send button. The caller passes the project and a callback, and tapping the
 * button hands that same project back through onSendClicked. The composable keeps no state of its
 * own, so every value is read again from project.commission and project.order on each
 * recomposition.
 */
package app.imchat.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.image.Thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import com.netease.huajia.R
import app.text.SpacePadder
import app.text.TimeFormatter
import app.theme.AppTheme
import androidx.compose.foundation.layout.height
import app.ui.spacer.LineSpacer
import app.price.PriceFormatter
import ui.util.dpToPx
import compose.paddingAllInt as paddingAll
import compose.withAlpha
import com.netease.huajia.project_list.model.PublishedProject

/**
 * Draws the whole card from the given project and calls onSendClicked only when the send button is
 * tapped.
 */
@Composable
fun IMProjectSenderItemLayout(
    project: PublishedProject,
    onSendClicked: (PublishedProject) -> Unit
) {
    // The order is nullable, as the ?. below shows, while the commission is always read directly.
    val commission = project.commission
    val order = project.order
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.paddingAll(12), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the text column take whatever width is left after the thumbnail, so
            // long titles are cut with an ellipsis instead of pushing the cover off the row.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    text = project.commission.name,
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.title
                )
                // A null description renders as an empty single line, so the card keeps the same
                // height. Its 4dp top padding adds to the column's 4dp spacing, giving an 8dp gap
                // under the title.
                Text(
                    text = commission.description ?: "",
                    modifier = Modifier.padding(
                        start = 0.dp,
                        top = 4.dp,
                        end = 0.dp,
                        bottom = 0.dp
                    ),
                    color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.body
                )
                Row(
                    modifier = Modifier.padding(
                        start = 0.dp,
                        top = 8.dp,
                        end = 0.dp,
                        bottom = 0.dp
                    ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The order's expected finish time takes precedence over the commission deadline
                    val timestampSecs = order?.expectedFinishTsSecs ?: commission.deadlineTsSecs
                    // The timestamp is in seconds and is multiplied by 1000 for the formatter, so
                    // 1,700,000,000 s becomes 1,700,000,000,000 ms. A narrow no-break space
                    // (U+202F) is appended to the formatted date before it goes into the string
                    // resource.
                    Text(
                        text = stringResource(
                            R.string.im_project_deadline,
                            TimeFormatter.formatChineseDate(timestampSecs * 1000, hideLeadingZero = false) + "\u202f"
                        ),
                        modifier = Modifier.alignByBaseline(),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.caption
                    )
                    // A divider sits between the deadline and the applicant count, with 8dp on
                    // each side.
                    LineSpacer(modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp))
                    // Any count above zero shows the count string, so 3 yields the count resource
                    // with "3" padded by narrow spaces. A count of zero or below shows the
                    // no-applicant text instead.
                    Text(
                        text = if (commission.totalApplyCount > 0) {
                            stringResource(
                                R.string.im_project_apply_count,
                                SpacePadder.padWithNarrowSpaces(commission.totalApplyCount.toString())
                            )
                        } else {
                            stringResource(R.string.im_project_no_apply)
                        },
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                        style = AppTheme.text.caption
                    )
                }
            }

            // The thumbnail block is added only when the commission has a first cover. Without
            // one, the text column fills the whole top row.
            commission.firstCover?.let { firstCover ->
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .border(0.5.dp, AppTheme.colors.border.primary, RoundedCornerShape(4.dp))
                ) {
                    val url = firstCover.url
                    // The image is requested at 64dp converted to device pixels, which matches the
                    // 64dp size it is shown at.
                    Thumbnail(
                        url = ImageUrlBuilder.buildUrlWithQuality(
                            url = url,
                            width = dpToPx(64.dp),
                            height = dpToPx(64.dp),
                            scene = LoadingScene.IM_COMMISSION_INVITATION
                        ),
                        width = 64.dp,
                        defaultHeight = 64.dp
                    )
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The price appears only when both budget bounds are present. If only one is set, the
            // else branch runs, and the !! below rely on this check.
            when {
                (commission.minBudgetCents != null) && (commission.maxBudgetCents != null) -> {

                    // The currency symbol and the range are aligned on their text baseline so the
                    // smaller symbol lines up with the larger digits.
                    Row(
                        content = {
                            Text(
                                text = "¥",
                                modifier = Modifier.alignByBaseline(),
                                color = MaterialTheme.colorScheme.primary,
                                style = AppTheme.text.priceSymbol
                            )
                            Text(
                                text = PriceFormatter.formatPriceRange(
                                    minPriceCents = commission.minBudgetCents!!,
                                    maxPriceCents = commission.maxBudgetCents!!,
                                    false,
                                    false
                                ),
                                modifier = Modifier.alignByBaseline(),
                                color = MaterialTheme.colorScheme.primary,
                                style = AppTheme.text.price
                            )
                        }
                    )
                }
                else -> {
                    // Placeholder that keeps the send button at the end of the row
                    Spacer(modifier = Modifier.size(1.dp))
                }
            }

            // SpaceBetween pushes the button to the row's end in either branch. The callback
            // receives the same project object this item was built from.
            SendButton(
                onClicked = { onSendClicked(project) }
            )
        }
        // This adds 12dp below the bottom row's own 12dp bottom padding, leaving 24dp of space
        // under the button.
        Spacer(modifier = Modifier.height(12.dp))
    }
}
