/*
 * Draws a small GIF or audio badge in the bottom-right corner of composable content.
 * rememberCoverTagSharedState builds a CoverTagState once per composition, and coverTagModifier
 * uses that state's drawables and margin on every draw pass through drawCoverTag.
 */
package media.cover

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.media2.AudioType

/**
 * 在图片右下角绘制GIF/音频标签的Modifier
 *
 * @param mediaTagType 媒体类型（音频/普通/null）
 * @param coverTagState 标签状态容器，管理Drawable和边距
 */
fun Modifier.coverTagModifier(
    mediaTagType: AudioType?,
    showGifTag: Boolean,
    coverTagState: CoverTagState,
) = drawWithContent {
    drawCoverTag(mediaTagType, coverTagState, showGifTag, this)
}

/**
 * 绘制标签逻辑（内部实现）
 */
private fun drawCoverTag(
    mediaTagType: AudioType?,
    coverTagState: CoverTagState,
    showGifTag: Boolean,
    drawScope: ContentDrawScope
) = with(drawScope) {
    // Content is drawn first so the badge lands on top of it.
    drawContent()
    // Audio always gets the audio badge; null and NORMAL show the GIF badge only when showGifTag
    // is true, and otherwise nothing more is drawn.
    val drawable = when (mediaTagType) {
        null -> coverTagState.gifTagDrawable.takeIf { showGifTag }
        AudioType.AUDIO -> coverTagState.audioTagDrawable
        AudioType.NORMAL -> coverTagState.gifTagDrawable.takeIf { showGifTag }
    } ?: return@with

    drawIntoCanvas { canvas ->
        with(canvas) {
            try {
                // Restoring in finally keeps the translation from leaking into later drawing even
                // if the drawable throws.
                save()
                // Moves the origin so the badge's right and bottom edges sit marginPx inside the
                // content bounds.
                translate(
                    size.width - drawable.intrinsicWidth - coverTagState.marginPx,
                    size.height - drawable.intrinsicHeight - coverTagState.marginPx
                )
                // Bounds are set again on every draw before the drawable is drawn at the
                // translated origin.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                drawable.draw(nativeCanvas)
            } finally {
                restore()
            }
        }
    }
}

@Composable
fun rememberCoverTagSharedState(marginDp: Dp = 4.dp): CoverTagState {
    val context = LocalContext.current
    val density = LocalDensity.current
    // remember has no keys, so later changes to marginDp, context or density do not rebuild the
    // state.
    return remember {
        CoverTagState(
            context = context,
            density = density,
            tagMargin = marginDp
        )
    }
}
