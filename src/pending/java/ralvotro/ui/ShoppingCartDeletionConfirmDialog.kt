package ralvotro.ui

import dialog.ConfirmDialog
import ralvotro.R
import common.R as CommonR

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
        messageAnnotated = AnnotatedString(stringResource(R.string.shopping_cart_deletion_message)),
        onDismiss = onDismiss,
        confirmText = stringResource(CommonR.string.confirm),
        dismissText = stringResource(CommonR.string.cancel),
        onConfirm = { onDeletionClicked.invoke() }
    )
}
