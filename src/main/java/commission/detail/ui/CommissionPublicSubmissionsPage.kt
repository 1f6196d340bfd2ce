/*
 * Shows a commission's public submissions as a paged list under a top bar whose navigation action
 * calls onBackClicked. The page reads totalCount, nextPageIndex and a pager from the view model
 * and collects the pager into LazyPagingItems. PageContent passes those items to ListPageLoader.
 * When totalCount is positive, it builds a lazy column with a sticky count header, one row per
 * loaded submission, and a footer. Clicking a row opens that artist's user detail. The footer
 * holds the paging load indicator and a hint built from nextPageIndex. Otherwise, an empty layout
 * with a string resource title is shown.
 */
package commission.detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.projects.ui.ProjectAppliedArtistBlock
import app.text.SpacePadder
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import appbar.AppCommonTopAppBar
import com.netease.huajia.commission_detail.model.CommissionPublicSubmission
import commission.detail.vm.CommissionPublicSubmissionsViewModel
import com.netease.huajia.route.UserDetailRouter
import commissiondetail.StringIds
import compose.paddingAllInt
import compose.withAlpha

/**
 * Hosts the scaffold and maps the view model's nullable values to 0. A null totalCount therefore
 * yields the empty layout, and a null nextPageIndex hides the footer hint.
 */
@Composable
fun CommissionPublicSubmissionsPage(
    onBackClicked: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CommissionPublicSubmissionsViewModel = viewModel()
) {
    AppScaffold(
        modifier = modifier,
        topBar = {
            AppCommonTopAppBar(
                title = "\u5e94\u5f81\u5217\u8868",
                onNavigationClick = onBackClicked
            )
        },
        content = { contentPadding ->
            PageContent(
                totalCount = viewModel.totalCount ?: 0,
                nextPageIndex = viewModel.nextPageIndex ?: 0,
                submissionItems = viewModel.submissionsPager.collectAsLazyPagingItems(),
                modifier = Modifier
                    .padding(contentPadding)
                    .fillMaxSize()
            )
        }
    )
}

/**
 * Chooses between the list and the empty layout by totalCount, not by how many paging items are
 * loaded. Because of that, a positive count with nothing loaded yet still renders the list,
 * holding only its footer.
 */
@Composable
private fun PageContent(
    totalCount: Int,
    nextPageIndex: Int,
    submissionItems: LazyPagingItems<CommissionPublicSubmission>,
    modifier: Modifier = Modifier
) {
    // The context is read here, during composition, because the row click lambdas run later,
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    ListPageLoader(
        items = submissionItems,
        content = {
            if (totalCount > 0) {
                LazyColumn(
                    modifier = modifier,
                ) {
                    // Header and rows appear only once at least one item is loaded. For example,
                    // with totalCount 5 and itemCount 0, only the footer item is emitted.
                    if (submissionItems.itemCount > 0) {
                        // The header, rows and footer use distinct content types 1, 2 and 3, so
                        // the LazyColumn reuses compositions only between items of the same kind.
                        stickyHeader(contentType = 1) {
                            // The count is padded by SpacePadder and placed between two fixed
                            // strings. The filled background keeps rows that scroll under the
                            // sticky header from showing through.
                            Text(
                                text = "\u5171" + SpacePadder.padWithNarrowSpaces(
                                    totalCount.toString()) + "\u4eba\u5e94\u5f81",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(color = AppTheme.colors.background)
                                    .padding(horizontal = 12.dp, vertical = 8.dp),
                                color = AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                                style = AppTheme.text.body2
                            )
                        }
                        // Indexing submissionItems also reports the access to Paging, which is
                        // what lets it load further pages as the user scrolls near the end.
                        items(
                            count = submissionItems.itemCount,
                            contentType = {
                                2
                            },
                            itemContent = { index ->
                                val submission = submissionItems[index]!!
                                PublicSubmissionItem(
                                    submission = submission,
                                    onClick = {
                                        UserDetailRouter.openUserDetail(
                                            fromPage = UserDetailRouter.FromPage.OTHER,
                                            uid = submission.artist.nimAccountId,
                                            context = context,
                                        )
                                    }
                                )
                            }
                        )
                    }
                    // This footer item is always emitted while totalCount is positive, even when
                    // its two parts below render nothing.
                    item(contentType = 3) {
                        // The footer loader is skipped once the refresh has reached the end of
                        // pagination, or when the refresh failed. For example, a refresh that is
                        // NotLoading with endOfPaginationReached true hides it. Otherwise it
                        // receives the full load state and retry.
                        if (!submissionItems.loadState.refresh.endOfPaginationReached && submissionItems.loadState.refresh !is LoadState.Error) {
                            LazyVerticalFooterItem(
                                loadState = submissionItems.loadState,
                                performRetry = submissionItems::retry,
                                content = { }
                            )
                        }
                        // The hint row shows only for a positive nextPageIndex. For example, a
                        // value of 3 renders the first hint text, then "3" in the primary colour,
                        // then the second hint text.
                        if (nextPageIndex > 0) {
                            // The 40dp top padding when the list is empty is applied before
                            // paddingAllInt(12), so the two paddings add together.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    // extra top space when no submission is listed above
                                    .padding(
                                        start = 0.dp,
                                        top = (if (submissionItems.itemCount == 0) 40 else 0).dp,
                                        end = 0.dp,
                                        bottom = 0.dp
                                    )
                                    .paddingAllInt(12),
                                horizontalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterHorizontally),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Both hint texts share this secondary-alpha body2 style, which
                                // leaves the number between them as the only part set in body1
                                // with the primary colour.
                                val hintStyle = AppTheme.text.body2.copy(
                                    color = AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                                )
                                Text(
                                    text = "\u6709", style = hintStyle
                                )
                                Text(
                                    text = nextPageIndex.toString(),
                                    style = AppTheme.text.body1.copy(color = AppTheme.colors.primary)
                                )
                                Text(
                                    text = "\u4f4d\u753b\u5e08\u533f\u540d\u5e94\u5f81\uff0c\u5e94\u5f81\u4fe1\u606f\u4e0d\u516c\u5f00\u5c55\u793a",
                                    style = hintStyle
                                )
                            }
                        }
                    }
                }
            } else {
                // Reached when totalCount is zero or negative, which includes a null count from
                // the view model.
                EmptyLayout(
                    modifier = modifier,
                    title = stringResource(StringIds.emptySubmissionsHint)
                )
            }
        }
    )
}

/**
 * Renders one submission as the artist block on a surface-coloured column, followed by a
 * FilledWeakSpacer with 12dp padding. The onClick from PageContent goes straight to the block, so
 * the row itself adds no click handling.
 */
@Composable
private fun PublicSubmissionItem(
    submission: CommissionPublicSubmission,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .background(
                color = AppTheme.colors.surface
            )
    ) {
        ProjectAppliedArtistBlock(
            modifier = Modifier
                .fillMaxWidth(),
            artist = submission.artist,
            contentPadding = PaddingValues(12.dp),
            onClick = onClick
        )
        FilledWeakSpacer(padding = 12.dp)
    }
}
