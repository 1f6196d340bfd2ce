/*
 * Renders one media item as a thumbnail sized to the card, choosing the URL path by whether the
 * media is a system image. System images get a theme-dependent source URL and a fit URL sized to
 * the parent width and a computed height. Other media get a URL from buildConfigUrlWithBackground,
 * which receives the original dimensions, the ratio bounds and fitMode. Both paths hand the result
 * to thumbnail with the caller's view size, modifiers and corner radius, and pass the Compose
 * preview state into the URL builder.
 */
package character.card.ui

import androidx.compose.runtime.Composable
import app.image.AspectRatioCalculator
import app.image.thumbnail
import app.image2.FitMode
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.theme.isSystemInDarkMode
import com.netease.huajia.media_manager.model.Media
import P0.k_2
import preview.isInComposePreviewMode
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.material.MaterialTheme

/**
 * 将单个媒体按所需比例铺设到专辑图布局中
 *
 * @param modifier 图片容器的Modifier
 * @param imageModifier 图片的Modifier
 * @param loadingPreviewColor loading状态的显示颜色
 * @param loadingPreviewBackgroundColor loading状态的背景颜色
 * @param parentWidth 容器宽度
 * @param viewWidthDp 视图宽度（dp）
 * @param viewHeightDp 视图高度（dp）
 * @param minAspectRatio 最小长宽比
 * @param maxAspectRatio 最大长宽比
 * @param fixedContentAspectRatio 固定的长宽比
 * @param cornerRadius 图片圆角（dp）
 * @param fitMode 图片适配模式
 * @param media 单个媒体
 */
@Composable
fun CharacterCardAlbumImageLayout(
    modifier: Modifier = Modifier, // 图片容器的 Modifier
    imageModifier: Modifier = Modifier, // 图片的 Modifier
    loadingPreviewColor: k_2 = k_2.a.a(), // loading状态的显示颜色
    loadingPreviewBackgroundColor: Long = MaterialTheme.a.a().n(), // loading状态的背景颜色
    parentWidth: Int, // 容器宽度
    viewWidthDp: Float, // 视图宽度（dp）
    viewHeightDp: Float, // 视图高度（dp）
    minAspectRatio: Float, // 最小长宽比
    maxAspectRatio: Float, // 最大长宽比
    fixedContentAspectRatio: Float, // 固定的长宽比
    cornerRadius:Float,
    fitMode: LoadingScene?,
    media: Media, // 单个媒体
) {
    // 检查是否为系统图片
    if (media.isSystemImage == true) {
        // 系统图片根据主题选择不同的URL
        val systemImageUrl = if (isSystemInDarkMode()) {
            // In dark mode the dark variant is used when present, falling back to the ordinary URL
            // when it is null.
            media.darkSystemImageUrl ?: media.url
        } else {
            media.url
        }
        // 计算期望高度，用于图片URL构建
        val imageExpectedHeight = AspectRatioCalculator.calculateExpectedHeight(
            media.imageWidth, media.imageHeight, parentWidth,
            fixedContentAspectRatio, minAspectRatio, maxAspectRatio
        )
        // This branch uses FitMode.FIT and a fixed loading color instead of the fitMode and
        // loadingPreviewColor arguments.
        thumbnail(
            url = ImageUrlBuilder.buildFitUrl(
                sourceUrl = systemImageUrl,
                width = parentWidth,
                height = imageExpectedHeight,
                format = null,
                isInLoadingPreviewMode = isInComposePreviewMode(),
                fitMode = FitMode.FIT
            ),
            placeholder = null,
            loadingPreviewColor = k_2.a.f(),
            viewWidthDp = viewWidthDp,
            viewHeightDp = viewHeightDp,
            modifier = modifier,
            imageModifier = imageModifier,
            cornerRadius = cornerRadius,
            loadingPreviewBackgroundColor = loadingPreviewBackgroundColor,
            isGif = media.isAnimatedImage
        )
    } else {
        val urlWithBackground = ImageUrlBuilder.buildConfigUrlWithBackground(
            baseUrl = media.url,
            originalWidth = media.imageWidth,
            originalHeight = media.imageHeight,
            minAspectRatio = minAspectRatio,
            maxAspectRatio = maxAspectRatio,
            fixedContentAspectRatio = fixedContentAspectRatio,
            parentWidth = parentWidth,
            fitMode = fitMode,
            isInLoadingPreviewMode = isInComposePreviewMode()
        )
        
        thumbnail(
            url = urlWithBackground,
            placeholder = null,
            loadingPreviewColor = loadingPreviewColor,
            viewWidthDp = viewWidthDp,
            viewHeightDp = viewHeightDp,
            modifier = modifier,
            imageModifier = imageModifier,
            blendMode = if(loadingPreviewColor == k_2.a.a()) Alignment.a.m() else Alignment.a.e(),
            cornerRadius = cornerRadius,
            isGif = media.isAnimatedImage
        )
    }
}
