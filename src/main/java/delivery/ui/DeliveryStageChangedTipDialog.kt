/*
 * Shows a one-button alert naming the new delivery stage and stating the price above which several
 * delivery stages are allowed.
 */
package delivery.ui

import app.common.formatCurrencyValue
import app.dialog.baseAlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.R

@Composable
fun DeliveryStageChangedTipDialog(
    shouldShow: MutableState<Boolean>,
    deliveryStage: DeliveryStage?,
    productPrice: Long?,
    onConfirmClicked: () -> Unit
) {
    // Nothing renders until stage and price are both known, so the text never shows missing
    // values.
    if (productPrice == null || deliveryStage == null) return

    val title = "交稿节点变更：${deliveryStage.name}"
    val contentText = AnnotatedString("定价${productPrice.formatCurrencyValue()}元以上的商品，" +
            "才支持设置多个交稿节点。")

    // Negative and dismiss actions do nothing; the confirm lambda is remembered per
    // onConfirmClicked.
    baseAlertDialog(
        show = shouldShow,
        title = title,
        content = contentText,
        positiveText = stringResource(R.string.confirm),
        onPositiveCallBack = remember(onConfirmClicked) { { onConfirmClicked() } },
        onNegativeCallBack = {},
        onDismissCallBack = {},
    )
}
