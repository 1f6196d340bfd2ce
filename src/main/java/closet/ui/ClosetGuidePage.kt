/*
 * Builds a scrollable guide page of three rounded cards, each pairing a short text section with an
 * illustration over a full-card background image. ClosetGuidePage passes each card's three slots
 * and a selected flag to GuideItem. GuideItem stacks the background under a gradient row and lays
 * the two foreground slots side by side. The flag decides which slot takes the leftover width and
 * which way the gradient runs. The page sets it true, false, true, so the text sits left, right,
 * left down the page. All three text sections share one style, built once in ClosetGuidePage.
 */
package closet.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.netease.huajia.R

@Composable
fun ClosetGuidePage(padding: Dp) {
    // Body text uses onSurface at the theme's primary text alpha. It is passed to all three
    // sections so their text matches.
    val textStyle = AppTheme.text.body2.copy(
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
    )
    val state = rememberScrollState()
    // verticalScroll comes before padding, so the 42dp top and 96dp bottom padding scroll with the
    // cards instead of staying fixed on screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(state)
            .padding(start = padding, end = padding, top = 42.dp, bottom = 96.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        // With selected = true, the intro text is weighted and fills the width left of the
        // illustration, which keeps its natural size.
        GuideItem(
            selectedContent = { ClosetIntroSection(textStyle) },
            unselectedContent = {
                Image(
                    painter = painterResource(R.drawable.img_closet_guide_showcase),
                    contentDescription = null
                )
            },
            content = {
                Image(
                    painter = painterResource(R.drawable.bg_closet_guide_showcase),
                    contentDescription = null,
                    modifier = Modifier.matchParentSize()
                )
            },
            selected = true
        )
        // With selected = false, the illustration stays first at its natural size and the weighted
        // hint text takes the remaining width on the right.
        GuideItem(
            selectedContent = {
                Image(
                    painter = painterResource(R.drawable.img_closet_guide_create),
                    contentDescription = null
                )
            },
            unselectedContent = { CreateClosetHintSection(textStyle) },
            content = {
                Image(
                    painter = painterResource(R.drawable.bg_closet_guide_create),
                    contentDescription = null,
                    modifier = Modifier.matchParentSize()
                )
            },
            selected = false
        )
        GuideItem(
            selectedContent = { ShareTipSection(textStyle) },
            unselectedContent = {
                Image(
                    painter = painterResource(R.drawable.img_closet_guide_share),
                    contentDescription = null
                )
            },
            content = {
                Image(
                    painter = painterResource(R.drawable.bg_closet_guide_share),
                    contentDescription = null,
                    modifier = Modifier.matchParentSize()
                )
            },
            selected = true
        )
    }
}

@Composable
private fun ClosetIntroSection(textStyle: TextStyle) {
    Box {
        Column(
            modifier = Modifier.padding(start = 16.dp)
        ) {
            // Color.Unspecified leaves the drawable's own colors untinted; the other two sections
            // use the same setting.
            Icon(
                painter = painterResource(R.drawable.ic_closet_guide_showcase),
                contentDescription = null,
                tint = Color.Unspecified
            )
            Text(
                text = "你可以在画加展柜中放置各种“宝贝”，管理你的OC身价，对稿件进行收纳整理。",
                modifier = Modifier.padding(top = 4.dp),
                style = textStyle
            )
        }
    }
}

@Composable
private fun CreateClosetHintSection(textStyle: TextStyle) {
    // This section uses end padding where the other two use start padding, which keeps this
    // right-hand text away from the card's right edge.
    Column(
        modifier = Modifier.padding(end = 16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_closet_guide_create),
            contentDescription = null,
            tint = Color.Unspecified
        )
        Text(
            text = "新创建展柜默认不公开，可以自定义展柜的名称、背景图、展柜价值显示。支持自由导入或从站内已购商品中快捷导入。",
            modifier = Modifier.padding(top = 4.dp),
            style = textStyle
        )
    }
}

@Composable
private fun ShareTipSection(textStyle: TextStyle) {
    Column(
        modifier = Modifier.padding(start = 16.dp)
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_closet_guide_share),
            contentDescription = null,
            tint = Color.Unspecified
        )
        Text(
            text = "导入完成后，可以通过截图保存方式分享，后续版本也将支持生成精美长图，别忘了写上展柜简介哦！",
            modifier = Modifier.padding(top = 4.dp),
            style = textStyle
        )
    }
}

/**
 * The card's size comes from the 172dp row. content is drawn first, so with matchParentSize it
 * fills the area behind the row, and the row's gradient and 4dp surface-colored border paint over
 * it. The slots always appear in the order selectedContent, unselectedContent; selected only
 * chooses which one is wrapped in a weight(1f) box.
 */
@Composable
private fun GuideItem(
    selectedContent: @Composable () -> Unit,
    unselectedContent: @Composable () -> Unit,
    content: @Composable BoxScope.() -> Unit,
    selected: Boolean
) {
    val shape = RoundedCornerShape(10.dp)
    // Dark themes get a much stronger tint (0.2) than light ones (0.03), and the same alpha is
    // applied to both gradient ends.
    val alpha = if (!AppTheme.colors.isLight) 0.2f else 0.03f
    val start = AppTheme.colors.primary.copy(alpha = alpha)
    val end = AppTheme.colors.secondary.copy(alpha = alpha)
    // The gradient direction follows the side on which the weighted content sits
    val brush = when (selected) {
        true -> Brush.horizontalGradient(0.0f to start, 1.0f to end)
        false -> Brush.horizontalGradient(0.0f to end, 1.0f to start)
    }
    // The background image and the gradient are clipped to the same 10dp shape the border uses, so
    // all their corners round together. Surface color shows wherever the image is transparent.
    Box(
        modifier = Modifier
            .clip(shape)
            .background(AppTheme.colors.surface)
    ) {
        content()
        Row(
            modifier = Modifier
                .height(172.dp)
                .background(brush)
                .border(4.dp, AppTheme.colors.surface, shape),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            when (selected) {
                true -> {
                    // weight(1f) makes this box absorb all the width left after unselectedContent
                    // is measured at its natural size.
                    Box(Modifier.weight(1.0f)) {
                        selectedContent()
                    }
                    unselectedContent()
                }

                false -> {
                    selectedContent()
                    // The weighted slot now comes second, so the text takes the right-hand space
                    // while selectedContent keeps its natural width on the left.
                    Box(Modifier.weight(1.0f)) {
                        unselectedContent()
                    }
                }
            }
        }
    }
}
