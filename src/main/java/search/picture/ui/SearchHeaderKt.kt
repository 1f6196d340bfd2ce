/*
 * Builds the header of a picture search screen. It has a close icon, a preview of the picture
 * being searched, two pill buttons for cropping and re-uploading, and a row of tabs. SearchHeader
 * keeps no state of its own. It chooses the preview from its two nullable media inputs and passes
 * every click straight to the caller's callbacks. HeaderButton draws both pills. The preview box
 * and the remote thumbnail both take their size from the file-level previewSize.
 */
package search.picture.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.image.AppAsyncImage
import app.image.Thumbnail
import app.image.ImageSource
import app.image2.LoadingScene
import app.interaction.clickableHuajia
import app.layout.HomeSecondaryTabs
import app.layout.Tab
import app.ui.spacer.FilledWeakSpacer
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import app.media2.LocalMedia
import app.media2.MediaManagement as MediaSelection
import com.netease.huajia.R

/**
 * Each callback is only forwarded to the matching control, so the caller owns all navigation and
 * tab state. The tabs list must not be empty, because the tab fallback reads tabs[0].
 */
@Composable
fun SearchHeader(
    mediaSelection: MediaSelection?,
    localMedia: LocalMedia?,
    tabs: List<Tab>,
    selectedTab: Tab?,
    onCloseClicked: () -> Unit,
    onCutPictureClicked: () -> Unit,
    onUploadClicked: () -> Unit,
    onTabClicked: (Tab) -> Unit,
) {

    // The background modifier comes before statusBarsPadding, so the translucent primary gradient
    // also fills the area behind the status bar, while the content starts below it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    0f to AppTheme.colors.primary.copy(alpha = 0.25f),
                    1f to AppTheme.colors.primary.copy(alpha = 0.1f)
                )
            )
            .statusBarsPadding()
    ) {
        // The click modifier is applied before the padding, so the 12dp and 10dp offsets become
        // part of the tap area. The spoken label comes from that modifier rather than from
        // contentDescription. Color.Unspecified keeps the drawable's own colors.
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopStart)
                .clickableHuajia(label = "退出图片搜索", onClick = onCloseClicked)
                .padding(start = 12.dp, top = 10.dp),
            tint = Color.Unspecified,
        )

        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier.size(previewSize),
                contentAlignment = Alignment.Center,
            ) {
                // A local picture always wins over the remote one. The order is: localMedia's
                // content URI, then its file path, then the same two fields of
                // mediaSelection.localMedia. The result is null only when all four are null.
                val imageSource = if (localMedia?.originalUri != null) {
                    ImageSource.ContentUri(localMedia.originalUri)
                } else if (localMedia?.filePath != null) {
                    ImageSource.LocalFile(localMedia.filePath)
                } else if (mediaSelection?.localMedia?.originalUri != null) {
                    ImageSource.ContentUri(mediaSelection.localMedia?.originalUri)
                } else if (mediaSelection?.localMedia?.filePath != null) {
                    ImageSource.LocalFile(mediaSelection.localMedia?.filePath)
                } else {
                    null
                }
                // A non-null local source is cropped to fill the fixed previewSize box. Otherwise
                // the remote picture from mediaSelection.media is shown.
                if (imageSource != null) {
                    AppAsyncImage(
                        source = imageSource,
                        modifier = Modifier.clip(RoundedCornerShape(4.dp)),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    // If either dimension is missing, the ratio stays 1 and the remote thumbnail
                    // gets a square default height.
                    val width = mediaSelection?.media?.imageWidth
                    val height = mediaSelection?.media?.imageHeight
                    // 宽高比，用于按比例计算缩略图高度
                    var ratio = 1f
                    if (width != null && height != null) {
                        // Multiplying by 1.0f forces floating-point division. For example, width
                        // 200 and height 100 give a ratio of 2, so defaultHeight is 104 / 2 = 52dp
                        // and the thumbnail keeps the picture's proportions inside the 104dp box.
                        // When no URL is present, an empty string is passed as the url.
                        ratio = width / (height * 1.0f)
                    }
                    // The thumbnail sizes its request from the box, so the picture keeps the
                    // same aspect ratio as the box it fills.
                    Thumbnail(
                        url = mediaSelection?.media?.url ?: "",
                        loadingScene = LoadingScene.SEARCH_PICTURE,
                        width = previewSize,
                        defaultHeight = (previewSize.value / ratio).dp,
                        cornerRadius = 4.dp,
                        contentScale = ContentScale.Crop,
                    )
                }
            }
            // The crop and re-upload pills sit side by side, 16dp apart, and each forwards to its
            // own callback.
            Row(
                modifier = Modifier
                    .padding(top = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                HeaderButton(
                    iconRes = R.drawable.ic_cut_picture,
                    text = "裁剪图片",
                    clickLabel = "图片搜索裁剪图片",
                    onClick = onCutPictureClicked
                )
                HeaderButton(
                    iconRes = R.drawable.ic_upload_again,
                    text = "重新上传",
                    clickLabel = "图片裁剪重新上传",
                    onClick = onUploadClicked
                )
            }
            // This rounded-top strip is drawn in the theme background color, so it reads as the
            // top edge of the page below the tinted header.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp)
                    .background(
                        AppTheme.colors.background,
                        RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                    ),
            ) {
                // The selected tab passed down is the first entry in tabs whose id equals
                // selectedTab's id. If selectedTab is null or no id matches, tabs[0] is used.
                HomeSecondaryTabs(
                    tabs = tabs,
                    selectedTab = tabs.firstOrNull { it.id == selectedTab?.id } ?: tabs[0],
                    contentPadding = PaddingValues(horizontal = 4.dp, vertical = 8.dp),
                    onTabClicked = { clickTab ->
                        onTabClicked(clickTab)
                    },
                )
            }
            FilledWeakSpacer()
        }
    }
}

/**
 * Draws one pill-shaped button with an icon and a caption. The border, fill and click handling all
 * follow the same 34dp rounded shape.
 */
@Composable
private fun HeaderButton(iconRes: Int, text: String, clickLabel: String, onClick: () -> Unit) {
    val shape = RoundedCornerShape(34.dp)
    // Order matters here. The clip comes first, so the fill and anything drawn later stay inside
    // the pill. The 0.6dp padding equals the border width, so the fill starts inside the border
    // instead of covering it. The click modifier comes before the last padding, so the 12dp by 4dp
    // inner space is also tappable. In dark mode the border fades from half-alpha onSurface, and
    // in light mode from half-alpha background, down to transparent. The fill uses the same
    // half-alpha color.
    Row(
        modifier = Modifier
            .clip(shape)
            .border(
                width = 0.6.dp,
                brush = if (isSystemInDarkMode()) Brush.verticalGradient(
                    0f to AppTheme.colors.onSurface.copy(alpha = 0.5f),
                    1f to Color.Transparent,
                ) else Brush.verticalGradient(
                    0f to AppTheme.colors.background.copy(alpha = 0.5f),
                    1f to Color.Transparent,
                ),
                shape = shape,
            )
            .padding(0.6.dp)
            .background(
                color = if (isSystemInDarkMode()) AppTheme.colors.onSurface.copy(alpha = 0.5f) else AppTheme.colors.background.copy(
                    alpha = 0.5f
                ),
            )
            .clickableHuajia(
                label = clickLabel,
                onClick = onClick,
            )
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both the icon and the caption use onBackground, so they stay readable on either
        // translucent fill.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = AppTheme.colors.onBackground,
        )
        Text(
            text = text,
            modifier = Modifier
                .padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            color = AppTheme.colors.onBackground,
            style = AppTheme.text.caption,
        )
    }
}

/**
 * The width of the preview box in dp. The remote thumbnail's size is also derived from this value.
 */
private val previewSize = 104.dp // 预览大小
