/*
 * Composable image helpers that turn a URL, a dp size and display options into a sized thumbnail
 * request, then hand it to AppAsyncImage, FullScreenWidthImage or FullWidthImage. Pixel sizes are
 * derived at four pixels per dp and are sometimes rounded up to a fixed step (160 for avatars, 360
 * for avatar frames) before going to ImageUrlBuilder with a LoadingScene and a FitMode mapped from
 * ContentScale. Each helper reads the preview flag at composition and passes it to the builder. A
 * thumbnail URL the caller has already built skips the builder, and a null URL usually becomes a
 * null image source. resolveAspectHeight supplies heights that keep the width-to-height ratio
 * inside optional limits.
 */
package app.image

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import app.image2.FitMode
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import com.netease.huajia.R
import app.theme.AppTheme
import coil.compose.AsyncImagePainter
import kotlin.math.roundToInt
import preview.isInComposePreviewMode as preview
import preview.brushPainter as previewPainter

/**
 * Height for [width] so that width / height stays within the given aspect ratio limits.
 * Returns [defaultHeight] when no limit is given or the default ratio is already inside the limits.
 */
fun resolveAspectHeight(
    width: Dp,
    defaultHeight: Dp,
    aspectRatioMin: Float?,
    aspectRatioMax: Float?
): Dp {
    // With neither limit set, no ratio is computed and the default height comes back untouched.
    if (aspectRatioMin == null && aspectRatioMax == null) return defaultHeight
    // Dividing Dp by Dp gives a plain Float ratio; for example, width 100dp over height 50dp gives
    // 2.0.
    val ratio = width / defaultHeight
    // The nullable-bound coerceIn treats a null bound as open on that side. With min 0.5 and max
    // 1.5, a ratio of 2.0 becomes 1.5.
    val clamped = ratio.coerceIn(aspectRatioMin, aspectRatioMax)
    // When clamping changed nothing, the caller's height is returned exactly, so no rounding from
    // a second division creeps in.
    if (ratio == clamped) return defaultHeight
    // The height is recomputed from the clamped ratio; in the example above, 100dp / 1.5 gives
    // about 66.7dp.
    return width / clamped
}

// ==================== Avatar ====================

/**
 * Avatar display with optional avatar frame and verified badge.
 *
 * @param url Avatar image URL
 * @param withFrame Whether space for an avatar frame is reserved around the avatar
 * @param frameBackgroundUrl Avatar frame URL
 * @param showVerifiedBadge Whether to show verified badge
 * @param spacePadding Outer padding
 * @param backgroundColor Background color
 * @param borderColor Border color
 */
@Composable
private fun Avatar(
    url: String?,
    withFrame: Boolean,
    frameBackgroundUrl: String?,
    showVerifiedBadge: Boolean?,
    size: Dp,
    spacePadding: PaddingValues,
    modifier: Modifier = Modifier,
    foregroundPainter: Painter = AppImageDefault.placeholderPainter,
    imageRequestModifier: Modifier = Modifier,
    backgroundColor: Color = AppImageDefault.defaultBackground,
    crossfade: Boolean = true,
    borderColor: Color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
) {
    // With a frame, the padding shrinks by half of the extra frame width, but not below zero
    val startPadding = if (withFrame)
        // The frame makes the box 1.25 × size, which is 0.125 × size extra on each side, so each
        // padding shrinks by that amount. The total footprint then stays at 2 × padding + size
        // whenever the padding is at least 0.125 × size. For example, size 40dp with 8dp padding
        // gives 8 − 5 = 3dp. LTR is used only to read start and end, which are passed back as
        // start and end.
        maxOf(spacePadding.calculateStartPadding(LayoutDirection.Ltr) - size * 0.25f / 2, 0.dp)
    else
        spacePadding.calculateStartPadding(LayoutDirection.Ltr)
    val endPadding = if (withFrame)
        maxOf(spacePadding.calculateEndPadding(LayoutDirection.Ltr) - size * 0.25f / 2, 0.dp)
    else
        spacePadding.calculateEndPadding(LayoutDirection.Ltr)
    val topPadding = if (withFrame)
        maxOf(spacePadding.calculateTopPadding() - size * 0.25f / 2, 0.dp)
    else
        spacePadding.calculateTopPadding()
    val bottomPadding = if (withFrame)
        maxOf(spacePadding.calculateBottomPadding() - size * 0.25f / 2, 0.dp)
    else
        spacePadding.calculateBottomPadding()
    // Padding is applied before size, so the size is the inner box. Center alignment places the
    // size-wide avatar in the middle, leaving a ring of 0.125 × size for the frame.
    Box(
        modifier = modifier
            .padding(
                PaddingValues(
                    startPadding,
                    topPadding,
                    endPadding,
                    bottomPadding
                )
            )
            .size(if (withFrame) 1.25f * size else size)
            .then(imageRequestModifier),
        contentAlignment = Alignment.Center
    ) {
        // A null URL falls back to the bundled default avatar drawable instead of a network
        // request.
        val imageSource = if (url != null) {
            ImageSource.StaticThumbnailUrl(url)
        } else {
            ImageSource.DrawableResource(R.drawable.default_avatar)
        }
        // The border is drawn at the full size, then 0.5dp of padding moves the clip inward, so
        // the circular image stays inside the border line. Reordering these modifiers would let
        // the image cover the border.
        AppAsyncImage(
            source = imageSource,
            modifier = Modifier.size(size)
                .border(
                    width = 0.5.dp,
                    color = borderColor,
                    shape = CircleShape,
                )
                .padding(0.5.dp)
                .clip(CircleShape),
            backgroundColor = backgroundColor,
            foregroundPainter = foregroundPainter,
            crossfade = crossfade,
            contentScale = ContentScale.Crop,
        )
        // The frame is drawn after the avatar, so it sits on top of it and fills the whole box. It
        // appears whenever a frame URL is given, whatever withFrame says.
        if (frameBackgroundUrl != null) {
            // The frame's pixel edge is its dp size × 4, rounded up to a multiple of 360. A 40dp
            // avatar gives a 50dp frame, then 200 px, then (200 + 359) / 360 × 360 = 360. A 100dp
            // avatar gives 500 px, which rounds up to 720.
            val frameSize = 1.25f * size
            // The foreground painter is null here, so no placeholder covers the avatar while the
            // frame loads.
            AppAsyncImage(
                source = ImageSource.StaticThumbnailUrl(
                    ImageUrlBuilder.buildAvatarUrl(
                        frameBackgroundUrl,
                        ((frameSize.value * 4).roundToInt() + 359) / 360 * 360,
                        ((frameSize.value * 4).roundToInt() + 359) / 360 * 360,
                        LoadingScene.USER_AVATAR_FRAME,
                        preview,
                    )
                ),
                modifier = Modifier.fillMaxSize(),
                backgroundColor = backgroundColor,
                foregroundPainter = null,
                crossfade = crossfade,
                contentScale = ContentScale.Fit,
            )
        }
        // Only an explicit true shows the badge; both null and false hide it.
        if (showVerifiedBadge == true) {
            // The inner box is exactly size wide and is centered like the avatar, so TopEnd lands
            // on the avatar's own top-right corner rather than the frame's. The offset then pushes
            // the badge 6dp right and 6dp up.
            Box {
                Box(Modifier.size(size))
                Icon(
                    painter = painterResource(R.drawable.verified_badge),
                    contentDescription = null,
                    modifier = Modifier
                        .size(18.dp, 19.dp)
                        .align(Alignment.TopEnd)
                        .offset(6.dp, -6.dp),
                    tint = Color.White,
                )
            }
        }
    }
}

/**
 * Avatar display.
 *
 * @param url Avatar image URL
 * @param frameBackgroundUrl Avatar frame URL
 * @param showVerifiedBadge Whether to show verified badge
 */
@Composable
fun Avatar(
    url: String?,
    size: Dp,
    modifier: Modifier = Modifier,
    imageRequestModifier: Modifier = Modifier,
    backgroundColor: Color = AppImageDefault.defaultBackground,
    crossfade: Boolean = true,
    spacePadding: PaddingValues = PaddingValues(0.dp),
    frameBackgroundUrl: String? = null,
    withFrame: Boolean = false,
    borderColor: Color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
    showVerifiedBadge: Boolean? = null,
) {
    // The URL is rounded to a 160-pixel step here before the private overload wraps it. Avatars
    // wider than 40dp get the large placeholder drawable, while 40dp exactly still uses the
    // default placeholder.
    Avatar(
        url = resolveAvatarUrl(url, size, true, preview),
        withFrame = withFrame,
        frameBackgroundUrl = frameBackgroundUrl,
        showVerifiedBadge = showVerifiedBadge,
        size = size,
        spacePadding = spacePadding,
        modifier = modifier,
        foregroundPainter = if (size > 40.dp)
            painterResource(R.drawable.avatar_placeholder_large)
        else
            AppImageDefault.placeholderPainter,
        imageRequestModifier = imageRequestModifier,
        backgroundColor = backgroundColor,
        crossfade = crossfade,
        borderColor = borderColor
    )
}

// ==================== Card Image ====================

@Composable
fun BigGridCard(
    url: String?,
    modifier: Modifier = Modifier,
    imageRequestModifier: Modifier = Modifier,
    backgroundColor: Color = AppImageDefault.defaultBackground,
    foregroundPainter: Painter = AppImageDefault.placeholderPainter,
    crossfade: Boolean = defaultCrossfade,
    cornerRadius: Dp = 4.dp,
    contentScale: ContentScale = ContentScale.Crop,
    loadingAlignment: Alignment = Alignment.Center,
    isAnimated: Boolean = false,
    animationAllowed: Boolean = false,
    onLoading: ((AsyncImagePainter.State.Loading) -> Unit)? = null,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
    thumbnailUrl: String? = null,
    loadingScene: LoadingScene? = null,
) {
    // The preview flag is read once during composition and handed to the URL builder as a plain
    // Boolean.
    val previewMode = preview
    // A caller-supplied thumbnail URL wins. Otherwise a fixed 720 × 720 request is built, whatever
    // the displayed size. With both URLs null, the source wraps null.
    val finalImageUrl = thumbnailUrl ?: url?.let {
        ImageUrlBuilder.buildThumbnailUrl(
            imageUrl = it,
            width = 720,
            height = 720,
            animationAllowed = animationAllowed,
            isAnimated = isAnimated,
            loadingScene = loadingScene,
            previewMode = previewMode,
            transformMode = contentScale.toTransformMode(),
        )
    }
    // The animation flag alone decides between an animatable and a static source type.
    val imgsrc = if (animationAllowed) ImageSource.AnimatableThumbnailUrl(finalImageUrl) else ImageSource.StaticThumbnailUrl(finalImageUrl)
    // Corners are clipped before the caller's request modifier is chained on.
    AppAsyncImage(
        source = imgsrc,
        modifier = modifier
            .then(Modifier.clip(RoundedCornerShape(cornerRadius)))
            .then(imageRequestModifier),
        backgroundColor = backgroundColor,
        foregroundPainter = foregroundPainter,
        crossfade = crossfade,
        animationAllowed = animationAllowed,
        onLoading = onLoading,
        onSuccess = onSuccess,
        onError = onError,
        contentScale = contentScale,
        loadingAlignment = loadingAlignment,
    )
}

/**
 * Loads a local file path directly with no URL building, and uses the same corner clipping and
 * callbacks as BigGridCard.
 */
@Composable
fun BigGridCardForLocalFile(
    localImagePath: String,
    modifier: Modifier = Modifier,
    imageRequestModifier: Modifier = Modifier,
    backgroundColor: Color = AppImageDefault.defaultBackground,
    foregroundPainter: Painter = AppImageDefault.placeholderPainter,
    crossfade: Boolean = defaultCrossfade,
    cornerRadius: Dp = 4.dp,
    contentScale: ContentScale = ContentScale.Crop,
    onLoading: ((AsyncImagePainter.State.Loading) -> Unit)? = null,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
) {
    AppAsyncImage(
        source = ImageSource.LocalFile(localImagePath),
        modifier = modifier
            .then(Modifier.clip(RoundedCornerShape(cornerRadius)))
            .then(imageRequestModifier),
        backgroundColor = backgroundColor,
        foregroundPainter = foregroundPainter,
        crossfade = crossfade,
        onLoading = onLoading,
        onSuccess = onSuccess,
        onError = onError,
        contentScale = contentScale,
    )
}

// ==================== Thumbnail ====================

/**
 * Thumbnail image display.
 *
 * @param url Image URL, used as is when not null
 * @param source If not null, used instead of any URL
 * @param originalUrl Original image URL, resolved to a thumbnail URL when [url] is null
 * @param width Display width
 * @param defaultHeight Display height, adjusted to stay within the aspect ratio limits
 * @param playableGif Whether to enable GIF playback
 */
@Composable
fun Thumbnail(
    url: String?,
    source: ImageSource? = null,
    originalUrl: String? = null,
    loadingScene: LoadingScene? = null,
    width: Dp,
    defaultHeight: Dp,
    modifier: Modifier = Modifier,
    imageRequestModifier: Modifier = Modifier,
    aspectRatioMin: Float? = null,
    aspectRatioMax: Float? = null,
    cornerRadius: Dp = 4.dp,
    contentScale: ContentScale = ContentScale.Crop,
    loadingAlignment: Alignment = Alignment.Center,
    backgroundColor: Color = AppImageDefault.defaultBackground,
    errorPainter: Painter = AppImageDefault.errorPainter,
    foregroundPainter: Painter = if (preview) previewPainter else AppImageDefault.placeholderPainter,
    loadOptions: ImageLoadOptions? = null,
    playableGif: Boolean? = null,
    crossfade: Boolean? = null,
    isAnimated: Boolean = false,
    onLoading: ((AsyncImagePainter.State.Loading) -> Unit)? = null,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
) {
    // The display height comes from the ratio limits first, because both the pixel request and the
    // final size depend on it.
    val actualHeight = resolveAspectHeight(width, defaultHeight, aspectRatioMin, aspectRatioMax)

    // An explicit source skips URL resolution entirely; playableGif is still forwarded as
    // animationAllowed below.
    val imageSource = if (source == null) {
        // A null playableGif is treated as no animation for choosing the source type and the URL.
        val animationAllowed = playableGif ?: false
        val previewMode = preview
        // Pixels are dp × 4, so a 90dp × 120dp display requests 360 × 480. A non-null url is used
        // as is and ignores these sizes.
        val imageUrl = resolveImageUrl(
            originalUrl = originalUrl,
            thumbnailUrl = url,
            width = (width.value * 4).roundToInt(),
            height = (4 * actualHeight.value).roundToInt(),
            transformMode = contentScale.toTransformMode(),
            loadingScene = loadingScene,
            isAnimated = isAnimated,
            animationAllowed = animationAllowed,
            previewMode = previewMode,
        )
        // Animation permission selects the animatable source; otherwise the static thumbnail
        // source is used.
        if (animationAllowed) ImageSource.AnimatableThumbnailUrl(imageUrl) else ImageSource.StaticThumbnailUrl(imageUrl)
    } else {
        source
    }

    // Clipping is added only for a nonzero radius, and the size is fixed to the width and clamped
    // height after the clip. crossfade and playableGif pass through as nullable values.
    AppAsyncImage(
        source = imageSource,
        modifier = modifier.then(
            (if (cornerRadius != 0.dp) Modifier.clip(RoundedCornerShape(cornerRadius)) else Modifier)
                .size(width, actualHeight)
                .then(imageRequestModifier)
        ),
        loadOptions = loadOptions,
        backgroundColor = backgroundColor,
        foregroundPainter = foregroundPainter,
        errorPainter = errorPainter,
        crossfade = crossfade,
        animationAllowed = playableGif,
        onLoading = onLoading,
        onSuccess = onSuccess,
        onError = onError,
        contentScale = contentScale,
        loadingAlignment = loadingAlignment,
    )
}

/**
 * 全屏宽度缩略图显示。
 *
 * 将图片缩放到屏幕宽度，高度按原始宽高比计算并限制在宽高比范围内。
 *
 * @param url 原始图片 URL
 * @param originalWidth 原始图片宽度（像素）
 * @param originalHeight 原始图片高度（像素）
 * @param spacePadding 从屏幕宽度中扣除的宽度
 * @param aspectRatioMin 最小宽高比限制
 * @param aspectRatioMax 最大宽高比限制
 */
@Composable
fun ThumbnailFullScreenWidthWithAspectRatioLimit(
    url: String,
    originalWidth: Int,
    originalHeight: Int,
    modifier: Modifier = Modifier,
    imageRequestModifier: Modifier = Modifier,
    backgroundColor: Color = AppImageDefault.defaultBackground,
    spacePadding: Dp = 0.dp,
    aspectRatioMin: Float = 0.5f,
    aspectRatioMax: Float = 1 / aspectRatioMin,
    cornerRadius: Dp = 4.dp,
    animationAllowed: Boolean = false,
    isAnimated: Boolean = false,
    loadingScene: LoadingScene? = null,
    onClick: (() -> Unit)? = null,
) {
    // The density converts the screen-width dp value into real pixels for the request.
    val density = LocalDensity.current
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Width is the screen width minus spacePadding, in pixels, truncated to Int. For example,
    // 360dp − 16dp at density 3 gives 1032. This value is recomputed only when the screen width
    // changes.
    val widthPx: Int = remember(screenWidth) {
        with(density) { (screenWidth - spacePadding).toPx() }
    }.toInt()
    // Keyed on screen width, the pixel width, the original size and the ratio limits.
    val heightPx = remember(screenWidth, widthPx, originalWidth, originalHeight, aspectRatioMin, aspectRatioMax) {
        // Height is width divided by the original ratio clamped to the limits. A 1000 × 3000
        // original has ratio 0.333, which clamps to 0.5, so 1032 / 0.5 = 2064. A zero width gives
        // zero height without computing the ratio.
        if (widthPx != 0)
            (widthPx / (originalWidth.toFloat() / originalHeight).coerceIn(aspectRatioMin, aspectRatioMax)).toInt()
        else 0
    }
    // The preview flag is captured so it can serve both as a remember key and as a builder
    // argument.
    val previewMode = preview
    // The URL is rebuilt when the url, pixel size, scene, preview mode or animation flags change.
    val resolvedThumbnailUrl = remember(url, widthPx, heightPx, loadingScene, previewMode, isAnimated, animationAllowed) {
        // The built URL is held in a state object created inside remember, so a new one, with a
        // fresh URL, appears only when a key changes.
        mutableStateOf<String?>(null).apply {
            value = ImageUrlBuilder.buildThumbnailUrl(
                imageUrl = url,
                width = widthPx,
                height = heightPx,
                animationAllowed = animationAllowed,
                isAnimated = isAnimated,
                loadingScene = loadingScene,
                previewMode = previewMode,
            )
        }
    }
    // The original dimensions and ratio limits are passed on as well, so the full-width image can
    // size its own layout to match the requested pixels.
    FullScreenWidthImage(
        source = ImageSource.StaticThumbnailUrl(resolvedThumbnailUrl.value),
        originalWidth = originalWidth,
        originalHeight = originalHeight,
        modifier = modifier,
        imageRequestModifier = imageRequestModifier,
        backgroundColor = backgroundColor,
        spacePadding = spacePadding,
        aspectRatioMin = aspectRatioMin,
        aspectRatioMax = aspectRatioMax,
        cornerRadius = cornerRadius,
        animationAllowed = animationAllowed,
        onClick = onClick,
    )
}

/**
 * 全宽缩略图显示。
 *
 * 将图片显示为指定比例的全宽图片，适用于图片展示场景。
 *
 * @param url 原始图片 URL
 * @param thumbnailUrl 预处理后的缩略图 URL（如果提供则直接使用）
 * @param scale 宽高比，用于计算缩略图高度
 * @param onLoading 加载状态处理器
 * @param onSuccess 加载成功处理器
 * @param onError 加载错误处理器
 * @param loadingScene 加载场景配置
 */
@Composable
fun ThumbnailFullWidth(
    url: String,
    thumbnailUrl: String? = null,
    modifier: Modifier = Modifier,
    backgroundColor: Color = AppImageDefault.defaultBackground,
    imageRequestModifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    scale: Float = 1f,
    cornerRadius: Dp = 4.dp,
    onLoading: ((AsyncImagePainter.State.Loading) -> Unit)? = null,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
    loadingScene: LoadingScene? = null,
    onClick: (() -> Unit)? = null,
) {
    // The preview flag is read here, but it only reaches the builder when the remembered URL is
    // computed.
    val previewMode = preview
    // The URL is recomputed only when url or thumbnailUrl changes. Scale, scene and content scale
    // are read when that happens.
    val imageUrl = remember(url, thumbnailUrl) {
        // The width is fixed at 360dp × 4 = 1440 px, and the height is 1440 / scale; for example,
        // scale 0.75 requests 1440 × 1920.
        resolveImageUrl(
            originalUrl = url,
            thumbnailUrl = thumbnailUrl,
            width = 360 * 4,
            height = (360 * 4 / scale).roundToInt(),
            transformMode = contentScale.toTransformMode(),
            loadingScene = loadingScene,
            isAnimated = false,
            animationAllowed = false,
            previewMode = previewMode,
        )
    }
    // Animation is forced off, matching the static thumbnail request built above.
    FullWidthImage(
        url = imageUrl,
        modifier = modifier,
        imageRequestModifier = imageRequestModifier,
        contentScale = contentScale,
        backgroundColor = backgroundColor,
        scale = scale,
        cornerRadius = cornerRadius,
        onLoading = onLoading,
        onSuccess = onSuccess,
        onError = onError,
        animationAllowed = false,
        onClick = onClick,
    )
}

/**
 * Avatar thumbnail URL at four pixels per dp, optionally rounded up to a multiple of 160 pixels.
 */
fun resolveAvatarUrl(
    originalUrl: String?,
    size: Dp,
    alignResolution: Boolean = true,
    previewMode: Boolean = false,
): String? {
    // A missing URL yields a null URL, which the private Avatar turns into the default drawable.
    if (originalUrl == null) return null
    // The requested size is four pixels per dp of the displayed size.
    var pixelSize = (size.value * 4).roundToInt()
    if (alignResolution) {
        // Adding 159 and then integer-dividing by 160 rounds up to a multiple of 160. For example,
        // 30dp is 120 px, which becomes 279 / 160 × 160 = 160, and 48dp is 192 px, which becomes
        // 320.
        pixelSize += 159
        pixelSize = pixelSize / 160 * 160
    }
    // The avatar request is square, using the same pixel size for width and height.
    return ImageUrlBuilder.buildAvatarUrl(originalUrl, pixelSize, pixelSize, LoadingScene.USER_AVATAR, previewMode)
}

/**
 * Transform [ContentScale] to [FitMode] for URL builder.
 */
private fun ContentScale.toTransformMode(): FitMode {
    // Only Fit maps to FIT; Crop and every other scale map to FILL_AND_CROP.
    return when (this) {
        ContentScale.Fit -> FitMode.FIT
        ContentScale.Crop -> FitMode.FILL_AND_CROP
        else -> FitMode.FILL_AND_CROP
    }
}

/**
 * Resolve final image URL from original or thumbnail.
 * A given thumbnail URL is used as is, otherwise the original URL is passed through the URL builder.
 *
 * 根据原始 URL 或缩略图 URL 解析最终图片 URL。
 */
private fun resolveImageUrl(
    originalUrl: String?,
    thumbnailUrl: String?,
    width: Int,
    height: Int,
    transformMode: FitMode,
    loadingScene: LoadingScene?,
    isAnimated: Boolean,
    animationAllowed: Boolean,
    previewMode: Boolean,
): String? {
    // When both URLs are null the result is null, and the sizes, scene and mode are used only when
    // building from the original.
    return thumbnailUrl ?: originalUrl?.let {
        ImageUrlBuilder.buildThumbnailUrl(
            imageUrl = it,
            width = width,
            height = height,
            animationAllowed = animationAllowed,
            isAnimated = isAnimated,
            loadingScene = loadingScene,
            previewMode = previewMode,
            transformMode = transformMode,
        )
    }
}
