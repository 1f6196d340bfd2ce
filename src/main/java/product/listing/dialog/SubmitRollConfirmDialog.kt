/*
 * Shows a confirmation alert before a product type is published, warning that it cannot be edited
 * afterwards or relisted once taken down.
 */
package product.listing.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.netease.huajia.products.model.ProductTypeSelectorItemInfo
import app.dialog.baseAlertDialog
import common.CommonStrings

@Composable
fun SubmitRollConfirmDialog(
    shouldShown: MutableState<Boolean>,
    info: ProductTypeSelectorItemInfo?,
    onSuccess: () ->  Unit
) {
    // A null info leaves the type name empty, so both texts read without a type.
    val typeName = info?.title ?: ""
    val title = "确定发布${typeName}？"
    val msg = "${typeName}发布后无法编辑修改，且下架后无法再上架。"
    // The caller's shouldShown state controls visibility; confirming only invokes onSuccess here.
    baseAlertDialog(
        shouldShow = shouldShown,
        title = title,
        text = AnnotatedString(msg),
        defaultButtonText = stringResource(CommonStrings.confirm),
        onDefaultButtonClicked = {
            onSuccess()
        },
        dismissButtonText = stringResource(CommonStrings.dismiss)
    )
}
