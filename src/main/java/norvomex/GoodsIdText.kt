package norvomex

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.theme.AppTheme
import compose.withAlpha

/** The goods id line under an order item's title, as the order list's item names it. Written from its caller. */
@Composable
fun goodsId(goodsId: String) {
    Text(
        text = goodsId,
        color = MaterialTheme.colors.onBackground.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
        style = AppTheme.text.caption,
    )
}
