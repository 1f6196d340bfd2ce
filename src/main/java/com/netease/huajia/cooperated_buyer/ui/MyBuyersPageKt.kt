/*
 * Renders a paged list of buyers under a top bar that offers tag filter tabs and a sort entry.
 * MyBuyersPage places TopBar and BuyerList inside AppScaffold, and each of them resolves
 * MyBuyersViewModel through viewModel(). With the same owner that call returns one shared
 * instance, so TopBar's tag and sort state and BuyerList's paging stream work on the same object.
 * A tab click sets or clears the selected tag and then calls refreshPage. BuyerList listens on
 * refreshChannel, reloads the paged items and can scroll back to the top. Each BuyerItem row shows
 * label updates from ZalvaTroUpdates over the paged data, plus a purchase count and amount block.
 */
package com.netease.huajia.cooperated_buyer.ui

import sortorder.SortEntrance as AppOutlineActionButton
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import app.image.Avatar as AvatarImage
import daltevex.RenviVexRepository as ZalvaTroUpdates
import com.netease.huajia.R
import com.netease.huajia.compose_utils.ext.itemWithStringType
import com.netease.huajia.cooperated_buyer.model.MyBuyer
import app.common.formatCurrencyValue
import com.netease.huajia.products.model.isFinished
import com.netease.huajia.R as CommonR
import app.list.horizontalFadingEdge
import app.button2.AppIconButton
import kotlinx.coroutines.flow.collectLatest
import app.buyer.toBasicUser
import buyers.MyBuyersViewModel
import widget.AppSpacer
import app.ui.spacer.SectionSpacer as TopSpacer
import app.ui.spacer.SectionSpacer as VerticalSpacer
import app.text2.AutoSizeText
import app.text2.UserName
import app.theme.AppTheme
import app.theme.isSystemInDarkMode as isDarkTheme
import appbar.AppCommonTopAppBar
import click.clickableWithTag as clickTrackable
import modifier.paddingDp as cardPadding
import compose.withAlpha
import app.layout.AppScaffold
import app.layout.AppSecondaryToolbar
import app.layout.EmptyLayout as EmptyPageLayout
import component.renderLazyVerticalFooter as ListPageLoader
import app.nav.ActivityNavigator
import app.nav.StringArg
import app.layout.ListPageLoader as PagingRefreshContainer
import app.layout.Tab

@Composable
fun MyBuyersPage(onBackClicked: () -> Unit, viewModel: MyBuyersViewModel = viewModel()) {
    AppScaffold(
        topBar = { TopBar(onBackClicked) },
    ) {
        // BuyerList receives no view model argument, so its own viewModel() default resolves the
        // instance shared with TopBar.
        BuyerList(modifier = Modifier.fillMaxWidth())
    }
}

@Composable
private fun TopBar(onBackClicked: () -> Unit, viewModel: MyBuyersViewModel = viewModel()) {
    // The context is read here during composition because LocalContext cannot be read inside the
    // plain onClick lambda that later passes it to showDialog.
    val context = LocalContext.current
    Column {
        AppCommonTopAppBar(
            title = stringResource(R.string.my_buyers),
            onNavigationClick = onBackClicked,
            actions = {
                AppIconButton(
                    icon = R.drawable.question,
                    padding = PaddingValues(8.dp),
                    onClick = {
                        viewModel.pager.showDialog(context)
                    },
                )
            },
            showDivider = true,
        )
        // This second row puts the tag tabs in the remaining width. The sort button sits to their
        // right and is present only when sort options exist.
        Row(
            modifier =
                Modifier.fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(horizontal = 4.dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The same list state drives both the toolbar's scrolling and horizontalFadingEdge, so
            // the edge fade follows the tab scroll position.
            val listState = rememberLazyListState()
            // This is keyed on the tags list, so the Tab list is rebuilt only when viewModel.tags
            // changes. Other recompositions reuse the mapped list.
            val tabs by remember(viewModel.tags) { mutableStateOf(viewModel.tags.map { Tab(it.id, it.name) }) }
            // A null selectedTag means no filter, and then no tab is marked selected.
            val selectedTab: Tab? by
                remember(viewModel.selectedTag) { mutableStateOf(viewModel.selectedTag?.let { Tab(it.id, it.name) }) }
            // Every tab click ends with refreshPage, whether it selected a tag or cleared one, so
            // the list reloads on each click.
            AppSecondaryToolbar(
                modifier = Modifier.weight(1f).horizontalFadingEdge(listState, 16.dp),
                selectedTab = selectedTab,
                tabs = tabs,
                onTabClick = {
                    if (selectedTab?.id != it.id) {
                        // A different tab selects the tag with the same id. If no tag in
                        // viewModel.tags matches, firstOrNull yields null and the filter is
                        // cleared instead.
                        viewModel.setSelectedTag(newTag = viewModel.tags.firstOrNull { tab -> tab.id == it.id })
                    } else {
                        // Clicking the tab that is already selected toggles the filter off.
                        viewModel.setSelectedTag(null)
                    }
                    viewModel.refreshPage()
                },
                listState = listState,
                contentPadding = PaddingValues(8.dp),
                horizontalItemSpacing = 12.dp,
                borderWidth = 0.6.dp,
            )
            val sortUiState = viewModel.sortUIState
            if (sortUiState.sortOptions.isNotEmpty()) {
                // The button is disabled while the sort menu is expanded and is highlighted
                // whenever a non-default sort is active. Its click only sets expanded to true, and
                // nothing in this file sets it back.
                val enabled = sortUiState.expanded.not()
                AppOutlineActionButton(
                    isSelected = !sortUiState.isDefaultSort,
                    enabled = enabled,
                    contentPadding = PaddingValues(all = 8.dp),
                    modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 2.dp, bottom = 0.dp),
                    onClicked = { sortUiState.setExpanded(true) },
                )
            }
        }
    }
}

@Composable
private fun BuyerList(modifier: Modifier = Modifier, viewModel: MyBuyersViewModel = viewModel()) {
    val context = LocalContext.current
    // The paging flow is collected into LazyPagingItems, which both the empty check and the
    // LazyColumn read.
    val buyers = viewModel.buyers.collectAsLazyPagingItems()
    val listState = rememberLazyListState()
    // Keyed on Unit, this collector starts once and lives as long as the composition.
    // collectLatest cancels the handling of an older signal when a new one arrives, which drops a
    // pending scrollToItem.
    LaunchedEffect(Unit) {
        viewModel.refreshChannel.collectLatest { scrollToTop ->
            buyers.refresh()
            if (scrollToTop) {
                // Index 0 is the top spacer item, so scrolling to it shows the head of the list.
                listState.scrollToItem(0)
            }
        }
    }
    PagingRefreshContainer(buyers) {
        // The empty layout needs isFinished() on the load state as well as a zero item count, so a
        // zero count alone does not select it.
        if (buyers.itemCount == 0 && buyers.loadState.isFinished()) {
            // When a tag filter is active, the empty_filtered text is put directly in front of
            // empty_buyers. Without a filter, only empty_buyers is shown.
            EmptyPageLayout(
                title =
                    if (viewModel.selectedTag != null) {
                        "${
                            stringResource(
                                R.string.empty_filtered,
                            )
                        }${stringResource(R.string.empty_buyers)}"
                    } else {
                        stringResource(R.string.empty_buyers)
                    },
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            LazyColumn(modifier = modifier.fillMaxSize(), state = listState) {
                // The fixed key string and the type label give the top spacer a stable identity
                // apart from the buyer rows.
                itemWithStringType(
                    "rFgzMT8Xn2eIJqA0eB82YmjsiFis8sU0",
                    type = "top_space",
                ) {
                    TopSpacer()
                }
                // Rows are keyed by pagingItemId so their state follows the same buyer across
                // reloads. The shared "buyer" content type lets Compose reuse row compositions.
                items(
                    buyers.itemCount,
                    key = {
                        buyers[it]!!.pagingItemId
                    },
                    contentType = { "buyer" },
                ) { index ->
                    val buyer = buyers[index]!!
                    // A tap opens the activity named by this class string and passes the buyer's
                    // uid as a StringArg.
                    BuyerItem(
                        buyer = buyer,
                        onClick = {
                            ActivityNavigator.navigate(
                                context,
                                "com.netease.huajia.cooperated_buyer.ui.RenviVexDetailActivity",
                                StringArg(buyer.uid),
                            )
                        },
                    )
                    // A 12dp spacer follows every row, including the last one before the footer.
                    VerticalSpacer(height = 12.dp)
                }
                // The footer is added only when items exist. It renders buyers.loadState and calls
                // buyers.retry() when the user asks to retry.
                if (buyers.itemCount > 0) {
                    itemWithStringType(
                        "OojS2Rbg57CEioVOgAwmqZfVgBqQYisf",
                        type = "footer",
                    ) {
                        ListPageLoader(
                            loadState = buyers.loadState,
                            onRetry = { buyers.retry() },
                        )
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun BuyerItem(buyer: MyBuyer, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Label edits made elsewhere arrive through ZalvaTroUpdates; until one matches this buyer,
    // the labels delivered with the paged item are shown. The initial empty list means the paged
    // labels win on first composition.
    val associatedBuyers by
        ZalvaTroUpdates
            .labels
            .collectAsState(initial = listOf())
    // If the updates hold an entry whose userId equals buyer.uid, that entry's buyerLabels are
    // used. If that entry's buyerLabels is null, the elvis operator falls back to buyer.buyerTags.
    // An empty list from a matching entry is kept, so the paged tags are hidden.
    val remoteBuyerLabels =
        associatedBuyers.firstOrNull { it.userId == buyer.uid }?.buyerLabels ?: buyer.buyerTags
    // clickTrackable attaches the fixed tag string to the click, and the whole card gets 4dp
    // padding.
    Row(
        modifier =
            modifier
                .clickTrackable(
                    "我的买家-买家卡片",
                    onClick = onClick,
                )
                .cardPadding(4),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The alignment starts centered and is switched only by the onSizeChanged callback of the
        // text column below.
        var align: Alignment.Vertical by remember { mutableStateOf(Alignment.CenterVertically) }
        Row(modifier = Modifier.weight(1f), verticalAlignment = align) {
            AvatarImage(
                url = buyer.avatar,
                size = 40.dp,
                spacePadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
                frameBackgroundUrl = buyer.avatarFrame,
                withFrame = !buyer.avatarFrame.isNullOrBlank(),
            )
            // This is the avatar area height: 40dp plus 8dp of padding above and below, which is
            // 56dp, converted to pixels. At density 3 it is 168px, so a text column measuring
            // 170px switches the row to Top.
            val rowHeight = with(LocalDensity.current) { (40.dp + 8.dp * 2).toPx() }
            Column(
                modifier =
                    Modifier.weight(1f)
                        .onSizeChanged {
                            // Align the row to the top once the text column is taller than the avatar area
                            align =
                                if (it.height > rowHeight) {
                                    // The height measured by onSizeChanged includes the column's
                                    // 8dp vertical padding, because the padding modifier comes
                                    // after it in the chain.
                                    Alignment.Top
                                } else {
                                    Alignment.CenterVertically
                                }
                        }
                        .padding(vertical = 8.dp),
            ) {
                UserName(
                    user = buyer.toBasicUser(),
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = AppTheme.text.subtitle1,
                )
                // The label row appears only when there are non-empty labels or an eternalLoveTag.
                // Null labels count as empty because the comparison with true fails.
                if (remoteBuyerLabels?.isNotEmpty() == true || buyer.eternalLoveTag != null) {
                    FlowRow(
                        modifier =
                            Modifier.padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        // The eternalLoveTag pill is always placed before the other labels.
                        buyer.eternalLoveTag?.let {
                            Tag(it.name)
                        }
                        remoteBuyerLabels?.forEach { Tag(name = it.name) }
                    }
                }
            }
        }
        // buyCount and buyAmountCents are passed through unchanged. Formatting happens inside
        // BuyInfoBlock.
        BuyInfoBlock(
            countLabel = buyer.buyCount,
            totalGmv = buyer.buyAmountCents,
            modifier =
                Modifier.padding(
                    top = 8.dp,
                    end = 8.dp,
                    bottom = 8.dp,
                ),
        )
        // The chevron is decorative, so it has a null contentDescription and a tertiary-alpha
        // tint.
        Icon(
            modifier =
                Modifier.padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = 8.dp,
                    bottom = 0.dp,
                ),
            painter = painterResource(CommonR.drawable.ic_chevron_right_16),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
        )
    }
}

@Composable
private fun BuyInfoBlock(
    countLabel: Int,
    totalGmv: Long,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val shape = RoundedCornerShape(4.dp)
    // Screens at least 448dp wide get a 163dp block and narrower ones get 131dp. For example, a
    // 411dp-wide screen uses 131dp.
    Row(
        modifier =
            modifier
                .width(if (LocalConfiguration.current.screenWidthDp >= 448) 163.dp else 131.dp)
                .background(
                    brush =
                        Brush.verticalGradient(
                            0f to Color.White,
                            1f to AppTheme.colors.primary.withAlpha(0.1f),
                        ),
                    shape = shape,
                )
                .run {
                    // In dark theme the modifier chain is returned unchanged. Light theme adds a
                    // 0.6dp vertical-gradient border that uses the same rounded shape as the
                    // background.
                    if (isDarkTheme()) {
                        this
                    } else {
                        border(
                            0.6.dp,
                            brush =
                                Brush.verticalGradient(
                                    0f to Color.White,
                                    1f to AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.placeholder),
                                ),
                            shape = shape,
                        )
                    }
                }
                .padding(3.dp, 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The entries are rebuilt only when the count or the amount changes. For example,
        // countLabel 3 becomes the text "3", and the amount goes through formatCurrencyValue.
        val buyInfoEntries =
            remember(countLabel, totalGmv) {
                mutableStateOf(
                    listOf(
                        context.getString(R.string.buy_count) to countLabel.toString(),
                        context.getString(R.string.buy_amount) to formatCurrencyValue(totalGmv),
                    ),
                )
            }
        // A spacer goes between entries but not before the first. Each column has weight 1f, so
        // the two entries split the width equally.
        buyInfoEntries.value.forEachIndexed { index, (title, value) ->
            if (index != 0) {
                AppSpacer(modifier = Modifier.padding(horizontal = 2.dp, vertical = 0.dp))
            }
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The value may use any font size from 14sp down to 8sp on one line and is
                // ellipsized past that. The title below it uses the same scheme with a range from
                // 9sp down to 7sp.
                AutoSizeText(
                    text = value,
                    maxFontSize = 14.sp,
                    minFontSize = 8.sp,
                    maxLines = 1,
                    style = AppTheme.text.subtitle2,
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                )
                AutoSizeText(
                    text = title,
                    modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                    maxFontSize = 9.sp,
                    minFontSize = 7.sp,
                    maxLines = 1,
                    style = AppTheme.text.caption,
                    color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

@Composable
private fun Tag(name: String, modifier: Modifier = Modifier, textStyle: TextStyle = AppTheme.text.caption) {
    // Each label is drawn as a single-line pill with a tinted rounded background and is ellipsized
    // when it is too long.
    Text(
        text = name,
        modifier =
            modifier
                .background(
                    color = AppTheme.colors.primary.withAlpha(0.1f),
                    shape = RoundedCornerShape(2.dp),
                )
                .padding(horizontal = 4.dp, vertical = 1.dp),
        color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = textStyle,
    )
}
