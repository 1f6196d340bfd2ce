package app.watermark.sticker

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.dialog.TipDialog
import material.BaseTheme
import material.Text
import app.theme.AppTheme

/**
 * Icon on the left, with title and description stacked to its right.
 */
@Composable
private fun WatermarkTypeItem(
    @DrawableRes icon: Int,
    title: String,
    content: String,
    modifier: Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Image(
            painter = painterResource(id = icon), contentDescription = ""
        )
        // CenterVertically overrides the Row's Top alignment for this column only.
        Column(
            modifier = Modifier.align(Alignment.CenterVertically).padding(start = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = title, color = BaseTheme.colors.text, style = AppTheme.text.label)
            // The description keeps the theme text colour with reduced alpha, so it reads as
            // secondary to the title.
            Text(
                text = content,
                modifier = Modifier.padding(top = 4.dp),
                color = BaseTheme.colors.text.copy(alpha = AppTheme.textAlphaOnBackground.alpha),
                style = AppTheme.text.caption
            )
        }
    }
}

@Composable
fun WatermarkUseTipsDialog(shouldShow: Boolean, setShouldShowToFalse: () -> Unit) {
    // The caller owns visibility: shouldShow comes in as a parameter, and the button only reports
    // back through setShouldShowToFalse.
    TipDialog(
        shouldShow = shouldShow,
        buttonOnclick = setShouldShowToFalse,
        buttonContent = "立马开始",
        tipsContent = {
        }
    )
}
