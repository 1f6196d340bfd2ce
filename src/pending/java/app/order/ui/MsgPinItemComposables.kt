/*
 * Supplies the slot lambdas used to build the message pin item. These are a title text, a trailing
 * slot that draws nothing, and a trailing icon. A private preview renders MsgPinItem with a no-op
 * callback.
 */
package app.order.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res2.DrawableRes
import app.theme.AppTheme
import orderui.StringRes

object MsgPinItemComposables {
    val titleContent: @Composable (RowScope.() -> Unit) = l@ {
        Text(
            text = stringResource(id = StringRes.msgPinTitle),
            style = AppTheme.text.body,
            color = MaterialTheme.colors.i(),
        )
    }

    /**
     * Draws nothing, so passing it fills a RowScope slot without adding content.
     */
    val emptyTrailContent: @Composable (RowScope.() -> Unit) = l@ {

    }

    /**
     * This icon is built the same way as DemandTableItemComposables.iconContent: untinted, with
     * 4dp start padding.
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
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // remember keeps the same empty lambda instance across recompositions, so MsgPinItem
            // gets a stable callback argument instead of a new one on every pass.
            MsgPinItem(remember { {} })
        }
    }
}
