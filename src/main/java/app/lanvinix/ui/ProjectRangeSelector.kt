/*
 * Builds the Compose rows for a project range section: a titled surface column that hosts caller
 * content, a switch row bound to a PricingFormState, and clickable range rows that can show a tip
 * bubble. The switch row reads and writes the form state's scheduledDeliveryEnabled value directly
 * and calls showScheduledDeliveryTips on that state. RangeItem keeps its own remembered flag for
 * bubble visibility instead of using the form state.
 */
package app.lanvinix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ui.bubble.ArrowDirection
import ui.bubble.AppBubble
import app.icon.AppTipsIcon
import app.interaction.onDebouncedClick
import app.lanvinix.res.AppString
import app.publish.invitation.PricingFormState
import app.res2.DrawableRes
import app.theme.AppTheme
import settings2.AppSwitch

/**
 * 项目范围选择区域
 *
 * @param selectorTitle 主标题
 * @param content 范围内容（自定义）
 */
@Composable
fun ProjectRangeSelector(
    selectorTitle: String,
    content: @Composable () -> Unit
) {
    // Background is applied before padding, so the 16dp vertical and horizontal padding sits
    // inside the surface color.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(
                horizontal = LanviNixSpacing.horizontalSpacing,
                vertical = 16.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = selectorTitle,
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.typography.title
        )

        content()
    }
}


/**
 * The switch shows scheduledDeliveryEnabled's current value and writes each toggle straight back
 * into it, so the form state holds the only copy of the setting.
 */
@Composable
fun ScheduledDeliveryInviteItem(
    preferenceUIState: PricingFormState
) {
    // The first padding adds an 8dp top gap outside the neutral background, and the second pads
    // the content inside it.
    Column(
        modifier = Modifier
            .padding(
                start = 0.dp,
                top = 8.dp,
                end = 0.dp,
                bottom = 0.dp
            )
            .fillMaxWidth()
            .background(AppTheme.colors.neutral.background)
            .padding(
                horizontal = 8.dp,
                vertical = 12.dp
            )
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(AppString.scheduled_delivery_invite_title),
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.typography.body
            )
            // Tapping the tip icon passes true to the form state; this row never passes false.
            AppTipsIcon(Modifier.align(Alignment.CenterVertically)) {
                preferenceUIState.showScheduledDeliveryTips(true)
            }
            // The weighted spacer takes the remaining width and pushes the switch to the end of
            // the row.
            Spacer(Modifier.weight(1f))
            AppSwitch(
                preferenceUIState.scheduledDeliveryEnabled.value,
                { checked ->
                    preferenceUIState.scheduledDeliveryEnabled.value = checked
                }
            )
        }
        Text(
            text = stringResource(AppString.scheduled_delivery_invite_description),
            modifier = Modifier.padding(top = 4.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.contentAlpha.medium),
            style = AppTheme.typography.caption
        )
    }
}


/**
 * Null tipsDirection and arrowOffset fall back to TOP_L2R and Dp.Unspecified when the bubble is
 * built, so a null never reaches AppBubble.
 */
@Composable
fun RangeItem(
    onClicked: () -> Unit,
    actionTitle: String,
    actionSubtitle: String?,
    selected: Boolean = false,
    tag: String = "",
    tipsDirection: ArrowDirection? = ArrowDirection.TOP_L2R,
    arrowOffset: Dp? = null,
    tipsEndPaddingHorizontal: Dp? = (-6).dp,

    ) {
    // The clickable sits between the outer 8dp top gap and the inner padding, so the tap area
    // covers the padded background but not the gap, and the debounced wrapper drops rapid repeat
    // taps.
    Row(
        modifier = Modifier
            .padding(
                start = 0.dp,
                top = 8.dp,
                end = 0.dp,
                bottom = 0.dp
            )
            .fillMaxWidth()
            .background(AppTheme.colors.neutral.background)
            .clickable(onClick = onDebouncedClick(action = onClicked))
            .padding(
                horizontal = 8.dp,
                vertical = 12.dp
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = actionTitle,
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.typography.body
            )
            // Each RangeItem owns this flag, and it starts false. AppBubble receives the state
            // object itself as shouldShow, and this code only ever sets it to true.
            val tipsState = remember {
                mutableStateOf(false)
            }
            if (selected) {
                // 选中时在标题旁显示提示图标，点击后弹出气泡提示
                AppBubble(
                    text = tag,
                    shouldShow = tipsState,
                    bubbleType = tipsDirection ?: ArrowDirection.TOP_L2R,
                    anchorX = tipsEndPaddingHorizontal,
                    anchorY = 64.dp,
                    arrowOffset = arrowOffset ?: Dp.Unspecified,
                ) {
                    AppTipsIcon(Modifier.align(Alignment.CenterVertically)) {
                        // With the default empty tag, or any blank tag, tapping the icon does
                        // nothing, so no bubble with empty text is requested.
                        if (tag.isNotBlank()) {
                            tipsState.value = true
                        }
                    }
                }
            }
        }
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When actionSubtitle is null, only the arrow icon appears on the right side.
            actionSubtitle?.also {
                Text(
                    text = it,
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.caption
                )
            }
            Icon(
                painter = painterResource(DrawableRes.ic_arrow_right),
                contentDescription = "",
                tint = AppTheme.colors.neutral.icon
            )
        }
    }
}
