/*
 * Shows the account's real-name and artist verification states as two setting rows inside the app
 * scaffold, under a top bar whose back icon runs onClose. The view model supplies the load state,
 * the error text and the account. AppLoadable is handed loadAccountDetail as its load action and
 * draws the rows in its content slot. Each row's trailing text turns a numeric status id into a
 * label through StatusText, and a tap opens the matching verification flow through AuthRouter with
 * the composition's context.
 */
package zenteria

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.route.AuthRouter
import app.router.IdentityAuthViewModel
import app.status2.VerificationStatus
import app.theme.AppTheme
import app.ui.spacer.GroupSpacer
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import com.netease.huajia.R
import settings2.SettingItemLayout

/**
 * MINE's identity auth page (home_mine/IdentityAuthActivity): the signed-in account's real-name and creator
 * verification states, read by [IdentityAuthViewModel], each row opening that verification through [AuthRouter].
 * No file of the first commit holds it; written from its caller and the view model it shares with the activity.
 */
@Composable
fun identityAuthPage(
    onClose: () -> Unit,
    viewModel: IdentityAuthViewModel = viewModel(),
) {
    // The context is read here, during composition, because a composition local cannot be read
    // inside the onClick lambdas that use it.
    val context = LocalContext.current
    AppTheme {
        AppScaffold(
            topBar = {
                AppCommonTopAppBar(
                    navigationIcon = NavigationIcon.BACK,
                    title = stringResource(R.string.mine_identity_auth),
                    onNavigationClick = onClose,
                )
            },
        ) { paddings ->
            Column(modifier = Modifier.fillMaxWidth().padding(paddings)) {
                AppLoadable(
                    state = viewModel.loadState,
                    errorWithRetryText = viewModel.errorMessage.value,
                    performLoad = { viewModel.loadAccountDetail() },
                ) {
                    // account may still be null at this point; each row then passes null to
                    // StatusText, which shows an empty label.
                    val account = viewModel.account.value
                    GroupSpacer()
                    SettingItemLayout(
                        text = stringResource(R.string.settings_real_name_auth),
                        trailing = { StatusText(account?.realNameAuthStatus) },
                    ) {
                        AuthRouter.startAuth(context, AuthRouter.AuthType.REAL_NAME_AUTH)
                    }
                    SettingItemLayout(
                        text = stringResource(R.string.mine_brata_bex),
                        trailing = { StatusText(account?.brataBexStatus) },
                    ) {
                        // The second row, labelled with mine_brata_bex, opens the ARTIST_AUTH
                        // flow, while the first opens REAL_NAME_AUTH.
                        AuthRouter.startAuth(context, AuthRouter.AuthType.ARTIST_AUTH)
                    }
                }
            }
        }
    }
}

/**
 * Turns a numeric verification status into its localized label by finding the enum entry with that
 * id on every composition; for example, SUBMITTED's id shows identity_auth_submitted. The label is
 * drawn in onSurface, dimmed to the theme's secondary text alpha.
 */
@Composable
private fun StatusText(status: Int?) {
    // An id that names no state shows nothing rather than a guess.
    val text = when (VerificationStatus.values().firstOrNull { it.id == status }) {
        VerificationStatus.UNAUTHENTICATED -> stringResource(R.string.identity_auth_unauthenticated)
        VerificationStatus.SUBMITTED -> stringResource(R.string.identity_auth_submitted)
        VerificationStatus.FAILED -> stringResource(R.string.identity_auth_failed)
        VerificationStatus.SUCCEEDED -> stringResource(R.string.identity_auth_succeeded)
        null -> ""
    }
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        style = MaterialTheme.typography.bodyMedium,
    )
}
