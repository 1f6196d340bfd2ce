/*
 * Renders a one-line, tappable notice inside a chat bubble and calls the given callback when it is
 * tapped. When a skin is supplied, the skin provider's content renderer draws the bubble, and
 * InformRow is placed inside it, inset by the skin's corner region plus 12 by 8 dp. Without a
 * skin, DefaultBubbleSkin wraps the same row in a locally drawn background with a thin border.
 * Nothing renders when the text is null.
 */
package bubble

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import color.ColorParser
import com.netease.huajia.route.ChatRouter
import interaction.clickableWithLabel
import message.BaseMessageData
import res.Drawables
import app.theme.AppTheme

/**
 * Corner radii and border width are shared by bubbleShape and DefaultBubbleSkin, and topEndRadius
 * also feeds the default start padding.
 */
private val topStartRadius = 4.dp
private val borderWidth = 0.5.dp
private val bottomEndRadius = 6.dp
private val topEndRadius = 4.dp
private val bottomStartRadius = 4.dp

/**
 * The shape is built once at file level, so every default bubble reuses it for both the background
 * and the border; its arguments run topStart, topEnd, bottomEnd, bottomStart.
 */
private val bubbleShape =
    ArrowBubbleShape(topStartRadius, topEndRadius, bottomEndRadius, bottomStartRadius)

@Composable
fun ChatBubbleInformContent(
    bubbleSkin: ChatRouter.IMBubbleSkinData?,
    text: String?,
    onViewInformDetail: () -> Unit,
) {
    // A null text draws nothing, not even an empty bubble.
    if (text == null) return
    if (bubbleSkin != null) {
        // A missing or unparseable hex value falls back to the theme color.
        val textColor = ColorParser.parse(bubbleSkin.textColorHex) ?: MaterialTheme.colors.i()
        val region = bubbleSkin.cornerSpacingRegion
        // The skin renders the bubble; the row is inset by the skin's region
        ChatRouter.bubbleSkinApi.provider().content()(
            BaseMessageData(bubbleSkin, false,
                content = { _ ->
                    InformRow(
                        text, textColor, onViewInformDetail,
                        Modifier
                            .padding(start = region.rightDp.dp, top = region.topDp.dp, end = region.leftDp.dp, bottom = region.bottomDp.dp)
                            .padding(horizontal = 12.dp, vertical = 8.dp)
                    )
                }
            )
        )
    } else {
        // Only the unskinned path sets this test tag on the row.
        DefaultBubbleSkin {
            InformRow(text, MaterialTheme.colors.j(), onViewInformDetail, Modifier.testTag("userDetail.chatBubbleInform"))
        }
    }
}

@Composable
private fun InformRow(
    content: String,
    textColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The whole row, text and icon together, is one click target with an accessibility label.
    Row(
        modifier.clickableWithLabel("个人主页气泡查看", onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.i()
    ) {
        // A weight with fill set to false lets the text shrink so the icon keeps its space,
        // without stretching the text past its content; maxLines keeps it to a single line.
        Text(
            text = content,
            modifier = Modifier.weight(1f, false),
            color = textColor,
            maxLines = 1,
            overflow = TextOverflow.b(),
            style = AppTheme.typography.body
        )
        // The icon uses the same textColor as the text, so both match on either skin.
        Icon(
            painterResource(Drawables.informRowIcon),
            null,
            tint = textColor
        )
    }
}

@Composable
private fun DefaultBubbleSkin(content: @Composable () -> Unit) {
    // The start padding is topEndRadius plus 8dp, which is 12dp, while top, end and bottom are 6dp
    // each.
    Box(
        Modifier
            .background(MaterialTheme.colors.n(), bubbleShape)
            .border(borderWidth, MaterialTheme.colors.j().copy(alpha = 0.4f), bubbleShape)
            .padding(start = topEndRadius + 8.dp, 6.dp, 6.dp, 6.dp),
        Alignment.h()
    ) {
        content()
    }
}
