/*
 * Keeps the composable lambdas for the leave-confirmation dialog and for empty slots in one
 * object, so every use gets the same lambda instances.
 */
package app.watermark.sticker

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import base.R

internal object WatermarkComposableSingletons {
    // Content of the "confirm leave" dialog: icon with title below
    val confirmLeaveContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon comes from base.R with an empty content description; the title takes its
            // colour from the Material colour scheme and its style from AppTheme.
            Image(painterResource(R.drawable.jd_leave_me_ico_about), "")
            Text(
                "确认离开？",
                Modifier.padding(top = 8.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = AppTheme.text.title
            )
        }
    }

    /**
     * No-op composables for slots that must show nothing; the second has a RowScope receiver to
     * fit top-bar action slots.
     */
    val emptyContent: @Composable () -> Unit = {}

    val emptyTopBarActions: @Composable RowScope.() -> Unit = {}
}
