/*
 * Renders a paged list of the user's project submissions, with a filter and sort bar above it.
 * ProjectSubmissionList places FilterSortBar over a LazyColumn that reads LazyPagingItems, and it
 * draws each row with ProjectSubmissionItem. That row composable holds no state and only raises
 * callbacks. The list wires those callbacks to ProjectSubmissionsViewModel or to routers that open
 * the demander's profile or the commission detail. Filter selection lives in the view model:
 * picking a tab writes selectedFilterTab and then asks for a refresh. Each submission's status
 * picks its tag colour and decides whether the accept and decline buttons appear.
 */
package app.submission.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.netease.huajia.solvenor.model.ArtistProjectSubmissionInfo
import com.netease.huajia.route.UserDetailRouter
import app.button2.AppButtonXS as AppPrimaryButton
import app.button2.AppButtonXSGrey as AppSecondaryButton
import app.common.formatDateTime
import app.image.Avatar as AvatarImage
import app.interaction.clickableHuajia as appClickable
import app.layout.HomeSecondaryTabs as CommonFilterTabs
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.projects.ui.StatusTag
import com.netease.huajia.R as ResR
import app.route.CommissionDetailNavigator
import com.netease.huajia.R
import app.text2.UserName
import app.theme.AppTheme
import app.ui.divider.ListDivider as ItemDivider
import app.ui.spacer.SectionSpacer
import app.layout.horizontalPadding
import compose.withAlpha
import order.status.OrderStatus as SubmissionStatus
import project.submission.ProjectSubmissionsViewModel

/**
 * Serves as the avatar size and also as the size of the Spacer that reserves room for the avatar
 * in the publisher row, so one value keeps the overlay and the gap the same width.
 */
private val contentPadding = 24.dp

@Composable
fun ProjectSubmissionList(
    submissionInfos: LazyPagingItems<ArtistProjectSubmissionInfo>,
    viewModel: ProjectSubmissionsViewModel,
    modifier: Modifier = Modifier
) {
    // Read once during composition because the click lambdas below run outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    Column(
        modifier = modifier
    ) {
        // 设置筛选栏
        FilterSortBar(viewModel)
        // Separates the filter bar from the list content.
        SectionSpacer()

        ListPageLoader(
            items = submissionInfos
        ) {
            // The empty message is drawn after this column in the same loader content, so it is
            // laid over the list area rather than replacing it.
            LazyColumn(
                modifier = Modifier.fillMaxSize()
            ) {
                // Keys come from pagingItemId, so rows keep their identity when pages are appended
                // or refreshed. peek reads an item without counting as an access, while indexing
                // in the item body does count, which lets the pager fetch the next page as rows
                // come into view.
                items(
                    count = submissionInfos.itemCount,
                    key = { index ->
                        val info = submissionInfos.peek(index)
                        info!!.pagingItemId
                    },
                    contentType = { "submission" }
                ) { index ->
                    val info = submissionInfos[index]!!
                    // Only the last row skips its divider. With 5 items, index 4 equals 5 - 1, so
                    // showDivider is false for it alone.
                    ProjectSubmissionItem(
                        info = info,
                        showDivider = index != submissionInfos.itemCount - 1,
                        onSubmissionClicked = {
                            viewModel.submissionInfo = info
                        },
                        onSubmissionDeclined = {
                            viewModel.routeToModifySubmission(info)
                        },
                        onPublisherClicked = {
                            UserDetailRouter.openUserDetail(
                                context = context,
                                fromPage = UserDetailRouter.FromPage.COMMISSION_APPLY_LIST,
                                uid = info.commission.demander.uid
                            )
                        },
                        openSubmissionLink = {
                            CommissionDetailNavigator.openCommissionDetail(context, info.commission.id)
                        }
                    )
                }
                // The load-more footer is added only when at least one row exists, so an empty or
                // still-loading list shows no footer.
                if (submissionInfos.itemCount > 0) {
                    item(key = "", contentType = "footer") {
                        // The footer is given the whole loadState, and its retry action re-runs
                        // the failed load through the paging items.
                        LazyVerticalFooterItem(submissionInfos.loadState, {
                            submissionInfos.retry()
                        })
                    }
                }
            }
            // The empty layout needs both conditions. While the first page is still loading,
            // endOfPaginationReached is false, so no empty message flashes. It appears only once
            // paging has finished with 0 items.
            if (submissionInfos.loadState.append.endOfPaginationReached && submissionInfos.itemCount == 0) {
                EmptyLayout(
                    stringResource(R.string.submission_list_empty),
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }

}

/**
 * Shows the filter tabs and the current sort label in one surface-coloured row. The tab labels are
 * taken from viewModel.filterTabs inside remember, so they are computed on first composition and
 * later changes to filterTabs do not rebuild them. selectedFilterTab must be non-null when this
 * composes because of the !! below. A click maps the tab item back to its filter tab by equality,
 * stores it as the selection, and then calls refreshList(true).
 */
@Composable
fun FilterSortBar(viewModel: ProjectSubmissionsViewModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 6.dp, vertical = 0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // filter tabs
        val tabs by remember { mutableStateOf(viewModel.filterTabs.map { it.item }) }
        val currentTab = viewModel.selectedFilterTab?.item
        // The tab row takes weight 1f, so the sort label keeps its natural width at the end of the
        // row.
        CommonFilterTabs(
            modifier = Modifier.weight(1f),
            selectedTab = currentTab!!,
            tabs = tabs,
            onTabClicked = {
                val target = viewModel.filterTabs.find { tab -> tab.item == it }
                viewModel.selectedFilterTab = target
                viewModel.refreshList(true)
            },
            contentPadding = PaddingValues(6.dp)
        )

        // sort options
        val sortOption = viewModel.selectedSortOption
        // The sort label and its arrow form one tappable row with 6 dp of horizontal padding.
        Row(
            modifier = Modifier
                .appClickable("", onClick = {
                    viewModel.isLoading = true
                })
                .horizontalPadding(6),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 非默认排序时高亮显示
            val sortColor = if (sortOption != null && !sortOption.isDefault) {
                MaterialTheme.colors.primary
            } else {
                // A null sort option and the default option both fall here, so the label stays in
                // the secondary text colour.
                MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
            }
            // When no sort option is set, the label is empty, but the arrow icon is still drawn.
            Text(
                text = sortOption?.name ?: "",
                color = sortColor,
                style = AppTheme.text.body2
            )
            // The arrow shares the label's colour, so highlighting changes both at once. Its null
            // contentDescription leaves it out of accessibility descriptions.
            Icon(
                painter = painterResource(ResR.drawable.ic_arrow_down),
                contentDescription = null,
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                tint = sortColor
            )
        }
    }
}

/**
 * Draws one submission card: the commission title with a status tag, the expected start time, an
 * optional anonymous tag, and the publisher row with status-dependent buttons. It reports taps
 * only through the four callbacks, so the caller decides what each action does.
 */
@Composable
private fun ProjectSubmissionItem(
    info: ArtistProjectSubmissionInfo,
    modifier: Modifier = Modifier,
    showDivider: Boolean = false,
    onSubmissionClicked: () -> Unit,
    onSubmissionDeclined: () -> Unit,
    onPublisherClicked: () -> Unit,
    openSubmissionLink: () -> Unit,
) {
    // The commission supplies the title and the demander shown in the card. The submission
    // supplies the status, the time and the anonymous flag.
    val post = info.commission
    val submission = info.submission
    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        // The Box lets the avatar, declared after the card column, be drawn on top of it, aligned
        // to the bottom-start corner.
        Box {
            // A tap anywhere on the card opens the commission. The publisher row and the buttons
            // have their own click handlers, so taps on them do not trigger it.
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.surface)
                    .clickable(onClick = openSubmissionLink)
            ) {
                val padding = 12.dp
                Column(
                    modifier = Modifier.padding(horizontal = padding, vertical = padding)
                ) {
                    Row {
                        // Weight 1f lets the title take the space left over by the tag. It wraps
                        // to at most two lines and then ends with an ellipsis.
                        Text(
                            text = post.name,
                            modifier = Modifier.weight(1f),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = AppTheme.text.body1.copy(color = MaterialTheme.colors.onSurface)
                        )

                        val statusText = submission.statusDescription
                        // A null, empty or whitespace-only description shows no tag at all,
                        // whatever the status is.
                        if (!statusText.isNullOrBlank()) {
                            // This when is used as a value, so it must cover every
                            // SubmissionStatus and null. Any new status must be added here before
                            // the code compiles. Closed states use tertiary grey, awaiting
                            // selection uses primary, and paying or selected use secondary.
                            val statusColor = when (submission.status) {
                                null,
                                SubmissionStatus.ARTIST_RECALL,
                                SubmissionStatus.DEMANDER_REJECT,
                                SubmissionStatus.INVALID ->
                                    MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary)

                                SubmissionStatus.TO_BE_SELECTED -> MaterialTheme.colors.primary

                                SubmissionStatus.PAYING,
                                SubmissionStatus.SELECTED -> MaterialTheme.colors.secondary
                            }
                            StatusTag(
                                statusText,
                                statusColor,
                                Modifier.padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                            )
                        }
                    }

                    // Sits 12 dp below the title row. The 2 dp spacing separates the label, the
                    // time and the tag.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 0.dp, top = padding, end = 0.dp, bottom = 0.dp),
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.submission_time_label),
                            style = AppTheme.text.caption.copy(
                                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary)
                            )
                        )
                        // expectedStartTsSecs is passed to formatDateTime as is. Weight 1f pushes
                        // the anonymous tag to the right edge.
                        Text(
                            text = formatDateTime(submission.expectedStartTsSecs),
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colors.primary,
                            style = AppTheme.text.caption
                        )
                        // The tag is a 4 dp rounded box with a 0.5 dp border in placeholder alpha.
                        // It is shown only for anonymous submissions.
                        if (submission.isAnonymous) {
                            val shape = RoundedCornerShape(4.dp)
                            Text(
                                text = stringResource(R.string.submission_tag),
                                modifier = Modifier
                                    .background(AppTheme.colors.background, shape)
                                    .border(0.5.dp, AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder), shape)
                                    .padding(horizontal = 4.dp, vertical = 1.dp),
                                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                                style = AppTheme.text.overline
                            )
                        }
                    }
                }

                // Adds the same 12 dp gap between the details block and the publisher row.
                SectionSpacer(height = padding)

                // The 12 dp horizontal and 8 dp vertical padding match the avatar's spacePadding
                // (start 12, bottom 8). The overlaid avatar then lands on the reserved Spacer, so
                // changing one needs the same change in the other.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = padding, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // wrapContentWidth(Alignment.Start) after the weight keeps the tappable area
                    // only as wide as the avatar gap plus the name, not the whole remaining width.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .wrapContentWidth(Alignment.Start)
                            .clickable(onClick = onPublisherClicked),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 为叠加在上方的头像留出位置
                        Spacer(Modifier.size(contentPadding))
                        UserName(
                            post.demander,
                            MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                            Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = AppTheme.text.body1
                        )
                    }

                    // Only a submission awaiting selection gets buttons. Accept is wired by the
                    // list to store this info in viewModel.submissionInfo, and decline is wired to
                    // routeToModifySubmission. All other statuses, and null, leave the row with
                    // just the publisher.
                    when (submission.status) {
                        SubmissionStatus.TO_BE_SELECTED -> {
                            val buttonPadding = PaddingValues(horizontal = 18.dp, vertical = 4.dp)
                            AppPrimaryButton(
                                text = stringResource(R.string.submission_accept),
                                contentPadding = buttonPadding,
                                onClick = onSubmissionClicked
                            )
                            AppSecondaryButton(
                                text = stringResource(R.string.submission_decline),
                                contentPadding = buttonPadding,
                                onClick = onSubmissionDeclined
                            )
                        }

                        null,
                        SubmissionStatus.PAYING,
                        SubmissionStatus.SELECTED,
                        SubmissionStatus.ARTIST_RECALL,
                        SubmissionStatus.DEMANDER_REJECT,
                        SubmissionStatus.INVALID -> {
                        }
                    }
                }
            }

            // 头像叠加在发布者一行左下角预留的位置上
            AvatarImage(
                post.demander.avatar,
                contentPadding,
                Modifier.align(Alignment.BottomStart),
                spacePadding = PaddingValues(start = 12.dp, bottom = 8.dp),
                frameBackgroundUrl = post.demander.avatarFrame,
                withFrame = true
            )
        }

        // The divider sits outside the card's Box, so it is not part of the clickable area.
        if (showDivider) {
            ItemDivider()
        }
    }
}
