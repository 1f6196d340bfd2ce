/*
 * Holds fixed composable content as object properties: a preset area scope selection dialog and a
 * top image for a bottom sheet's box.
 */
package product.listing.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res2.DrawableRes
import com.netease.huajia.product_listing.model.ProductListingAreaScopeOption
import P0.k_2
import androidx.compose.foundation.layout.BoxScope

/**
 * Product listing composables for product listing area scope.
 */
object ProductListingAreaScopeComposables {

    /**
     * Passes true and no-op callbacks, so nothing is reported back, plus a one-item list holding
     * only the default option.
     */
    val areaScopeSelectDialog: @Composable () -> Unit = {
        showAreaScopeSelectDialog(
            true,
            {},
            listOf(ProductListingAreaScopeOption.defaultOption()),
            { }
        )
    }


    /**
     * Runs in BoxScope; spans the full width and is drawn 4dp above its laid-out position.
     */
    val bottomSheetContent: @Composable (BoxScope.() -> Unit) = {
        Image(
            painter = painterResource(DrawableRes.bottomSheetTopImage),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = (-4).dp),
            contentScale = k_2.a.d()
        )
    }
}
