/*
 * Builds a full-screen share overlay for a closet: a dimmed backdrop that previews a poster of the
 * closet, and a bottom sheet of share actions. The poster shows the wall image, the name and
 * totals, the description with its author, a three-column goods grid and a footer image. The
 * poster is composed twice: once inside ScreenCapture as the source of the saved image, and once
 * with padding in the weighted preview area. Saving is a two-step handshake: the save action sets
 * a local saving flag and asks captureState to capture, and an effect keyed on captureState.bitmap
 * later hands the bitmap to the view model. Closing through the title bar or the back key only
 * sets viewModel.uiState.showShareDialog to false.
 */
package app.closet.dialog

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import androidx.compose.ui.draw.shadow
import androidx.compose.material.ContentAlpha
import androidx.compose.ui.graphics.Color
import com.netease.huajia.R
import com.netease.huajia.R as CommonR
import app.common.showToast
import dialog.CopyLinkMenuItem as CopyLinkItem
import app.dialog.bottomSheetDialogTopLine as DialogDragHandle
import app.dialog.dialogDefaultTopBar as DialogTitleBar
import app.dialog.SaveImageItem
import app.dialog.ShareItemGrid
import dialog.ShareLinkMenuItem as ShareLinkItem
import app.image.Avatar
import app.network.env.ThemeMode
import app.repository2.ConfigRepository
import app.text2.UserName
import app.theme.AppTheme
import closet.ui.BaseClosetGoodsItem
import closet.ui.ClosetWallImage
import closet.ui.GoodsInfoBlock as GoodsName
import closet.ui.closetGoodsListBaseModifier
import closet.ui2.ClosetTotalCountAndPriceRow
import closet.vm.ClosetDetailViewModel
import com.netease.huajia.closet.model.ClosetDetail
import com.netease.huajia.closet.model.ClosetGoods
import com.netease.huajia.share.ShareBridge
import com.netease.huajia.share.ShareUtil
import screencapture.ScreenCapture
import screencapture.ScreenCaptureState

@Composable
fun ClosetDetailShareDialog(
    captureState: ScreenCaptureState,
    viewModel: ClosetDetailViewModel
) {

    // Composes nothing until both the goods list and the closet detail are loaded. This means the
    // overlay can appear empty at first and fill in on a later recomposition.
    val goods = viewModel.goods.value ?: return
    val uiState = viewModel.uiState.closetDetail.value ?: return

    val context = LocalContext.current
    val activity = context as? AppCompatActivity
    // Marks that the next capture result was requested by the save action rather than by any other
    // capture.
    var saving by remember {
        mutableStateOf(false)
    }
    val captureResult = captureState.bitmap

    // Runs whenever a new capture result arrives; only saves when the save action requested it
    LaunchedEffect(captureResult) {
        if (saving) {
            val bitmap = captureState.bitmap
            if (bitmap == null) {
                // A null bitmap means the capture produced nothing, so the user gets a toast
                // asking them to tap save again.
                context.showToast("操作失败，请重新点击保存图片")
            } else {
                viewModel.saveBitmap(bitmap, context)
            }
        }
        // Cleared after every new capture result, whether or not a save happened. This keeps a
        // later capture from being saved without a fresh tap.
        saving = false
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .clickable { }
            .background(Color.Black.copy(alpha = 0.5f))
            .systemBarsPadding()
    ) {

        // This copy has no content padding, unlike the preview below, so the captured image is
        // built from its own composition of the poster.
        ScreenCapture(
            screenCaptureState = captureState
        ) {
            PageContentInLightMode(
                detail = uiState,
                list = goods
            )
        }

        // weight(1f) gives the preview all the height the share sheet does not use, and centres
        // the poster within it.
        Box(modifier = Modifier.weight(1f)) {
            PageContentInLightMode(
                modifier = Modifier.align(Alignment.Center),
                detail = uiState,
                list = goods,
                contentPadding = PaddingValues(start = 30.dp, top = 30.dp, end = 30.dp)
            )
        }

        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .background(MaterialTheme.colors.surface)
        ) {
            DialogDragHandle()
            DialogTitleBar("分享", onClose = {
                viewModel.uiState.showShareDialog.value = false
            })
            // Each entry is a composable that takes the grid cell's modifier. The order is share
            // link, save image, copy link. A closet that is not public gets only the save entry.
            val shareItems = buildList<@Composable RowScope.(Modifier) -> Unit> {
                if (uiState.publicStatus?.isPublic == true) {
                    add {
                        ShareLinkItem(it) {
                            // The link comes from viewModel.title. Sharing does nothing if that is
                            // still null or the context is not an AppCompatActivity.
                            val shareUrl = viewModel.title.value ?: return@ShareLinkItem
                            if (activity == null) return@ShareLinkItem
                            // The first goods item's cover serves as the share thumbnail, falling
                            // back to an empty string when there are no goods or no cover.
                            val coverUrl = goods.firstOrNull()?.coverImage?.url ?: ""
                            ShareBridge.shareService.shareLink(
                                activity,
                                activity.getString(R.string.closet_share_title, uiState.name),
                                coverUrl,
                                activity.getString(R.string.closet_share_description, uiState.user.name),
                                shareUrl
                            )
                        }
                    }
                }
                add {
                    SaveImageItem(it) {
                        // saving must be set before capturing, so that the effect sees it as true
                        // when the resulting bitmap arrives.
                        saving = true
                        captureState.capturing = true
                    }
                }
                if (uiState.publicStatus?.isPublic == true) {
                    add {
                        CopyLinkItem(it) {
                            val shareUrl = viewModel.title.value ?: return@CopyLinkItem
                            if (activity == null) return@CopyLinkItem
                            ShareUtil.copyToClipboard(activity, shareUrl)
                            activity.showToast(activity.getString(CommonR.string.copied))
                        }
                    }
                }
            }
            // All entries are passed as a single row.
            ShareItemGrid(listOf(shareItems))
        }
    }

    // Enabled only while the dialog flag is true. A back press then closes the sheet instead of
    // leaving the screen.
    BackHandler(viewModel.uiState.showShareDialog.value) {
        viewModel.uiState.showShareDialog.value = false
    }
}

/**
 * Horizontal inset shared by the description card and the goods list, so their edges line up.
 */
private val sectionHorizontalPadding = 12.dp
/**
 * Horizontal gap between grid items. It is also subtracted twice when the item width is derived.
 */
private val goodsSpacing = 8.dp

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ClosetGoodsList(
    list: List<ClosetGoods>,
    detail: ClosetDetail,
) {
    Box {
        // Starts at 0 and is set once the hidden sample name is measured, so items render with
        // zero info height on the first frame and then recompose.
        var nameHeight by remember { mutableIntStateOf(0) }
        // Invisible sample name, measured so every goods item reserves the same name height
        GoodsName("名称", null, true, Modifier.alpha(0f).onSizeChanged { nameHeight = it.height })
        // Returns after the sample name is composed, so an empty list still reserves its measured
        // height but draws no grid.
        if (list.isEmpty()) return
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = sectionHorizontalPadding,
                    top = 12.dp,
                    end = sectionHorizontalPadding,
                    bottom = 12.dp
                )
                .then(closetGoodsListBaseModifier)
                .padding(goodsListPadding)
        ) {
            // Three items plus two gaps fit within the available width, less one extra dp. For
            // example, maxWidth 300dp gives (300 − 16 − 1) / 3 ≈ 94.3dp, and three items plus two
            // 8dp gaps take 299dp. It is remembered without a key, so it keeps its first width
            // even if the constraints change.
            val itemWidth = remember { (maxWidth - goodsSpacing * 2 - 1.dp) / 3 }
            // With one or two goods, a centred row with 16dp gaps is used instead of a
            // left-aligned flow row.
            if (list.size < 3) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally)
                ) {
                    for (item in list) {
                        Box(modifier = Modifier.width(itemWidth)) {
                            GoodsItemForShare(
                                goods = item,
                                detail = detail,
                                moreCount = null,
                                nameHeight = nameHeight
                            )
                        }
                    }
                }
            } else {
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(goodsSpacing),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    maxItemsInEachRow = 3
                ) {
                    list.forEachIndexed { index, item ->
                        Box(modifier = Modifier.width(itemWidth)) {
                            GoodsItemForShare(
                                goods = item,
                                detail = detail,
                                // The last shown item carries the count of goods beyond the first 30
                                moreCount = if (detail.totalGoodsCount > 30 && index == list.size - 1) {
                                    detail.totalGoodsCount - 30
                                } else {
                                    null
                                },
                                nameHeight = nameHeight
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Inner padding applied after closetGoodsListBaseModifier, so the goods sit inset from that
 * modifier's bounds.
 */
private val goodsListPadding = 10.dp

@Composable
private fun Description(detail: ClosetDetail) {
    // Resolved from the current LocalContext, which is the day-mode context when
    // PageContentInLightMode swapped it, and converted to an ImageBitmap on each composition. It
    // stays null if the drawable cannot be loaded.
    val quoteImage = AppCompatResources.getDrawable(LocalContext.current, R.drawable.ic_closet_quote)
        ?.toBitmap()
        ?.asImageBitmap()
    // The surface fill and the 20% primary-to-secondary gradient use the same 8dp rounded shape.
    // The gradient is therefore a tint over an opaque base, not over the page background.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = sectionHorizontalPadding, end = sectionHorizontalPadding)
            .background(MaterialTheme.colors.surface, RoundedCornerShape(8.dp))
            .shadow(2.dp, RoundedCornerShape(8.dp))
            .background(
                Brush.horizontalGradient(
                    0f to AppTheme.colors.primary.copy(alpha = 0.2f),
                    1f to AppTheme.colors.secondary.copy(alpha = 0.2f)
                ),
                RoundedCornerShape(8.dp)
            )
            .drawBehind {
                if (quoteImage != null) {
                    // The negative offset places the quote mark partly above and to the left of
                    // the card, outside the card's own bounds.
                    drawImage(quoteImage, topLeft = Offset(-7.dp.toPx(), -21.dp.toPx()))
                }
            }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .padding(start = 8.dp, top = 4.dp, end = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Without a description only the author row is shown, and the card shrinks to fit it.
            detail.description?.also { content ->
                Text(
                    text = content,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp),
                    color = MaterialTheme.colors.onSurface,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = AppTheme.text.body2
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Avatar(
                    url = detail.user.avatar,
                    size = 16.dp,
                    modifier = Modifier.padding(end = 4.dp),
                    frameBackgroundUrl = detail.user.avatarFrame,
                )
                UserName(
                    detail.user,
                    MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = AppTheme.text.caption
                )
            }
        }
    }
}

@Composable
private fun GoodsItemForShare(goods: ClosetGoods, detail: ClosetDetail, moreCount: Int?, nameHeight: Int) {
    BaseClosetGoodsItem(
        goods = goods,
        selectable = false,
        showPrice = detail.showGoodsPrice,
        infoHeight = nameHeight,
        selectedGoodsIds = emptyList(),
        badge = moreCount,
        onGoodsClicked = {

        },
        gridColumnCount = 3
    )
}

@Composable
private fun PageContentInLightMode(
    modifier: Modifier = Modifier,
    detail: ClosetDetail,
    list: List<ClosetGoods>,
    contentPadding: PaddingValues? = null
) {
    // The app's Compose theme has light colours only. The branch below also covers Android
    // resources such as drawables, which follow the context configuration rather than AppTheme.
    AppTheme {
        val context = LocalContext.current
        // In light mode the existing context is already in the day configuration, so no new
        // context is created.
        if (ConfigRepository.themeMode == ThemeMode.Light) {
            PageContent(modifier, detail, list, contentPadding)
        } else {
            // The shared image is always rendered with the day configuration
            val lightContext = remember(context) {
                val config = Configuration(context.resources.configuration).apply {
                    // Clears both night-mode bits and sets UI_MODE_NIGHT_NO, leaving the UI type
                    // bits intact. For example, a normal device in night mode (0x21) becomes 0x11.
                    uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or
                            Configuration.UI_MODE_NIGHT_NO
                }
                context.createConfigurationContext(config)
            }
            CompositionLocalProvider(LocalContext provides lightContext) {
                PageContent(modifier, detail, list, contentPadding)
            }
        }
    }
}

@Composable
private fun PageContent(
    modifier: Modifier = Modifier,
    detail: ClosetDetail,
    list: List<ClosetGoods>,
    contentPadding: PaddingValues? = null
) {
    Box(
        modifier = modifier.clickable { }
    ) {
        Box(
            modifier = Modifier
                .then(if (contentPadding != null) Modifier.padding(contentPadding) else Modifier)
                .verticalScroll(rememberScrollState())
                .background(AppTheme.colors.background)
        ) {
            // Read-only wall image, with a bundled placeholder when the closet has none and a
            // fixed aspect ratio.
            ClosetWallImage(
                media = detail.wallImage,
                aspectRatio = 1.9946809f,
                placeholder = R.drawable.closet_default_wall,
                editable = false,
                showEditHint = false,
                contentPadding = PaddingValues(0.dp),
                onSizeChanged = {}
            )
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(R.drawable.closet_share_header),
                    contentDescription = null,
                    modifier = Modifier.padding(top = 10.dp, bottom = 26.dp)
                )
                Box(modifier = Modifier.fillMaxWidth()) {
                    // Corner decorations are drawn only when the closet has no wall image of its
                    // own.
                    if (detail.wallImage == null) {
                        Image(
                            painter = painterResource(R.drawable.closet_share_corner_start),
                            contentDescription = null,
                            modifier = Modifier.align(Alignment.BottomStart)
                        )
                        Image(
                            painter = painterResource(R.drawable.closet_share_corner_end),
                            contentDescription = null,
                            modifier = Modifier.align(Alignment.BottomEnd)
                        )
                    }
                    // Sits in the same box as the corner images, top-centred. Its 32dp bottom
                    // padding sets the box's height, so the corners align to the space beneath the
                    // text.
                    BasicInfo(detail)
                }
                // Description and goods list follow in that order, and the footer image stretches
                // to the full poster width below them.
                Description(detail)
                ClosetGoodsList(list, detail)
                Image(
                    painter = painterResource(R.drawable.closet_share_footer),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
    }
}

@Composable
private fun BoxScope.BasicInfo(
    detail: ClosetDetail
) {
    AppTheme {
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(bottom = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = detail.name,
                modifier = Modifier.padding(horizontal = 28.dp),
                color = MaterialTheme.colors.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = AppTheme.text.h6
            )
            ClosetTotalCountAndPriceRow(
                count = detail.totalGoodsCount,
                price = detail.totalPriceCents,
                priceVisible = detail.showTotalPrice,
                showTotal = detail.showTotalPrice,
                titleStyle = AppTheme.text.subtitle2.copy(
                    color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium)
                ),
                modifier = Modifier.padding(top = 4.dp)
            )
        }
    }
}
