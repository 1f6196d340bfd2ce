/*
 * Builds stateless Compose pieces for tip blocks: a right-aligned row of up to two small buttons,
 * an indented inline tip with an optional clickable link at its end, a list of tip lines each led
 * by a drawn dot, and a tinted card with a star-led title and caller-supplied slots. The shared
 * spacing values make text start 18.dp in, just past a 16.dp icon or dot plus a 2.dp gap, so tips
 * line up with StageTips lines and the star row. All clicks and extra content come in as lambdas,
 * and no state is kept between recompositions.
 */
package app.layout

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.button2.appButtonXs
import app.button2.smallHollowButton
import app.interaction.appClickable
import app.res2.DrawableRes
import app.text2.appInlineTextAnnotated
import app.theme.AppTheme
import compose.paddingDp
import compose.withAlpha

/**
 * Each button is drawn only when its text is non-null. If both texts are null, the full-width box
 * with its 4.dp top padding remains, but the row inside is empty. The default actions do nothing.
 */
@Composable
fun ButtonPanel(
    primaryText: String?,
    secondaryText: String?,
    primaryAction: () -> Unit = { },
    secondaryAction: () -> Unit = { }
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
        contentAlignment = Alignment.CenterEnd
    ) {
        // Absolute spacing keeps the primary button on the left and the secondary one on the
        // right, with 8.dp between them, whatever the layout direction.
        Row(
            horizontalArrangement = Arrangement.Absolute.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (primaryText != null) {
                smallHollowButton(text = primaryText, onClick = primaryAction)
            }
            if (secondaryText != null) {
                appButtonXs(action = secondaryText, onClick = secondaryAction)
            }
        }
    }
}

/**
 * These add up to 18.dp, which is the text indent used in NormalTip and in the title of
 * TipWithBlueDot.
 */
private val spacingSmall = 2.dp
private val spacingLarge = 16.dp

/**
 * The trailing link exists only when tipedText is non-null, and onClick is wired only to that
 * link. With tipedText null, onClick is never called and the tip is plain indented text.
 */
@Composable
fun NormalTip(
    text: AnnotatedString,
    tipedText: String? = null,
    fontSize: TextUnit = TextUnit.Unspecified,
    onClick: () -> Unit = {}
) {
    appInlineTextAnnotated(
        text = text,
        color = (MaterialTheme.colors.i()).withAlpha(AppTheme.textAlphaOnBackground.secondary),
        textStyle = AppTheme.text.body,
        textAlign = TextAlign.Start,
        trailingContent = if (tipedText != null) {
            {
                // The clickable modifier sits on the whole row, so tapping either the link text or
                // its icon runs onClick.
                Row(
                    modifier = Modifier.appClickable("", onClick = onClick),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = tipedText,
                        color = MaterialTheme.colors.j(),
                        style = AppTheme.text.body,
                    )

                    // An unspecified tint keeps the drawable's own colors instead of recoloring
                    // it.
                    Icon(
                        painter = painterResource(id = DrawableRes.tipLinkIcon),
                        contentDescription = null,
                        tint = Color.Unspecified
                    )
                }
            }
        } else null,
        modifier = Modifier.padding(start = spacingLarge + spacingSmall),
        fontSize = fontSize,
    )
}

/**
 * Emits one Row per tip straight into the caller's layout, with no wrapping Column, so the
 * caller's container decides how the rows stack. markedAsBold holds indexes into tips. For
 * example, with three tips and [1], only the second line gets the other color. Out-of-range or
 * repeated indexes change nothing, and an empty tips list emits nothing.
 */
@Composable
fun StageTips(tips: List<String>, markedAsBold: List<Int>? = null) {
    // 圆点颜色
    val dotColor = (MaterialTheme.colors.i()).withAlpha(AppTheme.textAlphaOnBackground.secondary)
    // 使用 forEach 循环遍历 tips，创建每一行文本
    tips.forEachIndexed { index, tip ->
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // 用 Box + drawBehind 绘制圆点
            Box(
                modifier = Modifier
                    .padding(top = 1.dp)
                    .size(spacingLarge) // 尺寸由 spacingLarge 控制
                    .drawBehind {
                        // 绘制圆点
                        drawCircle(
                            color = dotColor,
                            radius = 2.dp.toPx(), // 设置圆点的半径
                        )
                    }
            )

            // 检测当前项是否需要突出显示
            val shouldBold = (markedAsBold ?: emptyList()).contains(index)
            // Only the color changes for a marked line; the style stays AppTheme.text.body, so the
            // weight is not changed.
            val textColor = if (shouldBold) {
                MaterialTheme.colors.j()
            } else {
                (MaterialTheme.colors.i()).withAlpha(AppTheme.textAlphaOnBackground.secondary)
            }

            // 显示每一行提示文本
            Text(
                text = tip,
                modifier = Modifier.padding(start = spacingSmall),
                color = textColor, // 动态颜色
                style = AppTheme.text.body
            )
        }
    }
}

/**
 * The outer Box sizes itself to the card Column. When shown, the dot image is declared first, so
 * it is drawn under the card and stretched by matchParentSize to the card's full bounds.
 */
@Composable
fun TipWithBlueDot(
    text: String,
    modifier: Modifier = Modifier,
    showBlueDot: Boolean = false,
    textStyle: TextStyle = AppTheme.text.title,
    leadingContent: @Composable RowScope.() -> Unit = {},
    contentPadding: PaddingValues = PaddingValues(top = 4.dp),
    trailingContent: @Composable ColumnScope.() -> Unit = {}
){
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {

        if (showBlueDot) {
            Image(
                painter = painterResource(DrawableRes.blueDot),
                contentDescription = null,
                modifier = Modifier.align(Alignment.BottomStart).matchParentSize()
            )
        }

        // The card has a 4%-alpha tint with 4.dp rounded corners and 12.dp inner padding on every
        // side.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.j().withAlpha(0.04f), RoundedCornerShape(4.dp))
                .paddingDp(12),
        ) {
            // The two rows overlap in this Box. The first row pairs the star with an empty
            // transparent text in textStyle so its height equals one text line, which centers the
            // star on the title's first line. The second row's 18.dp start padding places the
            // title just past the 16.dp star.
            Box {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(DrawableRes.starIcon),
                        contentDescription = "Star Icon",
                        modifier = Modifier.size(spacingLarge),
                        tint = Color.Unspecified
                    )

                    // 空文本按文字样式撑开一行的高度
                    Text(
                        text = "",
                        color = Color.Transparent,
                        style = textStyle,
                    )
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = text,
                        modifier = Modifier.padding(start = spacingLarge + spacingSmall),
                        color = MaterialTheme.colors.i(),
                        style = textStyle,
                    )

                    // Despite its name, this slot is drawn after the title text, on the same row.
                    leadingContent()
                }
            }

            // contentPadding defaults to 4.dp at the top, which separates the trailing slot from
            // the title block.
            Column(
                modifier = Modifier.padding(contentPadding),
                horizontalAlignment = Alignment.Start,
            ) {
                trailingContent()
            }
        }
    }
}
