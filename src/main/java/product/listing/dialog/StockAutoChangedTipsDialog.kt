/*
 * Shows an alert saying stock was changed automatically, filling the message with the sale
 * method's title and stock limit.
 */
package product.listing.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import common.CommonStrings
import app.dialog.baseAlertDialog
import app.listing.StringIds
import com.netease.huajia.products.model.ProductParamConfig

@Composable
fun stockAutoChangedTips(
    shouldShow: MutableState<Boolean>,
    method: ProductParamConfig.SaleMethod?,
    onConfirm:() -> Unit
){
    // Visibility comes from the caller's MutableState; with no method the message falls back to an
    // empty title and a limit of zero.
    baseAlertDialog(
        showDialog = shouldShow,
        title = stringResource(StringIds.stockAutoChangedTitle),
        onTextClick = {},
        text = AnnotatedString(stringResource(StringIds.stockAutoChangedContent
            ,method?.title ?: "",method?.stockLimit ?: 0)),
        confirmText = stringResource(CommonStrings.confirm),
        onConfirm = onConfirm,
        onDismiss = ::doNothing
    )
}

/**
 * Dismissal takes no extra action here.
 */
private fun doNothing() {}
