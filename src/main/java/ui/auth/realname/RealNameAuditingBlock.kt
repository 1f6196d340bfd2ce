/*
 * Shows a centered auditing state: an icon, an optional tip text and a button that passes clicks
 * to the caller's callback. The composable keeps no state of its own. The caller supplies the tip
 * and decides what the button does. The modifier applies only to the outer column, while the
 * children use fixed top padding for spacing.
 */
package ui.auth.realname

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.res.StringRes
import app.res2.DrawableRes
import app.theme.AppTheme
import app.button2.AppButtonMedium

@Composable
fun HmtRealNameAuthAuditingBlock(
    tip: String,
    onViewAuditStatusClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Color.Unspecified keeps the drawable's own colors instead of tinting it with the content
        // color.
        Icon(
            painter = painterResource(id = DrawableRes.auditingIcon),
            contentDescription = null,
            tint = Color.Unspecified
        )
        // A blank tip, such as an empty string or only spaces, leaves out the text entirely. The
        // button's 20dp top padding then sits directly below the icon.
        if (!tip.isBlank()) {
            Text(
                text = tip,
                modifier = Modifier.padding(
                    start = 0.dp,
                    top = 18.dp,
                    end = 0.dp,
                    bottom = 0.dp
                ),
                style = AppTheme.text.body1,
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
            )
        }

        AppButtonMedium(
            text = stringResource(id = StringRes.viewAuditStatus),
            modifier = Modifier.padding(
                start = 0.dp,
                top = 20.dp,
                end = 0.dp,
                bottom = 0.dp
            ),
            onClick = onViewAuditStatusClicked
        )
    }
}
