/*
 * Supplies a reusable scaffold top-bar slot that draws only a fixed image; its contentDescription
 * is null, so accessibility services skip it.
 */
package pricelist.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.res2.DrawableRes
import layout.ScaffoldScope

object PriceListTopBarComposables {
    val topBarLambda: @Composable ScaffoldScope.() -> Unit = {
        AppTopBarContent()
    }

    @Composable
    private fun ScaffoldScope.AppTopBarContent() {
        Image(
            painter = painterResource(DrawableRes.topBarImage),
            contentDescription = null
        )
    }
}
