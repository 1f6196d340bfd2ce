package product.orders.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.dialog.baseAlertDialog
import productorders.ResourceIds
import app.text.CommonStrings

@Composable
fun showUnknownOrderStatusDialog(
    shouldShow: MutableState<Boolean>,
    isModal: Boolean = false,
    onDismiss: () -> Unit = {},
) {
    baseAlertDialog(
        shouldShow = shouldShow,
        title = stringResource(ResourceIds.unknownOrderStatusTitle),
        cancelTitle = stringResource(CommonStrings.acknowledge),
        cancelCallback = onDismiss,
        hasOverlay = !isModal,
        shouldCheckLogin = !isModal,
        settingsCallback = onDismiss,
    )
}
