/*
 * Renders the VIP section of a user's detail page. It draws a bordered card whose look depends on
 * the user's VIP period status, with a description row, a VIP tag, a "view details" entry and a
 * two-column grid of feature cells. VipFeaturesBlock draws nothing when the feature list is null
 * or empty, or when the status is NEVER or null. Otherwise it picks colors and flags from the
 * status and passes the same status to FeaturesItem for each cell. Taps on a cell go to the
 * caller's onItemClicked, and the details entry opens vipDetailLink through openLink and
 * LinkRouter.
 */
package user_detail.ui

import android.annotation.SuppressLint
import android.content.Context

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.tag.VipTag

import app.interaction.clickableHuajia

import compose.withAlpha

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.user_detail.model.FeaturesItemData
import com.netease.huajia.user_detail.model.UserVipFeaturesData

import app.layout.GridLayout

import icons.R as IconsR

import app.image2.ImageUrlBuilder
import app.image2.LoadingScene

import kotlin.math.roundToInt

import router.LinkRouter

import app.status2.PeriodStatus

import texts.R as TextsR

import app.theme.AppTheme
import theme.isSystemInDarkMode

import widget.RemoteImage

/**
 * Draws one feature cell: a surface-filled rounded row with a thin gradient outline, then the
 * icon, the title and a trailing arrow. ING and END produce the same outline colors. NEVER or null
 * returns before any layout is emitted, so the cell then takes no space.
 */
@SuppressLint("UnnecessaryComposedModifier")
@Composable
private fun FeaturesItem(modifier: Modifier = Modifier, status: PeriodStatus?, data: FeaturesItemData) {
    val shape = RoundedCornerShape(4.dp)
    val gradientColors =
        when (status) {
            PeriodStatus.ING -> {
                listOf(
                    AppTheme.colors.vip.primary.withAlpha(0.5f),
                    Color.White,
                )
            }
            PeriodStatus.END -> {
                listOf(
                    AppTheme.colors.vip.primary.withAlpha(0.5f),
                    Color.White,
                )
            }
            PeriodStatus.NEVER, null -> {
                return
            }
        }
    Row(
        modifier = modifier.drawBehind {
            // The outline's gradient runs diagonally from the top-left corner to the bottom-right
            // corner of the row's measured size. Its 4dp corner radius matches shape, so stroke
            // and fill share the same curve.
            drawRoundRect(
                brush = Brush.linearGradient(
                    gradientColors,
                    start = Offset(0f, 0f),
                    end = Offset(size.width, size.height),
                ),
                cornerRadius = CornerRadius(4.dp.toPx()),
                style = Stroke(width = 0.5.dp.toPx()),
            )
        }.background(MaterialTheme.colors.surface, shape).padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Dark mode selects iconDark over icon. The requested bitmap is 96 by 96 pixels (24 times
        // 4, rounded), while it is shown at 24dp.
        RemoteImage(
            url = ImageUrlBuilder.build(
                if (isSystemInDarkMode()) data.iconDark else data.icon,
                // the icon is requested at four times its displayed size
                (24.dp.value * 4).roundToInt(),
                (24.dp.value * 4).roundToInt(),
                LoadingScene.USER_DETAIL_VIP_BLOCK,
            ),
            width = 24.dp,
            height = 24.dp,
            cornerRadius = 0.dp,
        )
        // weight(1f) gives the title all remaining width, which pushes the arrow icon to the row's
        // end edge.
        Text(
            modifier = Modifier.padding(start = 6.dp, top = 0.dp, end = 0.dp, bottom = 0.dp).weight(1f),
            text = data.title,
            color = if (isSystemInDarkMode()) AppTheme.colors.vip.contentDark else AppTheme.colors.vip.content,
            style = AppTheme.text.body,
        )
        Icon(
            painter = painterResource(IconsR.drawable.ic_feature_arrow),
            contentDescription = "",
            modifier = Modifier.size(10.dp),
            tint = Color.Unspecified,
        )
    }
}

@Composable
fun VipFeaturesBlock(
    modifier: Modifier = Modifier,
    user: BasicUser?,
    featuresData: UserVipFeaturesData,
    showVipTag: Boolean,
    onItemClicked: (FeaturesItemData) -> Unit
) {
    // A null or empty list returns before any state is read, so no card, header or grid is drawn.
    val list = featuresData.featureList
    if (list.isNullOrEmpty()) {
        return
    }
    val vipDetailLink = featuresData.vipDetailLink
    val vipBlockDesc = featuresData.vipBlockDesc
    val ctx = LocalContext.current
    // This one 12dp value sets the card's outer margin, the decoration's horizontal shift, the
    // description's start inset, the details entry's padding, and the grid's padding and column
    // spacing.
    val dp = 12.dp
    val shape = RoundedCornerShape(8.dp)
    val backgroundBrush: Brush
    val borderColor: Color
    val textColor: Color
    val showDecoration: Boolean
    val detailClickable: Boolean
    // ING: vip-tinted gradient fading from 0.15 to 0.02 alpha top to bottom, decoration shown, and
    // details clickable only when vipDetailLink is non-null. END: flat secondary fill, with both
    // stops the same color, regular border, dimmed text, no decoration, and details never
    // clickable. NEVER or null returns, so every val is assigned on each path that reaches the
    // layout.
    when (user?.vipStatus) {
        PeriodStatus.ING -> {
            backgroundBrush = Brush.verticalGradient(
                0f to AppTheme.colors.vip.primary.withAlpha(0.15f),
                1f to AppTheme.colors.vip.primary.withAlpha(0.02f),
            )
            borderColor = AppTheme.colors.vip.primary.withAlpha(0.2f)
            textColor = AppTheme.colors.vip.content
            detailClickable = vipDetailLink != null
            showDecoration = true
        }
        PeriodStatus.END -> {
            backgroundBrush = Brush.verticalGradient(
                0f to AppTheme.colors.fill.secondary,
                1f to AppTheme.colors.fill.secondary,
            )
            borderColor = AppTheme.colors.border.regular
            textColor = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.secondary)
            detailClickable = false
            showDecoration = false
        }
        PeriodStatus.NEVER, null -> return
    }
    // Padding comes before border and background, so the card sits 12dp in from start, top and
    // end, with no bottom margin. clipToBounds cuts off the shifted decoration at those inner
    // bounds.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = dp, top = dp, end = dp, bottom = 0.dp)
            .clipToBounds()
            .border(0.5.dp, borderColor, shape)
            .background(backgroundBrush, shape)
    ) {
        if (showDecoration) {
            // A 100dp image at 10% opacity, anchored top-end and shifted 12dp right and 28dp down,
            // so part of it is clipped at the card edges.
            Image(
                painter = painterResource(IconsR.drawable.bg_vip_block_decoration),
                contentDescription = "",
                modifier = Modifier
                    .size(100.dp)
                    .alpha(0.1f)
                    .align(Alignment.TopEnd)
                    .offset(dp, 28.dp),
            )
        }
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Without a description, the details entry is the header row's only child and is
                // unweighted, so it sits at the start instead of the far end.
                if (vipBlockDesc != null) {
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = vipBlockDesc,
                            modifier = Modifier.padding(start = dp),
                            color = textColor,
                            style = AppTheme.text.body,
                        )
                        VipTag(user, showVipTag, Modifier.offset(y = (-1).dp), 12.dp)
                    }
                }
                // the detail entry keeps its space but is invisible and inert without a link
                Row(
                    modifier = Modifier
                        .alpha(if (detailClickable) 1f else 0f)
                        .let {
                            // In the ING branch, detailClickable implies vipDetailLink is
                            // non-null, so the click handler only runs with a link.
                            if (detailClickable) {
                                it.clickableHuajia("") { openLink(ctx, vipDetailLink) }
                            } else it
                        }
                        .padding(dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(TextsR.string.view_details),
                        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.tertiary),
                        style = AppTheme.text.caption,
                    )
                    Icon(
                        painter = painterResource(IconsR.drawable.ic_detail_arrow),
                        contentDescription = null,
                        tint = Color.Unspecified,
                    )
                }
            }
            // Each cell gets user?.vipStatus again. It can only be ING or END here, because the
            // other statuses returned earlier.
            GridLayout(
                modifier = Modifier.padding(start = dp, end = dp, bottom = dp),
                columns = 2,
                itemCount = list.size,
                horizontalSpace = dp,
            ) { index ->
                val item = list[index]
                FeaturesItem(
                    modifier = Modifier.clickableHuajia("") { onItemClicked.invoke(item) },
                    user?.vipStatus,
                    item,
                )
            }
        }
    }
}

/**
 * Passes the nullable link straight to LinkRouter.open. Its only caller is the details click
 * handler, which is attached only when detailClickable is true.
 */
private fun openLink(context: Context, link: String?) {
    LinkRouter.open(context, link)
}
