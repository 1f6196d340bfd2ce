/*
 * Shows a confirmation alert whose visibility is driven by the caller's shouldShow state, with a
 * fixed message, a positive button, a localized cancel button, and an optional dismiss callback
 * that defaults to doing nothing.
 */
package io

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.dialog.baseAlertDialog
import common.CommonStrings

@Composable
fun BuyerScheduleTipsDialog(
    shouldShow: MutableState<Boolean>,
    onPositiveClicked: () -> Unit,
    onNegativeClicked: () -> Unit,
    onDismiss: () -> Unit = {},
) {
    // Back presses and outside taps are turned off, so the user must answer with one of the two
    // buttons.
    baseAlertDialog(
        showState = shouldShow,
        content = AnnotatedString("画师接单后，您可在收稿日历中查看对应的订单"),
        positiveText = "查看日历",
        onPositiveClick = onPositiveClicked,
        negativeText = stringResource(CommonStrings.cancel),
        onNegativeClick = onNegativeClicked,
        onDismiss = onDismiss,
        dismissOnBackPress = false,
        dismissOnClickOutside = false
    )
}
