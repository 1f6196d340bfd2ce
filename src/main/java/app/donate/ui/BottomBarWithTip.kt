/*
 * Renders a full-width bottom bar on the theme background, with an optional tinted tip box above
 * one large button whose label and style follow the given ButtonType. The caller's onClick goes to
 * whichever button is shown, so one callback serves launching, confirming or recalling. The
 * default no-op leaves the button inert.
 */
package app.donate.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import app.button2.AppSecondaryButtonLarge
import common.CommonStrings
import resources.StringRes
import app.theme.AppTheme
import modifier.paddingDp

@Composable
fun BottomBarWithTip (
    tip: String?,
    buttonType: ButtonType,
    onClick: () -> Unit = {}
) {
    Column (
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = MaterialTheme.colors.background
            )
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // A null, empty or whitespace-only tip hides the box entirely. The column then holds only
        // the button, so no 12dp gap appears above it.
        if (tip?.isNotBlank() == true) {
            Text(
                text = tip,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = MaterialTheme.colors.primary.copy(alpha = 0.04F),
                        shape = RoundedCornerShape(4.dp)
                    )
                    .paddingDp(8),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.body2
            )
        }
        // LAUNCH_BY_ARTIST and CONFIRM both use the primary large button, each with its own label.
        // Only RECALL uses the secondary style, with the shared recall string.
        when (buttonType) {
            ButtonType.LAUNCH_BY_ARTIST -> {
                AppButtonLarge(
                    text = stringResource(StringRes.donate_launch),
                    onClick = onClick
                )
            }
            ButtonType.CONFIRM -> {
                AppButtonLarge(
                    text = stringResource(StringRes.donate_confirm),
                    onClick = onClick
                )
            }
            ButtonType.RECALL -> {
                AppSecondaryButtonLarge(
                    text = stringResource(CommonStrings.recall),
                    onClick = onClick
                )
            }
        }
    }
}
