package pay

import androidx.compose.foundation.Image
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import app.dialog.Orientation
import app.dialog.basicAlertDialog
import app.theme.AppTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import orderui.AppIcons
import orderui.OrderUiStrings
import ralvibex.i

@Composable
private fun dialogContent() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(id = AppIcons.payResultMissing),
            contentDescription = ""
        )
        Text(
            text = stringResource(id = OrderUiStrings.payResultMissingTip),
            modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colors.i(),
            style = AppTheme.text.body2,
        )
    }
}

/**
 * Public entry so PayResultMissingComposables can reach the private dialogContent in this file.
 */
@Composable
fun showDialogContent() {
    dialogContent()
}

@Composable
fun payResultMissingDialog(
    shouldShow: MutableState<Boolean>,
    hasPayed: () -> Unit,
    continuePay: () -> Unit,
    setShouldShowToFalse: () -> Unit = {},
) {
    // Read before the dialog call because stringResource is composable and cannot run inside the
    // click callbacks.
    val confirmText = stringResource(id = OrderUiStrings.payResultMissingHasPayed)
    val cancelText = stringResource(id = OrderUiStrings.payResultMissingContinuePay)
    // Visibility lives in shouldShow, which baseAlertDialog receives directly; the default
    // setShouldShowToFalse does nothing on dismiss.
    if (!shouldShow.value) return
    basicAlertDialog(
        title = "",
        content = PayResultMissingComposables.secondLambda,
        positiveText = confirmText,
        onPositiveClicked = {
            shouldShow.value = false
            hasPayed.invoke()
        },
        negativeText = cancelText,
        onNegativeClicked = {
            shouldShow.value = false
            continuePay.invoke()
        },
        buttonOrientation = Orientation.VERTICAL,
        onDismiss = { shouldShow.value = false; setShouldShowToFalse() },
    )
}

/**
 * Caller owns the flag: nothing is composed while shouldShow is false, and setShouldShowToFalse
 * must clear it or the dialog stays up.
 */
@Composable
fun payResultMissingDialogWithFlag(
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    hasPayed: () -> Unit,
    continuePay: () -> Unit,
) {
    // Strings are resolved only while showing, so a hidden dialog reads no resources.
    if (shouldShow) {
        val confirmText = stringResource(id = OrderUiStrings.payResultMissingHasPayed)
        val cancelText = stringResource(id = OrderUiStrings.payResultMissingContinuePay)
        basicAlertDialog(
            title = "",
            content = PayResultMissingComposables.firstLambda,
            positiveText = confirmText,
            onPositiveClicked = {
                setShouldShowToFalse()
                hasPayed.invoke()
            },
            negativeText = cancelText,
            onNegativeClicked = {
                setShouldShowToFalse()
                continuePay.invoke()
            },
            buttonOrientation = Orientation.VERTICAL,
            onDismiss = setShouldShowToFalse,
        )
    }
}
