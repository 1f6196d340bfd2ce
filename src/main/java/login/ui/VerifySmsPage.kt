/*
 * Builds the screen for entering an SMS verification code, with a back-only top bar above a title,
 * a subtitle, a code input, a large button and a centred resend link. Two values come from the
 * LoginViewModel's smsButtonState: phoneNumStr fills the subtitle and smsCountDownText fills the
 * resend link. Each input change runs onSmsCodeInput, which sets a remembered flag when exactly
 * six characters are present and writes the input to routePage. That flag enables the button,
 * which calls clickSmsLogin, and the resend link calls clickGetSmsCode only while smsCountDownText
 * is empty.
 */
package login.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.netease.huajia.R
import app.layout.AppScaffold
import app.button2.AppButtonLarge
import app.composable.custom.VerificationCodeInput
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import com.netease.huajia.login.LoginViewModel

/**
 * Back-icon app bar with zero elevation, so no shadow separates it from the content below.
 */
@Composable
private fun TopAppBar(
    onBackClick: (() -> Unit)? = null
) {
    AppCommonTopAppBar(
        navigationIcon = NavigationIcon.BACK,
        onNavigationClick = onBackClick,
        elevation = 0.dp
    )
}

@Composable
private fun VerifySmsContent(
    clickSmsLogin: () -> Unit,
    clickGetSmsCode: () -> Unit,
    loginViewModel: LoginViewModel = viewModel()
) {
    // Read through .value inside the subtitle's stringResource call, so changes to it recompose
    // the subtitle.
    val countdown = loginViewModel.smsButtonState.phoneNumStr
    // remember keeps the flag across recompositions; it starts false, so the button stays disabled
    // until six characters arrive.
    val isCodeValid = remember {
        mutableStateOf(false)
    }
    val code = loginViewModel.smsButtonState.smsCountDownText
    // Empty text means the link is active; any non-empty value, such as a running count, disables
    // it.
    val clickable = code.value.isEmpty()

    Box(modifier = Modifier.padding(top = 36.dp)) {
        Column(
            modifier = Modifier
                .background(MaterialTheme.colors.background)
                .padding(horizontal = 24.dp)
        ) {
            Text(
                text = stringResource(id = R.string.verify_sms_title),
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.h6
            )
            Text(
                modifier = Modifier.padding(top = 12.dp, bottom = 51.dp),
                text = stringResource(
                    id = R.string.sms_resend_countdown,
                    countdown.value
                ),
                color = MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a2),
                style = MaterialTheme.typography.body2
            )
            // Runs on every change to the input, including partial entries.
            VerificationCodeInput(inputCallback = { code ->
                onSmsCodeInput(loginViewModel, isCodeValid, code)
            })
            Spacer(modifier = Modifier.height(32.dp))
            // enabled reads the flag's State, so the button recomposes as the flag flips.
            AppButtonLarge(
                text = stringResource(id = R.string.get_sms_code),
                enabled = isCodeValid.isValueTrue()
            ) {
                clickSmsLogin.requestSmsCode()
            }
            Row(
                modifier = Modifier
                    .padding(top = 24.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                ClickableText(
                    text = AnnotatedString(
                        text = stringResource(
                            id = R.string.sms_resend_hint,
                            code.value
                        )
                    ),
                    style = AppTheme.text.body2.copy(color = if (clickable) {
                        MaterialTheme.colors.onSurface
                    } else {
                        MaterialTheme.colors.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a2)
                    }),
                    onClick = { _ ->
                        clickGetSmsCode.clearIfEnabled(clickable)
                    })
            }
        }
    }
}

/**
 * Reads the State value, which subscribes the calling composition to changes.
 */
private fun MutableState<Boolean>.isValueTrue() = value

private fun MutableState<Boolean>.setValueFlag(flag: Boolean) {
    value = flag
}

private fun onSmsCodeInput(
    loginViewModel: LoginViewModel,
    isCodeValid: MutableState<Boolean>,
    input: String
) {
    // Length must equal six exactly: "12345" gives false, "123456" gives true and "1234567" gives
    // false.
    isCodeValid.setValueFlag(input.length == 6)
    // Stores the raw input on every change, whether or not it is valid.
    loginViewModel.routePage = input
}

/**
 * Invokes the receiver lambda with no condition.
 */
private fun (() -> Unit).requestSmsCode() {
    this()
}

/**
 * Invokes the receiver only when enabled is true; otherwise nothing happens.
 */
private fun (() -> Unit).clearIfEnabled(enabled: Boolean) {
    if (enabled) {
        this()
    }
}

/**
 * Entry composable; it wraps the content in the app theme and a scaffold and handles back
 * navigation.
 */
@Composable
fun VerifySmsPage(
    navController: NavHostController = rememberNavController(),
    loginViewModel: LoginViewModel = viewModel(),
    clickSmsLogin: () -> Unit,
    clickGetSmsCode: () -> Unit,
) {
    // Read here in composable scope because the back click lambda runs outside composition; it may
    // be null when no keyboard controller is available.
    val keyboardController = LocalSoftwareKeyboardController.current
    AppTheme {
        AppScaffold(
            topBar = {
                TopAppBar(onBackClick = {
                    keyboardController?.hide()
                    navController.popBackStack()
                })
            },
            content = {
                VerifySmsContent(clickSmsLogin, clickGetSmsCode, loginViewModel)
            }
        )
    }
}
