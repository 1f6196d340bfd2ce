/*
 * Draws a full-width settings row with a title, optional tip bubble and icon, an optional tappable
 * subtitle, and a trailing switch. The caller owns the switch's checked state and receives toggles
 * through onSwitchChange. This row keeps only one piece of state of its own: whether the tip
 * bubble is showing. Tapping the tips icon sets that flag, and the bubble reads it.
 */
package form

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ui.bubble.ArrowDirection as BubbleDirection
import ui.bubble.AppBubble as appBubbleWithText
import app.icon.AppTipsIcon
import app.res2.DrawableRes
import app.theme.AppTheme
import settings2.AppSwitch

/**
 * By default the subtitle uses the theme's onSurface color at the secondary text alpha.
 */
@Composable
fun FormSwitchRow(
    checked: Boolean,
    onSwitchChange: (Boolean) -> Unit,

    title: String,
    modifier: Modifier = Modifier,
    subtitle: String = "",
    subtitleColor: Color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
    contentPadding: PaddingValues = DecimalFormDefaults.contentPadding,

    showIcon: Boolean = false,

    showTip: Boolean = false,
    tip: String = "",
    tipDirection: BubbleDirection = BubbleDirection.TOP_L2R,
    tipOffset: Dp? = null,
    tipSpacing: Dp? = (-6).dp,
    onTipShow: (() -> Unit)? = null,

    onActionClick: (() -> Unit)? = null,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With weight(1f), the text column takes all the width the switch leaves, which keeps the
        // switch at the end.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = title,
                    style = AppTheme.text.body1.copy(color = MaterialTheme.colors.onSurface),
                )
                // The flag is created before the showTip check, so its value is kept when showTip
                // turns off and on again.
                val tipVisible = remember { mutableStateOf(false) }
                if (showTip) {
                    // The bubble gets the tip text and the shared visibility flag, and its
                    // trailing content is the tips icon.
                    appBubbleWithText(tip, tipVisible, tipDirection, tipOffset, tipSpacing, 64.dp) {
                        AppTipsIcon(
                            modifier = Modifier.align(Alignment.CenterVertically),
                            onClick = {
                                // The bubble only opens when there is tip text to show
                                if (tip.isNotBlank()) tipVisible.value = true
                                onTipShow?.invoke()
                            }
                        )
                    }
                }
                // Color.Unspecified skips tinting, so the drawable shows its own colors.
                if (showIcon) {
                    Icon(
                        painter = painterResource(DrawableRes.titleIcon),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 4.dp),
                        tint = Color.Unspecified
                    )
                }
            }
            // A blank subtitle is not drawn, which also removes the only tap target for
            // onActionClick.
            if (subtitle.isNotBlank()) {
                Text(
                    text = subtitle,
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .clickable { onActionClick?.invoke() },
                    color = subtitleColor,
                    style = AppTheme.text.caption
                )
            }
        }

        // checked is passed straight through with no local copy, so the switch only changes once
        // the caller updates checked.
        AppSwitch(checked, onSwitchChange)
    }
}
