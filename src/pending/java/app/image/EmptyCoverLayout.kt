/*
 * Draws an empty-cover placeholder: an 88dp column with the empty-cover icon at the top and, only
 * when text is non-empty, a caption below it.
 */
package app.image

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res2.R
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface

/** 空封面布局。 */
@Composable
fun EmptyCoverLayout(modifier: Modifier = Modifier, text: String = "") {
    Column(
        modifier = modifier.size(88.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {

        Image(
            painter = painterResource(R.drawable.ic_empty_cover),
            contentDescription = "empty cover"
        )
        // With the default empty text, only the icon is shown.
        if (text.isNotEmpty()) {
            // The caption sits 8dp below the icon, tinted onSurface at
            // GreyAlphaRelatedToOnSurface.a4 alpha, and shares the fixed 88dp box with the icon.
            Text(
                text = text,
                modifier = Modifier
                    .padding(top = 8.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a4),
                style = AppTheme.text.body
            )
        }
    }
}
