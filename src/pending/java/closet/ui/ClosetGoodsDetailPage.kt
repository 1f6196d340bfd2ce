package closet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import brand.BrandIcons
import closetres.BaseMessageData
import closetres.IconResources
import com.netease.huajia.closet.vm.ClosetGoodsDetailUiState
import closet.vm.ClosetGoodsDetailViewModel
import com.netease.huajia.closet_base.model.ClosetGoodsDetail
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.route.UserDetailRouter
import common.TextUtils
import common.TimeUtils
import files.formatSize
import imageurl.ImageScene
import imageurl.MediaUtils
import images.Avatar
import images.NetworkImage
import kotlin.math.roundToInt
import loadable.LoadableWrapper
import app.loadable.LoadState
import loading.LoaderLayout
import mediapreview.MediaPreview
import modifiers.safeClickable
import paint.source.PlatformSource
import preview.PreviewMedia
import ui.util.formatPrice
import app.theme.AppTheme
import app.res2.DrawableRes
import units.pxToDp
import app.text2.UserName
import app.route.ImageViewerLauncher
import widget.TopBarIconButton

private val sectionPadding = 12.dp
private val cornerShape = RoundedCornerShape(8.dp)

private val horizontalBrush: Brush
    @Composable
    get() = AppTheme.colors.gradientBrush(if (AppTheme.colors.isDark) 0.2f else 0.1f)

@Composable
fun ClosetGoodsDetailPage(
    viewModel: ClosetGoodsDetailViewModel = viewModel(),
    onBackPressed: () -> Unit,
    onEditClicked: () -> Unit,
    onDownloadClicked: () -> Unit
) {
    val state = viewModel.uiState
    val listState = rememberLazyListState()
    LoadableWrapper(state.loadableState, message = state.errorMsg.value, onReload = viewModel::loadGoodsDetail) {
        Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.n())) {
            PageContent(listState, state)
            CommonTopBar(
                listState = listState,
                showDivider = false,
                title = "",
                onBack = onBackPressed,
                actions = {
                    TopBarIconButton(
                        IconResources.download,
                        contentPadding = PaddingValues(6.dp),
                        onClick = { onDownloadClicked() }
                    )
                    TopBarIconButton(
                        IconResources.edit,
                        contentPadding = PaddingValues(6.dp),
                        onClick = { onEditClicked() }
                    )
                }
            )
        }
    }
}

@Composable
private fun PageContent(listState: LazyListState, state: ClosetGoodsDetailUiState) {
    LazyColumn(state = listState) {

        for (tab in state.pageContent) {
            item(contentType = tab.name) {
                when (tab) {
                    ClosetInfoTab.BASIC_INFO -> {
                        BasicInfo(state)
                    }

                    ClosetInfoTab.DESCRIPTION -> {
                        Description(state)
                    }

                    ClosetInfoTab.SELL_INFO -> {
                        SellInfo(state)
                    }
                }
            }
        }
    }
}

@Composable
private fun CoverBlock(state: ClosetGoodsDetailUiState) {
    val context = LocalContext.current
    val goodsDetail = state.goodsDetail.value
    val images = goodsDetail?.images ?: emptyList()
    val pagerState = rememberPagerState { images.size }
    val photoRatio = 0.89498806f
    // Screen width in px, stretched to the cover ratio and converted back to dp
    val height = pxToDp(
        ((LocalConfiguration.current.screenWidthDp.dp.value * LocalDensity.current.density).roundToInt() / photoRatio).roundToInt()
    )

    LaunchedEffect(pagerState.currentPage) {
        state.currentImageIndex.intValue = pagerState.currentPage
    }

    Box(Modifier.fillMaxWidth().height(height)) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { index ->

            fun openPreview() {
                val viewImages = images.map {
                    ImageViewerLauncher.ImageData(
                        url = ImageScene.buildUrl(it.url, ImageScene.CLOSET_GOODS_DETAIL_COVER),
                        mimeType = it.mimeType,
                        isAnimated = MediaUtils.isGif(it.mimeType),
                        canPreview = true
                    )
                }
                ImageViewerLauncher.openImages(context, viewImages, index, true)
            }

            val clickModifier = Modifier.safeClickable("") { openPreview() }
            val image = images[index]
            val width = image.media.width
            val viewHeight = image.media.height
            val isFirst = index == 0

            if (width != null && viewHeight != null && !(width.toFloat() / viewHeight > photoRatio)) {
                NetworkImage(
                    url = image.media.url,
                    modifier = clickModifier.fillMaxWidth().aspectRatio(photoRatio),
                    cornerRadius = 0.dp,
                    alignment = Alignment.TopCenter,
                    thumbnailUrl = MediaUtils.buildThumbnailUrl(
                        image.media.url,
                        image.media.width,
                        image.media.height,
                        photoRatio,
                        photoRatio,
                        photoRatio,
                        (LocalConfiguration.current.screenWidthDp.dp.value * 4).roundToInt(),
                        ImageScene.CLOSET_GOODS_DETAIL_COVER
                    ),
                    scene = ImageScene.CLOSET_GOODS_DETAIL_COVER
                )
            } else if (isFirst) {
                CoverImage(image, height, clickModifier)
            } else {
                MediaPreview(
                    PreviewMedia(media = image.media),
                    ImageScene.CLOSET_GOODS_DETAIL_COVER,
                    clickModifier,
                    contentPadding = PaddingValues(0.dp),
                    cornerRadius = 0.dp,
                    onLongClick = null
                )
            }
        }

        if (images.size > 1) {
            Text(
                "${pagerState.currentPage + 1}" + TextUtils.normalize("/") + images.size,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(16.dp, 0.dp, 0.dp, 8.dp)
                    .background(AppTheme.colors.overlay.medium, RoundedCornerShape(2.dp))
                    .padding(horizontal = 4.dp, vertical = 1.dp),
                color = AppTheme.colors.onOverlay.primary,
                style = AppTheme.typography.caption
            )
        }
    }
}

@Composable
private fun CoverImage(image: ClosetGoodsDetail.Image, height: Dp, modifier: Modifier = Modifier) {
    var loadState by remember { mutableStateOf(LoadState.LOADING) }
    val onLoading = { loadState = LoadState.LOADING }
    val onSuccess = { loadState = LoadState.LOADED }
    val onError = { loadState = LoadState.ERROR_CAN_BE_RETRIED }
    Box {
        NetworkImage(
            url = image.url,
            modifier = modifier.fillMaxSize(),
            placeholder = null,
            cornerRadius = 0.dp,
            isGif = MediaUtils.isGif(image.mimeType),
            crossfade = true,
            onLoading = { onLoading() },
            onSuccess = { onSuccess() },
            onError = { onError() },
            scene = ImageScene.CLOSET_GOODS_DETAIL_COVER
        )
        Box(Modifier.fillMaxWidth().height(height), contentAlignment = Alignment.Center) {
            when (loadState) {
                LoadState.LOADING, LoadState.RELOADING -> {
                    LoaderLayout(true)
                }
                LoadState.ERROR_CAN_BE_RETRIED, LoadState.ERROR_FINAL -> {
                    Icon(
                        painter = painterResource(DrawableRes.loadFailed),
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.i().copy(alpha = AppTheme.alphas.disabled)
                    )
                }
                LoadState.LOADED -> {}
            }
        }
    }
}

@Composable
private fun BasicInfo(state: ClosetGoodsDetailUiState) {
    val goodsDetail = state.goodsDetail.value
    Column(
        Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
    ) {
        CoverBlock(state)
        Text(
            text = goodsDetail?.name ?: stringResource(BaseMessageData.noData),
            Modifier.padding(start = sectionPadding, end = sectionPadding, top = 16.dp),
            color = MaterialTheme.colorScheme.i(),
            style = AppTheme.typography.title
        )
        if (state.closetInfo.value?.showGoodsPrice == true && goodsDetail?.priceCents != null && goodsDetail.priceCents != 0L) {
            Text(
                text = buildAnnotatedString {
                    withStyle(AppTheme.typography.priceSymbol.toSpanStyle().copy(baselineShift = BaselineShift(0.05f))) {
                        append("")
                    }
                    append(formatPrice(goodsDetail.priceCents!!))
                },
                Modifier.padding(start = sectionPadding, end = sectionPadding, top = 4.dp),
                color = MaterialTheme.colorScheme.j(),
                style = AppTheme.typography.price
            )
        }
    }

}

@Composable
private fun Description(state: ClosetGoodsDetailUiState) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = sectionPadding, vertical = 16.dp)
            .background(horizontalBrush, cornerShape)
    ) {
        Icon(
            painter = painterResource(IconResources.descriptionDecoration),
            contentDescription = null,
            modifier = Modifier.offset((-5).dp, (-20).dp),
            tint = Color.e()
        )
        Text(
            text = state.goodsDetail.value?.description ?: stringResource(BaseMessageData.noData),
            Modifier
                .fillMaxWidth()
                .align(Alignment.CenterStart)
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 8.dp),
            color = MaterialTheme.colorScheme.i(),
            lineHeight = 20.sp,
            style = AppTheme.typography.body
        )
    }
}

@Composable
private fun SellInfo(state: ClosetGoodsDetailUiState) {
    val goodsDetail = state.goodsDetail.value
    val context = LocalContext.current
    val textStyle = AppTheme.typography.content.copy(color = MaterialTheme.colorScheme.i())

    Column(
        Modifier
            .padding(horizontal = sectionPadding, vertical = 16.dp)
            .background(horizontalBrush, cornerShape)
    ) {
        fun openArtistInfo() {
            val artist = goodsDetail?.artist
            UserDetailRouter.openUserDetail(
                context,
                UserDetailRouter.FromPage.OTHER,
                userId = artist?.uid
            )
        }

        SellInfoItem("") {
            when (val channel = goodsDetail?.purchasingChannel) {
                PlatformSource.HUA_JIA -> {
                    Row(Modifier, verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            painter = painterResource(BrandIcons.huajiaLogo),
                            contentDescription = null,
                            Modifier.size(20.dp),
                            tint = Color.e()
                        )
                        Text(
                            stringResource(BaseMessageData.platformHuajia),
                            Modifier.padding(4.dp, 0.dp, 0.dp, 0.dp),
                            style = textStyle
                        )
                    }
                }

                PlatformSource.TAO_BAO, PlatformSource.XIAO_HONG_SHU, PlatformSource.MI_HUA_SHI -> {
                    Text(text = channel.showName, style = textStyle)
                }

                PlatformSource.CUSTOM, null -> {
                    Text(text = goodsDetail?.purchasingChannelName ?: stringResource(BaseMessageData.noData), style = textStyle)
                }
            }
        }

        val artist = goodsDetail?.artist
        SellInfoItem("") {
            val hasArtistUid = artist?.uid != null
            Row(
                Modifier.clickable(enabled = hasArtistUid) { openArtistInfo() },
                verticalAlignment = Alignment.CenterVertically
            ) {
                artist?.avatar?.let {
                    Avatar(
                        avatar = it,
                        size = 16.dp,
                        contentPadding = PaddingValues(end = 2.dp),
                        avatarFrame = artist?.avatarFrame,
                        showFrame = true
                    )
                }
                UserName(
                    user = artist?.toBasicUser() ?: BasicUser(name = stringResource(BaseMessageData.noData)),
                    color = MaterialTheme.colorScheme.i(),
                    style = textStyle
                )
                if (hasArtistUid) {
                    Icon(
                        painter = painterResource(DrawableRes.arrowRight),
                        contentDescription = null,
                        tint = Color.e()
                    )
                }
            }
        }
        SellInfoItem("") {
            Text(
                text = if (goodsDetail?.payDateTsSecs != null) {
                    TimeUtils.formatDate(goodsDetail.payDateTsSecs!! * 1000)
                } else {
                    stringResource(BaseMessageData.noData)
                },
                style = textStyle
            )
        }
        val images = state.goodsDetail.value?.images ?: emptyList()
        val size = images.getOrNull(state.currentImageIndex.intValue)?.media?.size
        if (size != null && size > 0) {
            SellInfoItem(stringResource(BaseMessageData.imageSize)) {
                Text(
                    text = formatSize(size),
                    style = textStyle
                )
            }
        }
    }

}

@Composable
private fun SellInfoItem(
    title: String,
    content: @Composable () -> Unit
) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            Modifier.weight(1f),
            color = MaterialTheme.colorScheme.i(),
            style = AppTheme.typography.label
        )
        content()
    }
}
