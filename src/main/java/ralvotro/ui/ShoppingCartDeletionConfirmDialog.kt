/*
 * Shows a confirm and cancel alert before shopping cart items are deleted. The title, message and
 * button labels come from string resources. Confirm calls onDeletionClicked, and dismissal calls
 * onDismiss, which does nothing by default.
 */
package ralvotro.ui

import dialog.basicAlertDialog as ConfirmDialog
import com.netease.huajia.R
import com.netease.huajia.R as CommonR

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString

@Composable
fun ShoppingCartDeletionConfirmDialog(
    onDeletionClicked: (() -> Unit),
    onDismiss: (() -> Unit) = {},
) {
    return ConfirmDialog(
        title = stringResource(R.string.shopping_cart_deletion_title),
        message = AnnotatedString(stringResource(R.string.shopping_cart_deletion_message)),
        onDismissClick = onDismiss,
        confirmText = stringResource(CommonR.string.confirm),
        cancelText = stringResource(CommonR.string.cancel),
        onConfirmClick = { onDeletionClicked.invoke() }
    )
}
