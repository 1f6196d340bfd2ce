package pay

import androidx.compose.foundation.Image
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import common.CommonStrings
import app.dialog.Orientation
import app.dialog.basicAlertDialog
import app.theme.AppTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import orderui.AppIcons
import ralvibex.i

/**
 * Same layout as the pay-result-missing content, but the text comes from the caller instead of a
 * resource.
 */
@Composable
private fun dialogContent(tip: String) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(id = AppIcons.paySuccess),
            contentDescription = ""
        )
        Text(
            text = tip,
            modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colors.i(),
            style = AppTheme.text.body2,
        )
    }
}

/**
 * Single-button dialog; the caller clears shouldShow through setShouldShowToFalse.
 */
@Composable
fun paySuccessDialog(
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    onConfirmClicked: () -> Unit,
    tip: String
) {
    if (shouldShow) {
        val confirmText = stringResource(id = CommonStrings.confirm)
        // Back press and outside taps are ignored, so the dialog closes only by confirmation,
        // which calls onConfirmClicked.
        basicAlertDialog (
            title = "",
            content = { dialogContent(tip) },
            positiveText = confirmText,
            onPositiveClicked = onConfirmClicked,
            buttonOrientation = Orientation.VERTICAL,
            onDismiss = setShouldShowToFalse,
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
        )
    }
}
