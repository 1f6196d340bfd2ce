/*
 * Holds one shared composable lambda for a lazy-list item showing the shopping-cart selector tip.
 * It is laid out like the order-import item: same padding, tint, corner radius and text style. It
 * differs only in the text resource and in centring the text. Keeping it as a val on an object
 * gives every caller the same lambda instance, and it must run inside a lazy list's item scope.
 */
package norbera.ui

import androidx.compose.material.MaterialTheme
import V.j
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.ids.TextIds
import app.theme.ThemeDefaults
import compose.paddingAllInt
import compose.withAlpha

object ShoppingCartSelectorDialogSingletons {
    val content: @Composable LazyItemScope.() -> Unit = { ShoppingCartSelectorItem() }
    
    @Composable
    private fun LazyItemScope.ShoppingCartSelectorItem() {
        // Alignment.Center centres the tip text within the full-width box, whereas the import
        // selector item starts it at the left. The bottom padding before the background keeps an
        // 8dp untinted gap below each item.
        Box(
            modifier = Modifier
                .padding(start = 0.dp, end = 0.dp, top = 0.dp, bottom = 8.dp)
                .fillMaxWidth()
                .background(
                    color = MaterialTheme.a.j
                        .withAlpha(0.04f),
                    shape = RoundedCornerShape(4.dp)
                )
                .paddingAllInt(8),
            contentAlignment = Alignment.Center
        ) {
            j(
                text = stringResource(TextIds.shoppingCartSelectorTip),
                color = MaterialTheme.a.j,
                style = ThemeDefaults.typography.tipStyle,
            )
        }
    }
}
