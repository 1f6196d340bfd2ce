/*
 * Composes a confirmation alert for blocking a product, with a fixed title and a button labelled
 * by the confirm-block string that invokes onBlockedProduct; the caller's shouldShow state, handed
 * to baseAlertDialog, drives its visibility.
 */
package product.block

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.dialog.baseAlertDialog
import app.text.CommonStrings

@Composable
fun BlockProductConfirmDialogContent(
    shouldShow: MutableState<Boolean>,
    onBlockedProduct: () -> Unit,
) {
    baseAlertDialog(
        shouldShow = shouldShow,
        title = "\u5c4f\u853d\u6a71\u7a97\u540e\uff0c\u60a8\u5c06\u4e0d\u4f1a\u5728\u63a8\u8350/\u6700\u65b0\u7b49\u516c\u5f00\u8303\u56f4\u770b\u5230\u6b64\u6a71\u7a97\u5185\u5bb9\uff0c\u65e0\u6cd5\u6062\u590d\u3002",
        cancelTitle = stringResource(CommonStrings.confirmBlock),
        cancelCallback = onBlockedProduct,
        message = "",
    )
}
