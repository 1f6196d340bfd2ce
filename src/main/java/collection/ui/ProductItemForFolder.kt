/*
 * Draws a product card for a collection folder and, when selection is on, overlays a checkbox in
 * the card's top-right corner. The caller owns both flags and handles clicks through onClicked.
 */
package collection.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.button2.AppCheckBoxWhiteBorderIcon
import app.category.Category
import app.product.model.ProductItemState
import app.product.model.UserProductItemComposableSharedState
import products.ui.ProductItemLayout
import products.ui.ProductListSource

@Composable
fun ProductItemForFolder(
    modifier: Modifier = Modifier,
    item: ProductItemState,
    itemsSharedState: UserProductItemComposableSharedState,
    showCheckbox: Boolean,
    checked: Boolean,
    folder: Category?,
    onClicked: () -> Unit
) {
    // Box stacks its children, so the checkbox drawn after the layout sits on top of it.
    Box {
        // The caller's modifier goes to the card, not to the Box.
        ProductItemLayout(
            item = item,
            state = itemsSharedState,
            productShowPageHJ = ProductListSource.COLLECTION_FOLDER,
            category = folder,
            modifier = modifier,
            onClick = onClicked
        )
        // When showCheckbox is false, the checked value is never used.
        if (showCheckbox) {
            // The checkbox only shows the checked value the caller passes in.
            AppCheckBoxWhiteBorderIcon(
                checked = checked,
                modifier = Modifier.align(Alignment.TopEnd).padding(top = 6.dp, start = 6.dp),
                iconSize = 24.dp,
            )
        }
    }
}
