/*
 * Wraps AppButtonSmall with the shared agree label and adds a minimum of 64dp width and 28dp
 * height after the caller's modifier, so the button never lays out smaller than that.
 */
package app.calroria

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonSmall
import common.CommonStrings

@Composable
fun ImAgreeButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    AppButtonSmall(
        text = stringResource(CommonStrings.agree),
        modifier = modifier
            .defaultMinSize(minWidth = 64.dp)
            .heightIn(min = 28.dp),
        onClick = onClick
    )
}
