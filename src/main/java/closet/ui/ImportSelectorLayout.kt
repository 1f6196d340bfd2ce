/*
 * Compose building blocks for a checkable list: an empty-list placeholder and a card that pairs a
 * checkbox with caller-supplied content. The card keeps no state of its own. The caller owns
 * `checked`, flips it in `onItemClicked`, and recomposes the card with the new value. A checked
 * card gets a gradient border and a faint gradient fill so the selection stands out.
 */
package closet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.button2.AppCheckBox
import app.layout.EmptyLayout
import app.theme.AppTheme

@Composable
fun emptyLayout() {
    // Shows the shared empty-state layout with a fixed message.
    EmptyLayout("列表为空")
}

@Composable
fun itemCard(checked: Boolean, onItemClicked: () -> Unit, content: @Composable (() -> Unit)) {
    // Tapping anywhere on the row or on the checkbox calls the same `onItemClicked`, so both
    // targets toggle alike.
    Row(
        Modifier
            .clickable(onClick = onItemClicked)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppCheckBox(
            checked = checked,
            iconPadding = PaddingValues(0.dp),
            modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 14.dp, bottom = 0.dp),
            iconSize = 20.dp,
            onClicked = onItemClicked,
        )
        // The modifier is a `var` so the border can be appended only when the card is checked.
        // Clipping first keeps the child content inside the 4dp corners.
        var boxModifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp)) // 裁剪内部元素为圆角
            .background(
                color = AppTheme.colors.surface,
                shape = RoundedCornerShape(4.dp) // 卡片本身的圆角背景
            )
        if (checked) {
            // 添加渐变边框，方向为从左上到右下
            boxModifier = boxModifier.border(
                width = 1.dp,
                brush = Brush.linearGradient(
                    colorStops = arrayOf(
                        0f to Color.Transparent,
                        1f to AppTheme.colors.primary.copy(alpha = 0.5f)
                    )
                ),
                shape = RoundedCornerShape(4.dp)
            )
        }
        Box(
            modifier = boxModifier,
            contentAlignment = Alignment.CenterStart
        ) {
            // 添加渐变背景
            if (checked) {
                // `matchParentSize` lets this fill cover the Box without changing its size. It is
                // drawn before `content()`, so it sits behind the content.
                Spacer(
                    modifier = Modifier
                        .matchParentSize()
                        .background(
                            brush = Brush.linearGradient(
                                listOf(
                                    Color.Transparent,
                                    AppTheme.colors.primary.copy(alpha = 0.04f)
                                )
                            ),
                            shape = RoundedCornerShape(4.dp)
                        )
                )
            }
            content()
        }
    }
}
