/*
 * Holds one composable lambda for a lazy-list item that shows the order-import tip in a rounded,
 * faintly tinted box. Because the lambda is a val on an object, every caller shares the same
 * instance instead of building a new one each time. The item needs a LazyItemScope receiver, so it
 * can only be used inside a lazy list's item content.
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

object ImportSelectorDialogSingletons {
    val content: @Composable LazyItemScope.() -> Unit = { ImportSelectorItem() }
    
    @Composable
    private fun LazyItemScope.ImportSelectorItem() {
        // The modifier order matters here. The 8dp bottom padding comes first, so it stays outside
        // the tint and spaces this item from the next. The background then fills the full width
        // with 4dp corners, using the text's theme colour at 0.04 alpha. paddingAllInt(8) comes
        // after the background, so it acts inside the tinted area around the text.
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
            contentAlignment = Alignment.CenterStart
        ) {
            j(
                text = stringResource(TextIds.ordersImportSelectorTip),
                color = MaterialTheme.a.j,
                style = ThemeDefaults.typography.tipStyle,
            )
        }
    }
}
