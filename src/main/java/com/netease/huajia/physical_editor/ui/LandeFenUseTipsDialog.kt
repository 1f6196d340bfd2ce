/*
 * Builds the usage-tips dialog. TipDialog gets the visibility flag, the callback that clears it
 * and a fixed button label, and its body shows a subtitle1 title followed by the shared content
 * lambda. TipsItem lays out one tip row, with an icon on the left and a title-and-subtitle column
 * beside it. LandeFenUseTipsDialogComposables calls it once for each tip.
 */
package com.netease.huajia.physical_editor.ui

import app.dialog.TipDialog
import com.netease.huajia.R
import app.theme.AppTheme
import editorres.Strings as AppStrings
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement

@Composable
fun LandeFenUseTipsDialog(shouldShow: Boolean, setShouldShowToFalse: () -> Unit) {
    TipDialog(
        shouldShow = shouldShow,
        setShouldShowToFalse = setShouldShowToFalse,
        buttonText = stringResource(R.string.got_it),
    ) {
        Text(stringResource(AppStrings.useTipsTitle), style = MaterialTheme.typography.subtitle1)
        // dialogContentLambda has a ColumnScope receiver, so it is invoked with this, which is the
        // receiver of TipDialog's content lambda.
        LandeFenUseTipsDialogComposables.dialogContentLambda(this)
    }
}

@Composable
internal fun TipsItem(icon: Int, title: String, subtitle: String, modifier: Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = ""
        )
        // Overrides the row's top alignment for this column alone. When the text is shorter than
        // the icon it is centered against the icon, while the icon stays at the top.
        Column(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(start = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.text.caption1
            )
            // Dimmed with the theme's text alpha so it reads as secondary to the title, with a 4dp
            // gap above.
            Text(
                text = subtitle,
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.textOnBackground),
                style = AppTheme.text.body
            )
        }
    }
}
