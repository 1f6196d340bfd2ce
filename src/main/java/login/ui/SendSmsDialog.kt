/*
 * Shows a bottom sheet that asks the user to send a prepared SMS to targetPhone from their own
 * messaging app, then confirm. The main button has two steps kept in sendState: in SEND_STATE it
 * opens the SMS app through sendSms and moves to CONFIRM_STATE, and in CONFIRM_STATE it only
 * closes the sheet. The caller owns visibility through shouldShow. The close icon, a sheet
 * dismiss, confirm and password login all set it to false, and password login also calls
 * onPasswordLogin.
 */
package login.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.button2.AppButtonLarge
import androidx.compose.material.TextButton
import app.login2.LoginStrings
import com.netease.huajia.R
import app.button2.AppIconButton
import app.dialog.BottomSheetDialog
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun SendSmsDialog(
    shouldShow: MutableState<Boolean>,
    targetPhone: String,
    smsContent: String,
    onPasswordLogin: () -> Unit
) {

    // Held with plain remember outside the sheet, so after confirming, reopening the sheet while
    // this composable stays composed still shows the confirm step; the state is not saved across
    // configuration changes.
    val sendState = remember {
        mutableStateOf(SmsSendState.SEND_STATE)
    }

    BottomSheetDialog(show = shouldShow.value, onDismiss = { shouldShow.value = false }) {
        // The context is captured here for the button's click handler, which calls sendSms.
        val context = LocalContext.current
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            AppIconButton(
                icon = R.drawable.ic_close,
                color = AppTheme.colors.onSurface,
                onClick = {
                    shouldShow.value = false
                },
                modifier = Modifier.padding(
                    top = 4.dp,
                    start = 4.dp,
                ),
            )
            Text(
                text = stringResource(LoginStrings.sendSmsTitle),
                style = AppTheme.text.h6,
                color = AppTheme.colors.onSurface,
                modifier = Modifier.run {
                    padding(
                        top = 28.dp,
                        start = 16.dp,
                    )
                }
            )
            Text(
                text = stringResource(LoginStrings.sendSmsSubtitle),
                modifier = Modifier.padding(
                    top = 40.dp,
                    start = 16.dp,
                ),
                color = AppTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a4),
                style = AppTheme.text.subtitle1
            )

            Row(
                modifier = Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    stringResource(LoginStrings.sendSmsHint),
                    modifier = Modifier.padding(end = 16.dp),
                    color = AppTheme.colors.onSurface,
                    lineHeight = 19.6.sp,
                    style = AppTheme.text.subtitle1
                )
                // The message body is shown first and the target number on the line below it.
                Text(
                    smsContent + "\n" + targetPhone,
                    color = AppTheme.colors.onSurface,
                    lineHeight = 19.6.sp,
                    style = AppTheme.text.body2
                )
            }
            // Unspecified tint keeps the drawable's own colors instead of recoloring it.
            Icon(
                painter = painterResource(id = R.drawable.login_sms),
                contentDescription = "",
                modifier = Modifier.padding(top = 64.dp, bottom = 64.dp)
                    .align(alignment = Alignment.CenterHorizontally),
                tint = Color.Unspecified
            )

            // The button label follows the current step, so it changes as soon as the click
            // handler switches state.
            val txt = when (sendState.value) {
                SmsSendState.SEND_STATE -> {
                    stringResource(LoginStrings.sendSms)
                }

                SmsSendState.CONFIRM_STATE -> {
                    stringResource(LoginStrings.smsSentConfirm)
                }
            }
            AppButtonLarge(
                text = txt,
                onClick = {
                    when (sendState.value) {
                        // The state moves to confirm even when no SMS app opened, because sendSms
                        // swallows that failure.
                        SmsSendState.SEND_STATE -> {
                            //1. 发送短信
                            sendSms(context, targetPhone, smsContent)
                            //2. 显示确定按钮
                            sendState.value = SmsSendState.CONFIRM_STATE
                        }

                        // Closing here leaves sendState at CONFIRM_STATE.
                        SmsSendState.CONFIRM_STATE -> {
                            shouldShow.value = false
                        }
                    }
                },
                enabled = true,
            )

            // The sheet is hidden before onPasswordLogin runs, so the caller's handler sees it
            // already closed.
            TextButton(
                onClick = {
                    shouldShow.value = false
                    onPasswordLogin()
                },
                modifier = Modifier.padding(top = 18.dp, bottom = 28.dp)
                    .align(alignment = Alignment.CenterHorizontally)
            ) {
                Text(stringResource(LoginStrings.passwordLogin))
            }
        }
    }

}

/**
 * Opens an SMS app with the number and body filled in, leaving the user to send it. If no app
 * handles smsto, nothing is opened.
 */
private fun sendSms(context: Context, number: String, content: String) {
    val intent = Intent()
    // SENDTO with an smsto: URI targets messaging apps and does not send anything by itself.
    intent.setAction(Intent.ACTION_SENDTO)
    intent.setData(Uri.parse("smsto:$number"))
    intent.putExtra("sms_body", content)
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // No app on this device handles smsto.
    }
}
