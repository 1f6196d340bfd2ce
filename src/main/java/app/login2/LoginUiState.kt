package app.login2

import androidx.compose.runtime.mutableStateOf

/** What the login page shows over its form (com/netease/huajia/login/LoginViewModel sets it). */
class LoginUiState {
    val isLoading = mutableStateOf(false)
    val showAccountLimitDialog = mutableStateOf(false)
    val showRegionDialog = mutableStateOf(false)
}
