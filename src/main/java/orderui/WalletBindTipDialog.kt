/*
 * Shows an alert asking the user to bind an account in the wallet, with a "do not remind"
 * checkbox. The caller owns the visibility flag, and every exit sets it back to false. If the box
 * is checked, either button calls noRemind first. After that, the positive button opens the
 * account screen and the negative button calls noAction. Dismissing the dialog any other way calls
 * only onDismiss, whatever the checkbox state.
 */
package orderui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import app.button2.AppCheckBox
import app.dialog.basicAlertDialog
import app.interaction.clickableHuajia
import app.route.WalletRouter
import app.theme.AppTheme
import compose.withAlpha
import common.CommonStrings

@Composable
fun WalletBindTipDialog(
    shouldShow: MutableState<Boolean>,
    title:String,
    noRemind: () -> Unit,
    noAction:()->Unit,
    onDismiss: () -> Unit,
){
    val context = LocalContext.current
    // Remembered while this composable stays in composition, so the checkbox keeps its last value
    // when the dialog is hidden and later shown again.
    var checked by remember { mutableStateOf(false) }
    // Shared by the row and the checkbox so both flip the same flag.
    val toggle = { checked = !checked }
    // When shouldShow is false, nothing is composed.
    if (shouldShow.value) basicAlertDialog(
        title = title,
        content = {
            Row(modifier = Modifier
                .padding(start = 24.dp, top = 12.dp, end = 24.dp)
                .clickableHuajia(
                    label = "引导绑定银行卡弹窗-不再提醒",
                    onClick = toggle
                ),
                verticalAlignment = Alignment.CenterVertically
            ){
                AppCheckBox(
                    checked = checked,
                    iconPadding = PaddingValues(0.dp),
                    iconSize = 14.dp,
                    onClicked = toggle
                )
                Text(text = stringResource(Customize.noRemindLabel),
                    modifier = Modifier.padding(start = 2.dp),
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.caption,
                )
            }
        },
        positiveText = stringResource(CommonStrings.bindNow),
        onPositiveClicked = {
            shouldShow.value = false
            if(checked){
                // Runs before the navigation below, so the preference is recorded whichever button
                // closes the dialog.
                noRemind()
            }
            WalletRouter.startAccount(context)
        },
        negativeText = stringResource(CommonStrings.cancel),
        onNegativeClicked = {
            shouldShow.value = false
            if(checked){
                noRemind()
            }
            noAction()
        },
        onDismiss = {
            shouldShow.value = false
            onDismiss()
        })
}
