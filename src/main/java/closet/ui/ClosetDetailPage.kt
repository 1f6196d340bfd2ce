/*
 * Builds the closet detail screen from the view model's ui state. It shows a top bar, a thin
 * progress line while a refresh runs, and a loadable area. Once the detail and the goods paging
 * both exist, that area shows a scrolling header above a three-column goods grid. The grid's
 * refresh state clears the progress flag, and the scroll position decides when the bar shows the
 * closet name. Every dialog on this page is only requested by setting a ui-state flag.
 */
package closet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.button2.AppIconButton
import app.image.AppAsyncImage
import app.image.ImageSource
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.layout.AppLoadable
import app.res2.DrawableRes
import app.route.ClosetRouter
import app.theme.AppTheme
import appbar.AppTopBar
import closet.ui2.ClosetTotalCountAndPriceRow
import closet.vm.ClosetDetailViewModel
import com.netease.huajia.R
import com.netease.huajia.closet.model.ClosetDetail
import app.repository2.LoginManager

/**
 * The closet detail page (written from the view model's state and the page's parts): the top bar
 * (back, share, and the owner's more menu), the closet's wall image, name, owner, description,
 * goods count and total price, and the goods grid under them. The header scrolls away before the
 * grid scrolls ([ClosetDetailNestedScroll]); the bar shows the name once it has
 * ([ClosetDetailSyncState]); a refresh from the view model reloads the grid ([ClosetDetailGoodsCollector]).
 * [setResult] is the activity's result flag, which nothing on this page changes.
 */
@Composable
fun ClosetDetailPage(
    closeScreen: () -> Unit,
    @Suppress("UNUSED_PARAMETER") setResult: () -> Unit,
    submitDetail: () -> Unit,
    viewModel: ClosetDetailViewModel = viewModel(),
) {
    val uiState = viewModel.uiState
    val detail = uiState.closetDetail.value
    // False while the detail has not loaded, and false for any viewer whose session user uid
    // differs from the owner's; it gates the more button, the price toggle and the owner-only
    // empty grid.
    val isOwner = detail != null && detail.user.uid == LoginManager.session?.user?.uid
    Column(Modifier.fillMaxSize().background(AppTheme.colors.background)) {
        AppTopBar(
            title = {
                if (uiState.showTopBarTitle.value) {
                    // The name falls back to empty text while the detail is null, cut to one line
                    // with an ellipsis.
                    Text(detail?.name ?: "", maxLines = 1, overflow = TextOverflow.Ellipsis, style = AppTheme.text.subtitle1)
                }
            },
            navigationIcon = {
                AppIconButton(icon = DrawableRes.iconBack, color = AppTheme.colors.onSurface, onClick = closeScreen)
            },
            actions = {
                if (detail != null) {
                    // Share appears only once a detail has loaded.
                    AppIconButton(icon = R.drawable.ic_share, color = AppTheme.colors.onSurface, contentDescription = "分享", onClick = submitDetail)
                }
                if (isOwner) {
                    // Only raises the view model's menu flag; this page draws no menu itself.
                    AppIconButton(
                        icon = R.drawable.ic_more,
                        color = AppTheme.colors.onSurface,
                        contentDescription = "更多",
                        onClick = { uiState.showMoreMenuDialog.value = true },
                    )
                }
            },
        )
        // DetailContent clears this flag when the grid's refresh reaches NotLoading, so the line
        // lasts through the grid reload.
        if (uiState.showPullRefresh.value) {
            LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        // The loadable state chooses between loading, error with retry and content; retry reruns
        // initClosetDetail.
        AppLoadable(
            state = uiState.loadableState,
            errorWithRetryText = uiState.loadableErrMsg.value,
            performLoad = { viewModel.initClosetDetail() },
        ) {
            val goodsPaging = viewModel.goodsPaging
            // Both must be non-null; until then the loaded state shows an empty area rather than a
            // partial page.
            if (detail != null && goodsPaging != null) {
                DetailContent(viewModel, detail, isOwner, goodsPaging.collectAsLazyPagingItems())
            }
        }
    }
}

/**
 * Owns the scroll wiring: one ScrollState for the outer column, and one grid state handed to both
 * the grid and ClosetDetailGoodsCollector.
 */
@Composable
private fun DetailContent(
    viewModel: ClosetDetailViewModel,
    detail: ClosetDetail,
    isOwner: Boolean,
    goods: androidx.paging.compose.LazyPagingItems<com.netease.huajia.closet.model.ClosetGoods>,
) {
    val uiState = viewModel.uiState
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    val gridState = rememberLazyGridState()
    // True only when the column can scroll at all and has reached its end: with maxValue 400 and
    // value 400, canScrollForward is false and the header counts as gone, while content that fits
    // (maxValue 0) never does. derivedStateOf recomposes readers only when the result flips.
    val headerGone = remember { derivedStateOf { scrollState.maxValue > 0 && !scrollState.canScrollForward } }
    // Keyed on the derived value, so the sync reruns each time the header flips between shown and
    // gone, not on every scroll step.
    LaunchedEffect(headerGone.value) { ClosetDetailSyncState(uiState, headerGone)() }
    // Restarts only when a new LazyPagingItems arrives; collect runs for the life of the effect.
    LaunchedEffect(goods) { ClosetDetailGoodsCollector(viewModel, goods, gridState).collect() }
    // The view model leaves its refresh spinner up for the grid: it ends when the reload does.
    LaunchedEffect(goods.loadState.refresh) {
        // Only NotLoading clears the flag; Loading and Error leave it as it is.
        if (goods.loadState.refresh is LoadState.NotLoading) uiState.showPullRefresh.value = false
    }
    // Remembered per ScrollState, so recomposition does not hand nestedScroll a new connection.
    val connection = remember(scrollState) { ClosetDetailNestedScroll(scrollState) }
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // The page's own height gives the grid a fixed height; a lazy grid measured with unbounded
        // height inside verticalScroll would fail.
        val pageHeight = maxHeight
        Column(Modifier.fillMaxSize().nestedScroll(connection).verticalScroll(scrollState)) {
            val wall = detail.wallImage
            // Drawn only for a wall with a non-empty url, at 2:1, so a 360dp-wide page gives a
            // 180dp-high image.
            if (wall != null && wall.url.isNotEmpty()) {
                AppAsyncImage(
                    ImageSource.StaticThumbnailUrl(ImageUrlBuilder.buildUrl(wall.url, null, null, LoadingScene.CLOSET_WALL_IMAGE)),
                    Modifier.fillMaxWidth().aspectRatio(2f),
                )
            }
            Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
                Text(detail.name, style = AppTheme.text.h6, color = AppTheme.colors.onSurface)
                Text(
                    detail.user.name,
                    modifier = Modifier.padding(top = 4.dp),
                    style = AppTheme.text.body2,
                    color = AppTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                )
                val description = detail.description
                // A null or empty description leaves no row; otherwise it shows at most two lines,
                // and a tap asks for the full-text dialog.
                if (!description.isNullOrEmpty()) {
                    Text(
                        description,
                        modifier = Modifier.padding(top = 8.dp).clickable { uiState.showDescriptionDetailDialog.value = true },
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = AppTheme.text.body2,
                        color = AppTheme.colors.onSurface,
                    )
                }
                // Only the owner gets the toggle; hiding goes straight to
                // changeTotalPriceShownStatus(false).
                ClosetTotalCountAndPriceRow(
                    count = detail.totalGoodsCount,
                    price = detail.totalPriceCents,
                    priceVisible = detail.showTotalPrice,
                    titleStyle = AppTheme.text.subtitle2,
                    modifier = Modifier.padding(top = 12.dp),
                    showToggle = isOwner,
                    onToggle = { visible ->
                        // Showing the total asks first (it will show in screenshots and shares).
                        if (visible) uiState.showTotalPriceShownTipDialog.value = true
                        else viewModel.changeTotalPriceShownStatus(false)
                    },
                )
            }
            // Three columns at the full page height. The owner's empty tile appears only after a
            // finished refresh returns no goods, so it never flashes during loading. A tap opens
            // the goods detail with both the goods id and the closet id.
            ClosetGoodsList(
                goodsList = goods,
                gridColumnCount = 3,
                showPrice = detail.showGoodsPrice,
                modifier = Modifier.height(pageHeight),
                gridState = gridState,
                isEmpty = isOwner && goods.itemCount == 0 && goods.loadState.refresh is LoadState.NotLoading,
                onAddClicked = { uiState.showImportSelectorDialog.value = true },
                onGoodsClicked = { ClosetRouter.openClosetGoodsDetail(context, it.id, detail.id) },
            )
        }
    }
}
