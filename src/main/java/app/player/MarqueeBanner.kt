/*
 * Draws a one-line banner: a rounded, bordered box with a left-to-right gradient, a Marquee
 * holding the text, and a tappable end icon laid over its right edge. marqueeAnimationState is
 * handed unchanged to Marquee, and the two callbacks are wired to the box and icon clicks.
 */
package app.player

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.R
import compose.withAlpha
import app.theme.AppTheme

/**
 * The end icon comes after Marquee in the same Box, so it paints above the text. Its gradient is
 * transparent at the left and opaque from 40%, which hides the text as it reaches the icon, and
 * its 16dp left padding widens both the fade and the tap area.
 */
@Composable
fun MarqueeBanner(
    modifier: Modifier = Modifier,
    text: String = "",
    padding: PaddingValues = PaddingValues(),
    marqueeAnimationState: MutableState<PlayState>, // 播放动画状态
    speed: Int = 3, // 播放速度
    autoStart: Boolean = false, // 横幅是否可点击
    onStart: () -> Unit = {}, // 点击横幅
    onEnd: () -> Unit = {},// 点击右侧图标
) {
    // onBackground tints the border, the text and both gradients, each at its own alpha over the
    // background colour.
    val on = MaterialTheme.colors.onBackground
    // The same shape is passed to clip, border and background so that all three share the 4dp
    // corners.
    val cornerShape = RoundedCornerShape(4.dp)

    // 样式
    val decorationModifier = Modifier
        .defaultMinSize(minHeight = 28.dp)
        .padding(padding)
        .clip(cornerShape)
        .border(BorderStroke(0.5.dp, on.withAlpha(0.3f)), cornerShape)

    // 渐变色
    val horizontalBrush = Brush.horizontalGradient(
        0f to on.withAlpha(0.08f).compositeOver(MaterialTheme.colors.background),
        1f to MaterialTheme.colors.background
    )

    // The padding comes before clip and border, so it sits outside the outline, and the caller's
    // modifier is appended last, after the click handling. Clicks on the box call onStart only
    // when autoStart is true.
    Box(
        modifier = decorationModifier
            .background(horizontalBrush, cornerShape)
            .fillMaxWidth()
            .clickable(enabled = autoStart, onClick = onStart)
            .then(modifier),
        contentAlignment = Alignment.Center
    ) {
        // 跑马灯播放动画
        Marquee(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 0.dp),
            color = on.copy(alpha = 0.08f).compositeOver(MaterialTheme.colors.background),
            marqueeAnimationState = marqueeAnimationState,
        ) {
            // The text uses the full onBackground colour with caption style, while the layers
            // around it use that colour at 0.08 alpha.
            Text(
                text = text,
                color = on,
                style = AppTheme.text.caption
            )
        }

        // 右侧图标, 左侧渐变遮住滚动文字, 点击触发 onEnd
        Icon(
            painter = painterResource(R.drawable.ic_marquee_banner_end),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .clickable { onEnd() }
                .background(
                    Brush.horizontalGradient(
                        0f to Color.Transparent,
                        0.4f to MaterialTheme.colors.background,
                        1f to MaterialTheme.colors.background
                    )
                )
                .padding(16.dp, 8.dp, 8.dp, 8.dp),
            tint = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        )
    }
}
