package app.login2

import androidx.compose.runtime.mutableStateOf

/** The SMS code page's texts: the masked number the code went to, and the resend countdown ("(59)"). */
class VerifyUiState {
    val phoneNumStr = mutableStateOf("")
    val smsCountDownText = mutableStateOf("")
}
