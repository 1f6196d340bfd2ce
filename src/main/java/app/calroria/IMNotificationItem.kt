/*
 * Renders a notification card with an optional title, secondary-coloured content text and a media
 * thumbnail inside a padded, rounded background, plus a full-width action row when a link is
 * present. The image is sized from the width that BoxWithConstraints measures. Tapping the action
 * row records a tracked click, then dispatches the link through the app link helper using the
 * hosting Activity.
 */
package app.calroria

import android.app.Activity
import androidx.compose.ui.platform.LocalContext
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.image.AspectRatioCalculator
import app.image.Thumbnail as thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import tracking.trackedClickable
import com.netease.huajia.R
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import app.nav.getAppLinkHelper
import app.nav.dispatchUri
import com.netease.huajia.media_manager.model.Media

@Composable
internal fun IMNotificationItem(
    title: String?,
    content: String?,
    media: Media?,
    link: String?,
    actionText: String?,
) {
    // The as? cast yields null when the composition's context is not an Activity, and openLink
    // then ignores taps instead of throwing.
    val activity = LocalContext.current as? Activity
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(color = AppTheme.colors.background)
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A whitespace-only title is still shown, unlike the content below, which is skipped
            // when blank.
            if (title?.isNotEmpty() == true) {
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = AppTheme.colors.onSurface,
                    style = AppTheme.text.body,
                )
            }
            if (!content.isNullOrBlank()) {
                Text(
                    text = content,
                    modifier = Modifier.fillMaxWidth(),
                    color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                    lineHeight = 20.sp,
                    style = AppTheme.text.caption,
                )
            }

            if (media != null) {
                // BoxWithConstraints exposes the width available inside the padded column, which
                // renderMediaImage uses as the thumbnail width.
                BoxWithConstraints {
                    renderMediaImage(media, this)
                }
            }
        }

        // The action row only appears for a non-blank link, and a null actionText falls back to
        // the default label resource.
        if (!link.isNullOrBlank()) {
            Column {
                FilledWeakSpacer()
                Text(
                    text = actionText ?: stringResource(R.string.im_notification_action),
                    modifier = Modifier
                        .fillMaxWidth()
                        .trackedClickable("创作中心-站内信") {
                            openLink(activity, link)
                        }
                        .padding(12.dp),
                    color = AppTheme.colors.primary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.text.body,
                )
            }
        }
    }
}

/**
 * Requests the image at a fixed 1440-pixel width with a height from AspectRatioCalculator (default
 * ratio 3.27, limited to 1.0–3.4), then scales that height to the on-screen width. For example, a
 * computed height of 480 on a 360.dp width gives a default height of 360 × 480 / 1440 = 120.dp.
 */
@Composable
private fun renderMediaImage(media: Media, scope: BoxWithConstraintsScope) {
    val screenWidth = scope.maxWidth
    val imageWidthLimit = 1440
    val imageHeight = AspectRatioCalculator.calculateExpectedHeight(
        originalImageWidth = media.imageWidth,
        originalImageHeight = media.imageHeight,
        expectedWidth = imageWidthLimit,
        defaultAspectRatio = 3.27f,
        minAspectRatio = 1.0f,
        maxAspectRatio = 3.4f,
    )
    thumbnail(
        url = ImageUrlBuilder.buildUrl(
            url = media.url,
            width = imageWidthLimit,
            height = imageHeight,
            scene = LoadingScene.SYSTEM_MESSAGE_IMAGE,
        ),
        width = screenWidth,
        defaultHeight = screenWidth * imageHeight / imageWidthLimit,
    )
}

/**
 * Does nothing when no Activity is available.
 */
private fun openLink(activity: Activity?, link: String) {
    if (activity != null) {
        getAppLinkHelper().dispatchUri(activity, link)
    }
}
