/*
 * Renders a user's achievement badge page in Compose: a full-width background image sits under a
 * transparent scaffold, and an outer loadable covers the page's initial data. Inside that loadable
 * are a header, optional badge tabs and a three-column badge grid. All state lives in the view
 * model's state holders, and this code writes only the tab selection, the tab-switched flag and
 * the badge sub-page load state. A tab change sets the flag and the new tab. A keyed effect then
 * moves the inner loadable to LOADING, and the inner loadable's load callback refreshes the badges
 * only while the flag is set. The FAQ chip reports its measured height so the grid can pad its
 * bottom by that amount.
 */
package achievementbadge.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import achievement.badge.state.UserAchievementBadgesViewModel
import com.netease.huajia.R
import app.route.WebNavigator
import com.netease.huajia.R as CommonR
import app.text2.NameSize
import app.text2.UserName
import app.theme.AppTheme
import app.image.Avatar as AvatarCard
import coil.compose.AsyncImage as NetworkImage
import app.layout.AppScaffold
import app.layout.EmptyLayout
import app.layout.AppLoadable
import app.layout.homeTopPagerTabs as HomeTopPagerTabs
import appbar.AppCommonTopAppBar as AppBar
import achievement.badge.ui.BadgeLevelBlock
import achievement.badge.ui.BadgeWearingTag
import utils.pxToDp
import app.loadable.LoadState

/**
 * Shows a centered chip that opens the given text as a URL through WebNavigator when tapped. For
 * null or empty text nothing is emitted, so a modifier passed in, including any size callback, is
 * never applied in that case.
 */
@Composable
private fun FAQBlock(
    text: String?,
    modifier: Modifier = Modifier,
) {
    if (text.isNullOrEmpty()) {
        return
    }
    // Read here during composition because the click lambda runs outside composition and cannot
    // read the composition local there.
    val context = LocalContext.current
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 32.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The translucent tint is composited over the theme background, so an opaque background
        // gives the chip a solid fill that grid cells scrolling beneath it do not show through.
        Row(
            modifier = Modifier
                .clickable {
                    // The url is the text itself, known to be non-null and non-empty after the
                    // early return above.
                    WebNavigator.open(
                        context = context,
                        url = text,
                    )
                }
                .background(
                    AppTheme.colors.onSurface.copy(alpha = 0.1f).compositeOver(MaterialTheme.colors.background),
                    RoundedCornerShape(100)
                )
                .padding(horizontal = 12.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painterResource(CommonR.drawable.ic_help),
                contentDescription = null,
                tint = AppTheme.colors.onSurface,
            )
            Text(
                text = "徽章规则说明",
                style = AppTheme.text.subtitle1,
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary)
            )
        }

    }
}
/**
 * Lays out the header and the badge area, and applies the bordered, top-rounded background on the
 * badge area only when the view model's firstLoad is true.
 */
@Composable
private fun PageContent(
    viewModel: UserAchievementBadgesViewModel,
    onAttainedBadgeClicked: (AchievementBadgeDetail) -> Unit,
    onUnattainedBadgeClicked: (AchievementBadgeDetail) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        AchievementBadgesHeader(viewModel)
        val tabs = viewModel.state.pageTabs
        val selectedTab = viewModel.state.selectedBadgeTab.value
        // Keyed on the selected tab, so it also runs on first composition, and the flag check
        // keeps that first run from changing the load state. After a tab change, the restarted
        // effect flips the inner loadable to LOADING.
        LaunchedEffect(selectedTab) {
            if (viewModel.state.tabSwitched.value) {
                viewModel.state.badgeSubPageLoadable.value = LoadState.LOADING
            }
        }
        val shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
        var contentModifier = Modifier.fillMaxSize()
        if (viewModel.firstLoad) {
            contentModifier = contentModifier
                .border(
                    width = 1.dp,
                    brush = Brush.verticalGradient(
                        0f to AppTheme.colors.onSurface.copy(alpha = 0.1f),
                        1f to Color.Transparent,
                    ),
                    shape = shape,
                )
                .background(MaterialTheme.colors.background, shape)
        }
        Column(modifier = contentModifier) {
            // Tabs appear only when the list is non-empty and a tab is selected, so
            // HomeTopPagerTabs is never given a null selection.
            if (tabs.isNotEmpty() && selectedTab != null) {

                HomeTopPagerTabs(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
                    tabs = tabs,
                    selectedTab = selectedTab,
                    onTabChanged = { switchTargetTab ->
                        if (selectedTab != switchTargetTab) {
                            // Re-tapping the current tab is ignored, so it neither sets the flag
                            // nor triggers a reload. Both writes happen in the click handler
                            // before the next recomposition, so the effect restarted by the new
                            // key already sees the flag set.
                            viewModel.state.tabSwitched.value = true
                            viewModel.state.selectedBadgeTab.value = switchTargetTab
                        }
                    }
                )
            }

            // height of the FAQ block in px, used as bottom padding of the grid
            val scrollStateRef = remember { mutableIntStateOf(0) }

            // Children stack in order: the decoration image at the back, then the loadable grid,
            // then the FAQ chip on top along the bottom edge.
            Box(modifier = Modifier.fillMaxSize()) {
                Image(
                    painter = painterResource(R.drawable.bg_achievement_badges_decoration),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .size(300.dp),
                    contentScale = ContentScale.FillWidth,
                )

                val payload = viewModel.state.userAchievementBadgePayload.value
                val attained = payload?.attainedBadges ?: emptyList()
                val unattained = payload?.unattainedBadges ?: emptyList()

                // Rebuilt on every recomposition with attained badges first, then unattained. For
                // example, attained [A, B] and unattained [C] give [A, B, C]. Ids must not repeat
                // across the two lists because the grid uses them as item keys.
                val badges = mutableListOf<AchievementBadgeDetail>()
                badges.addAll(attained)
                badges.addAll(unattained)


                // Inner loadable for the badge sub page. Its performLoad refreshes only when a tab
                // switch has set the flag, and otherwise does nothing.
                AppLoadable(
                    state = viewModel.state.badgeSubPageLoadable,
                    errorWithRetryText = viewModel.state.badgeSubPageErrMsg.value,
                    performLoad = {
                        val switchRequested = viewModel.state.tabSwitched.value
                        if (switchRequested) {
                            viewModel.refreshUserAchievementBadgesWithLoadable()
                        }
                    }
                ) {
                    BadgeGridContent(
                        badges = badges,
                        attained = attained,
                        viewModel = viewModel,
                        onAttainedBadgeClicked = onAttainedBadgeClicked,
                        onUnattainedBadgeClicked = onUnattainedBadgeClicked,
                        scrollStateRef = scrollStateRef
                    )
                }

                // The measured height in px is stored in scrollStateRef and becomes the grid's
                // bottom content padding, so the last row can scroll clear of the chip. When the
                // chip is not shown, the value keeps whatever it last held, starting at 0.
                FAQBlock(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .onSizeChanged { scrollStateRef.intValue = it.height },
                    text = viewModel.state.faqUrl.value
                )
            }
        }
    }
}

/**
 * Shows the badges in a fixed three-column grid, or the empty layout when there are none. A badge
 * counts as attained when its id is found in attained.
 */
@Composable
private fun BadgeGridContent(
    badges: List<AchievementBadgeDetail>,
    attained: List<AchievementBadgeDetail>,
    viewModel: UserAchievementBadgesViewModel,
    onAttainedBadgeClicked: (AchievementBadgeDetail) -> Unit,
    onUnattainedBadgeClicked: (AchievementBadgeDetail) -> Unit,
    scrollStateRef: MutableIntState
) {
    if (badges.isNotEmpty()) {
        val gridState = rememberLazyGridState()
        // The bottom padding reads scrollStateRef, so a new FAQ height recomposes the grid with
        // matching padding; for example, 120 px becomes pxToDp(120). contentType is the constant
        // 1, so all cells share one type and can reuse each other's compositions.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            state = gridState,
            contentPadding = PaddingValues(
                start = 9.5.dp,
                top = 12.dp,
                end = 9.5.dp,
                bottom = pxToDp(scrollStateRef.intValue)
            ),
            content = {
                items(
                    count = badges.size,
                    key = { badges[it].id },
                    contentType = { 1 },
                ) { index ->
                    var attainedBool = attained.any {
                        // A linear scan runs per cell. With attained [A, B] and badges [A, B, C],
                        // index 2 finds no match, so C is drawn dimmed and its tap goes to the
                        // unattained callback.
                        it.id == badges[index].id
                    }
                    // The whole list is passed along with the index, and the item reads
                    // list[index] itself; the index also fixes the cell's row for spacing.
                    AchievementBadgeItem(
                        index = index,
                        attainBadge = attainedBool,
                        firstload = viewModel.firstLoad,
                        list = badges,
                        onClick = { detail ->
                            if (attainedBool) {
                                onAttainedBadgeClicked(detail)
                            } else {
                                onUnattainedBadgeClicked(detail)
                            }
                        }
                    )
                }
            })
        // derivedStateOf turns the scroll position into one boolean, so scrolling triggers
        // recomposition here only when the grid leaves or returns to its very top, meaning item 0
        // at offset 0.
        val showTopShadow by remember {
            derivedStateOf {
                gridState.firstVisibleItemIndex != 0 || gridState.firstVisibleItemScrollOffset != 0
            }
        }
        if (showTopShadow) {
            // A 24 dp fade from the background color to transparent marks that content sits above
            // the visible area.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(24.dp)
                    .background(
                        Brush.verticalGradient(
                            0f to MaterialTheme.colors.background,
                            1f to Color.Transparent,
                        )
                    )
            )
        }
    } else {
        // Shown when both badge lists are empty or the payload is null.
        EmptyLayout(
            title = "暂未获得徽章",
            modifier = Modifier.fillMaxSize()
        )
    }



}

/**
 * Public entry point. The background image is drawn first, and the scaffold and app bar are
 * transparent so it shows through behind the content. Back navigation is forwarded to onBack.
 */
@Composable
fun UserAchievementBadgesPage(
    viewModel: UserAchievementBadgesViewModel,
    onBack: () -> Unit = {},
    onAttainedAchievementBadgeClicked: (AchievementBadgeDetail) -> Unit,
    onUnattainedAchievementBadgeClicked: (AchievementBadgeDetail) -> Unit,
) {
    Box {
        Image(
            painter = painterResource(R.drawable.bg_achievement_badges_page),
            contentDescription = "",
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillBounds,
        )
        AppScaffold(
            modifier = Modifier
                .statusBarsPadding()
                .navigationBarsPadding(),
            topBar = {
                AppBar(
                    onNavigationClick = onBack,
                    containerColor = Color.Transparent,
                )
            },
            backgroundColor = Color.Transparent,
        ) { paddingValues ->
            PullRefreshContent(viewModel, onAttainedAchievementBadgeClicked, onUnattainedAchievementBadgeClicked)
        }
    }
}

/**
 * Outer loadable for the page's initial data; its load calls initUserAchievementBadges.
 * PageContent is composed only in its content slot, so the inner badge loadable exists only inside
 * it.
 */
@Composable
private fun PullRefreshContent(
    viewModel: UserAchievementBadgesViewModel,
    onAttainedBadgeClicked: (AchievementBadgeDetail) -> Unit,
    onUnattainedBadgeClicked: (AchievementBadgeDetail) -> Unit
) {
    val refreshing = viewModel.state.pageFrontDataInitialLoadable
    val errorText = viewModel.state.pageFrontDataInitialErrMsg.value

    AppLoadable(
        state = refreshing,
        errorWithRetryText = errorText,
        performLoad = { viewModel.initUserAchievementBadges() }
    ) {
        PageContent(viewModel, onAttainedBadgeClicked, onUnattainedBadgeClicked)
    }
}
/**
 * Draws one badge cell: a background frame, the remote icon, a one-line name and the level block.
 * The worn highlight and wearing tag are added only when firstload is true and the badge reports
 * isWorn.
 */
@Composable
private fun AchievementBadgeItem(
    index: Int,
    attainBadge: Boolean,
    firstload: Boolean,
    list: List<AchievementBadgeDetail>,
    onClick: (AchievementBadgeDetail) -> Unit,
) {
    // three badges per row; every row after the first gets a top gap
    val row = index / 3
    // For example, index 4 falls in row 1 and gets 18 dp, while indices 0 to 2 get none.
    val topPadding = if (row > 0) 18.dp else 0.dp
    val item = list[index]
    val shape = RoundedCornerShape(8.dp)
    val borderWidth = 0.5.dp
    // Padding comes before background and border, so the highlight covers the cell but not the gap
    // above it.
    var modifier = Modifier.padding(top = topPadding)
    if (firstload && item.isWorn()) {
        modifier = modifier
            .background(AppTheme.colors.onSurface.copy(alpha = 0.05f), shape)
            .border(
                width = borderWidth,
                brush = Brush.verticalGradient(
                    0f to AppTheme.colors.onSurface.copy(alpha = 0.15f),
                    1f to AppTheme.colors.onSurface.copy(alpha = 0.35f),
                ),
                shape = shape,
            )
    }
    // The 0.5 dp inner padding equals borderWidth, keeping the content inside the border line.
    Box(
        modifier = modifier
            .clickable {
                // Passes the item itself; the caller's lambda picks the attained or unattained
                // callback.
                onClick(item)
            }
            .padding(0.5.dp),
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 0.dp, vertical = 4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box {
                Image(
                    painter = painterResource(R.drawable.bg_achievement_badge_item),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxWidth(),
                    contentScale = ContentScale.FillWidth,
                )
                // The icon is centered over the frame image and kept square at three quarters of
                // the available width.
                Box(modifier = Modifier.align(Alignment.Center)) {
                    NetworkImage(
                        model = item.iconUrl,
                        modifier = Modifier
                            .fillMaxWidth(0.75f)
                            .aspectRatio(1f),
                        contentDescription = null,
                    )
                }
            }
            // Unattained names are drawn at 35% alpha, and long names are cut to one ellipsized
            // line.
            Text(
                item.name,
                modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                color = if (attainBadge) MaterialTheme.colors.onSurface else MaterialTheme.colors.onSurface
                    .copy(alpha = .35f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.body2
            )
            BadgeLevelBlock(
                item,
                attainBadge,
                Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp)
            )
        }
        // Drawn last so it sits above the column, and inset by borderWidth to stay inside the
        // highlight's border.
        if (firstload && item.isWorn()) {
            BadgeWearingTag(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = borderWidth, end = borderWidth)
            )
        }
    }
}
/**
 * Declared on ColumnScope so its children can call align to center horizontally in the caller's
 * Column. It emits several children directly rather than one wrapper.
 */
@Composable
private fun ColumnScope.AchievementBadgesHeader(
    viewModel: UserAchievementBadgesViewModel,
) {
    // The user may be null, so its fields are read with ?. and the avatar and name receive null in
    // that case.
    val user = viewModel.state.user.value
    AvatarCard(
        url = user?.avatar,
        size = 68.dp,
        modifier = Modifier.align(Alignment.CenterHorizontally),
        spacePadding = PaddingValues(top = 4.dp),
        frameBackgroundUrl = user?.avatarFrame,
        withFrame = true,
        borderColor = AppTheme.colors.onSurface,
    )
    UserName(
        user?.toBasicUser(),
        color = AppTheme.colors.onSurface,
        modifier = Modifier
            .padding(top = 16.dp)
            .align(Alignment.CenterHorizontally),
        nameSize = NameSize.SMALL,
        style = AppTheme.text.subtitle1,
    )
    Row(
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .padding(top = 5.5.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        // The registration-days group is shown only when firstLoad is true, while the
        // attained-count group after it is always shown.
        if (viewModel.firstLoad) {
            Text(
                text = "在画加",
                modifier = Modifier.padding(bottom = 2.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.caption,
            )
            Text(
                text = user?.registerDays.toString(),
                modifier = Modifier.padding(start = 4.dp, end = 4.dp),
                color = AppTheme.colors.onSurface,
                style = AppTheme.text.subtitle2,
            )
            Text(
                text = "天",
                modifier = Modifier.padding(end = 12.dp, bottom = 2.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.caption,
            )
        }
        Text(
            text = "已获得徽章",
            modifier = Modifier.padding(bottom = 2.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption,
        )
        // The count comes from its own state value, not from the size of the attained list.
        Text(
            text = viewModel.state.attainedBadgesCount.value.toString(),
            modifier = Modifier.padding(start = 4.dp, end = 4.dp),
            color = AppTheme.colors.onSurface,
            style = AppTheme.text.subtitle2,
        )
        Text(
            text = "枚",
            modifier = Modifier.padding(bottom = 2.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption,
        )
    }
    // When firstLoad is true, a 32 dp spacer takes the place of the title row and its two gradient
    // bars.
    if (viewModel.firstLoad) {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(32.dp)
        )
    } else {
        Row(
            modifier = Modifier
                .padding(top = 28.dp, bottom = 16.dp)
                .align(Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The two bars use mirrored gradients that fade toward the outer ends on either side
            // of the title.
            Box(
                modifier = Modifier
                    .size(100.dp, 4.dp)
                    .background(
                        Brush.horizontalGradient(
                            0f to Color.Transparent,
                            1f to Color(0x80C6AB96),
                        ),
                        RoundedCornerShape(2.dp)
                    )
            )
            Text(
                text = "画加徽章墙",
                modifier = Modifier.padding(start = 12.dp, end = 12.dp),
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.subtitle1,
            )
            Box(
                modifier = Modifier
                    .size(100.dp, 4.dp)
                    .background(
                        Brush.horizontalGradient(
                            0f to Color(0x80C6AB96),
                            1f to Color.Transparent,
                        ),
                        RoundedCornerShape(2.dp)
                    )
            )
        }
    }
}
