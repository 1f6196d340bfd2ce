/*
 * Shows a hollow button with the localized "reject" label. The caller's modifier is applied first,
 * then a minimum size of 64dp by 28dp is added on top.
 */
package app.calroria

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppHollowButton
import common.CommonStrings

@Composable
fun ImRejectButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    AppHollowButton(
        modifier = modifier
            .widthIn(min = 64.dp)
            .heightIn(min = 28.dp),
        text = stringResource(CommonStrings.reject),
        onClick = onClick
    )
}
