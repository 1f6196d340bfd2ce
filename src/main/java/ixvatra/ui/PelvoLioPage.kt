/*
 * Builds a feed page from state held in PelvoLioViewModel. AppLoadable loads the groups first,
 * then a column shows the group bar, a filter area and a paged waterfall feed. The filter area
 * shows a sort bar, a topic tag bar or a blank gap, picked from the view model's current fields.
 * Clicks on groups, options, topics and likes call back into the view model, and the page redraws
 * from the fields those calls change. Feed item taps and banner taps need the captured Context,
 * and banners open only when that Context is an Activity.
 */
package ixvatra.ui

import android.app.Activity
import android.content.Context
import android.net.Uri
import app.nav.getAppLinkHelper
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.core.model.banner.Banner
import app.feed2.FeedListSortBar
import app.layout.AppLoadable
import app.repository2.LoginManager
import app.route.FeedDetailNavigator
import app.category.ListPage
import app.theme.AppTheme
import compose.withAlpha
import home.banner.BannerCarouselState
import home.banner.embeddedBannerList
import pelvolio.PelvoLioViewModel

/**
 * Reads all of its state from viewModel. onGroupSelectorClicked is passed straight to the group
 * bar's add button.
 */
@Composable
fun PelvoLioPage(
    viewModel: PelvoLioViewModel,
    onGroupSelectorClicked: () -> Unit,
) {
    // Read once here so that the item-click and banner-click lambdas can use it later, outside
    // composition.
    val context = LocalContext.current
    // updateState copies loadState and replaces only its state field, so loadableErrorMsg is kept.
    // performLoad calls loadGroups, which is what AppLoadable runs to load or retry.
    AppLoadable(
        state = viewModel.loadState.state,
        errorWithRetryText = viewModel.loadState.loadableErrorMsg,
        updateState = {
            viewModel.loadState =
                viewModel.loadState.copy(
                    state = it,
                )
        },
        performLoad = {
            viewModel.loadGroups()
        },
    ) {
        // Fills the page so that the feed slot further down can take the leftover height through
        // weight(1f).
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            // 构染大分类
            AlteVanHorizontalBar(
                groups = viewModel.groups,
                group = viewModel.selectedGroup,
                onGroupClicked = {
                    viewModel.selectGroup(it)
                },
                onAddClicked = onGroupSelectorClicked,
                modifier = Modifier.fillMaxWidth(),
            )

            // 分类筛选区域
            val shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp)
            // Stacks two layers in one Box: the background column is drawn first, and the content
            // column is drawn over it.
            Box(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // 背景层
                Column {
                    // A 20dp strip with rounded top corners. Its faint onSurface tint fades down
                    // to surface, and its 1dp border fades out to transparent, which gives a soft
                    // top edge.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(20.dp)
                            .background(
                                brush =
                                    Brush.verticalGradient(
                                        0f to AppTheme.colors.onSurface.withAlpha(0.06f),
                                        1f to AppTheme.colors.surface,
                                    ),
                                shape = shape,
                            )
                            .border(
                                width = 1.dp,
                                brush =
                                    Brush.verticalGradient(
                                        0f to AppTheme.colors.onSurface.withAlpha(0.05f),
                                        1f to Color.Transparent,
                                    ),
                                shape = shape,
                            ),
                    )
                    // Fills the rest of the Box with a surface-to-background gradient in the same
                    // shape, behind the filters and the feed.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                brush =
                                    Brush.verticalGradient(
                                        0f to AppTheme.colors.surface,
                                        1f to AppTheme.colors.background,
                                    ),
                                shape = shape,
                            ),
                    )
                }

                // 内容层
                Column(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // 构建排序
                    val sortOptions = viewModel.filterOptions
                    // Sort options win only when a group is selected and filterOptions is neither
                    // null nor empty. Otherwise the topic bar shows if there are topics. If
                    // neither applies, a 12dp spacer is shown instead.
                    if (viewModel.selectedGroup != null &&
                        !sortOptions.isNullOrEmpty()
                    ) {
                        // The highlighted option comes from searchKeyword. A click sets
                        // selectedTopic to null first, and only then calls changeSortOrder with
                        // the option's id.
                        FeedListSortBar(
                            options = sortOptions,
                            selectedId = viewModel.searchKeyword,
                            onOptionClicked = { option ->
                                viewModel.selectedTopic = null
                                viewModel.changeSortOrder(option.id)
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 0.dp, vertical = 3.dp),
                        )
                    } else if (viewModel.topics.isNotEmpty()
                    ) {
                        // 构建当前筛选栏分类
                        FeedTagFilterBar(
                            topics = viewModel.topics,
                            topic = viewModel.selectedTopic,
                            onTopicClicked = { topic ->
                                viewModel.selectTopic(topic)
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 0.dp, vertical = 6.dp),
                        )
                    } else {
                        // Keeps a fixed 12dp gap when there is no sort bar and no topic bar.
                        Spacer(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .height(12.dp),
                        )
                    }

                    // 瀑布流 Feed 项
                    val feedsPagingFlow = viewModel.feedPages
                    // feedPages stays null until the view model sets it. Until then an empty
                    // weighted Box holds the feed's slot, so the filter area stays in the same
                    // place.
                    if (feedsPagingFlow != null) {
                        // Collects the paging flow inside composition, so the list updates as
                        // pages load.
                        val lazyPagingItems = feedsPagingFlow.collectAsLazyPagingItems()
                        val bannerState: BannerCarouselState = viewModel.bannerBroadcaster

                        // Item taps open the detail screen with the DISCOVER_SQUARE page and the
                        // item's tags. onRefresh clears pendingFeedAction, which is the same
                        // collection passed in as feedItems.
                        FeedListContent(
                            items = lazyPagingItems,
                            onItemClicked = { feedId, tags ->
                                FeedDetailNavigator.open(
                                    context,
                                    feedId,
                                    ListPage.DISCOVER_SQUARE,
                                    tags,
                                )
                            },
                            onLikeClicked = { feedId, isLiked ->
                                if (isLiked) {
                                    // isLiked is the item's current state, so a tap toggles it. A
                                    // liked item gets unlikeFeed, and an unliked one gets
                                    // likeFeed.
                                    viewModel.unlikeFeed(feedId)
                                } else {
                                    viewModel.likeFeed(feedId)
                                }
                            },
                            modifier = Modifier.fillMaxWidth().weight(1f),
                            feedItems = viewModel.pendingFeedAction,
                            banner = if (viewModel.isUnfiltered && bannerState.visible && bannerState.banners.isNotEmpty()) {
                                {
                                    // The banner lambda is built only when the view model reports
                                    // isUnfiltered, bannerState is visible and there is at least
                                    // one banner. The banners use a fixed aspect ratio and show an
                                    // indicator. Their auto-scroll interval and play state come
                                    // from bannerState.
                                    embeddedBannerList(
                                        bannerList = bannerState.banners,
                                        onBannerClicked = { openBanner(context, it) },
                                        aspectRatio = 0.6441948f,
                                        intervalMillis = bannerState.autoScrollInterval,
                                        showIndicator = true,
                                        playState = bannerState.playState,
                                        category = ListPage.DISCOVER_SQUARE,
                                    )
                                }
                            } else {
                                // Passing null leaves the feed with no banner slot.
                                null
                            },
                            onRefresh = {
                                viewModel.pendingFeedAction.clear()
                            },
                        )
                    } else {
                        Box(modifier = Modifier.fillMaxWidth().weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * Opens a banner's link as an in-app link. Nothing happens if the context is not an Activity or if
 * the link is missing.
 */
private fun openBanner(
    context: Context,
    banner: Banner,
) {
    // For example, a non-Activity context makes the as? cast yield null, so the function returns
    // before the link is read.
    val activity = context as? Activity ?: return
    val link = banner.link
    // Banners open when the link is non-empty; a null or empty link is skipped.
    if (link != null && link.isNotEmpty()) {
        // The link string is parsed into a Uri, which is passed with the Activity to the app link
        // helper.
        getAppLinkHelper().openAppLink(activity, Uri.parse(link), true)
    }
}
