/*
 * Holds shared composable lambdas for the product type selector dialog. dialogContent draws one
 * image across the row's full width. previewContent lays out showDialogContent in a themed column
 * with three ProductTypeSelectorItemInfo entries built from default values. The private handlers
 * have empty bodies and are passed as its callbacks, so selecting or dismissing in previewContent
 * has no effect.
 */
package product.listing.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res2.DrawableRes
import app.theme.AppTheme
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.products.model.ProductTypeSelectorItemInfo

object ProductTypeSelectorDialogSingletons {
    /**
     * fillMaxWidth with ContentScale.FillWidth scales the image to the row's width while keeping
     * its aspect ratio. offset(y = -4dp) moves the drawing up without changing the space it takes
     * in layout.
     */
    val dialogContent: @Composable (RowScope.() -> Unit) = @Composable {
        Image(
            painter = painterResource(DrawableRes.left),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = (-4).dp),
            contentScale = ContentScale.FillWidth,
        )
    }

    /**
     * The empty body makes this a no-op callback for previewContent.
     */
    private fun onTypeSelected(_it: ProductType) {
    }

    private fun onDismiss() {
    }

    private fun onItemSelected(_it: ProductTypeSelectorItemInfo) {
    }

    private val previewContent: @Composable (() -> Unit) = @Composable {
        Column(
            modifier = Modifier
                .background(AppTheme.colors.background),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            val list = listOf(
                ProductTypeSelectorItemInfo.createWithDefaults(ProductType.General),
                ProductTypeSelectorItemInfo.createWithDefaults(ProductType.TwentyFourHours),
                ProductTypeSelectorItemInfo.createWithDefaults(ProductType.SevenDays)
            )
            // An empty remainingQuotas map and a null selectedItem render the items with no quota
            // data and nothing selected.
            showDialogContent(
                productTypes = list,
                remainingQuotas = emptyMap(),
                onTypeSelected = ::onTypeSelected,
                selectedItem = null,
                onDismiss = ::onDismiss,
                onItemSelected = ::onItemSelected
            )
        }
    }
}
