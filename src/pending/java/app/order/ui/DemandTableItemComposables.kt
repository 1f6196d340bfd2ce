/*
 * Holds composable lambdas for the demand table item. One is a trailing icon that callers can pass
 * as a slot. The other is a private preview that lays out two DemandTableItem variants in a
 * full-width column.
 */
package app.order.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res2.DrawableRes

object DemandTableItemComposables {
    /**
     * Color.Unspecified leaves the drawable in its own colours instead of tinting it. The 4dp
     * start padding spaces the icon from whatever precedes it.
     */
    val iconContent: @Composable (() -> Unit) = {
        Icon(
            painter = painterResource(id = DrawableRes.trailingIcon), contentDescription = null,
            modifier = Modifier.padding(start = 4.dp),
            tint = Color.Unspecified
        )
    }

    private val previewContent: @Composable (() -> Unit) = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.n()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The two calls cover both cases: the first passes true with a non-null Long, and the
            // second passes false with null.
            DemandTableItem(true, 1728875439L, "jaajja")
            DemandTableItem(false, null, "hahhah")
        }
    }
}
