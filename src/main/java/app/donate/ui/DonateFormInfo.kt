/*
 * Lays out a full-width padded row with a themed title on the left and an optional caller-supplied
 * composable after it, both centered vertically.
 */
package app.donate.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

@Composable
fun DonateFormInfo(
    title: String,
    formInfo: @Composable () -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            style = AppTheme.text.body2,
            color = AppTheme.colors.onSurface,
        )
        // formInfo defaults to an empty lambda, so without it the row shows only the title; with
        // Arrangement.Start, its content sits directly after the text.
        formInfo()
    }
}
