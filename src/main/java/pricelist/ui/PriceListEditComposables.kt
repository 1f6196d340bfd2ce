/*
 * Provides two composable lambdas for a price list editing screen: a dimmed label text, and the
 * content of a button row that pairs an add icon with a fixed text. Both are stored as values so
 * callers can pass them wherever a composable slot is expected, and each one only delegates to a
 * private composable below.
 */
package pricelist.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.media.IconRes
import app.media.LabelRes
import app.theme.AppTheme

object PriceListEditComposables {
    val labelComposable = @Composable {
        labelText()
    }

    /**
     * The RowScope arrives as an ordinary parameter and is re-entered with run, so that the
     * RowScope extension below can be called on it.
     */
    val buttonComposable = @Composable { scope: RowScope ->
        scope.run {
            secondaryButtonContent()
        }
    }

    @Composable
    private fun RowScope.secondaryButtonContent() {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon has an 8dp gap before the text and the same primary-alpha tint, so the pair
            // reads as a single button label.
            Icon(
                painter = painterResource(IconRes.add),
                contentDescription = "",
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp).size(15.dp, 15.dp),
                tint = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary)
            )
            Text(
                "添加约稿类型",
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary),
                style = AppTheme.text.subtitle2
            )
        }
    }

    @Composable
    private fun labelText() {
        // This text uses the secondary alpha, so it is dimmer than the button content.
        Text(
            stringResource(LabelRes.priceListEditLabel),
            modifier = Modifier.padding(top = 4.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.body2
        )
    }


}
