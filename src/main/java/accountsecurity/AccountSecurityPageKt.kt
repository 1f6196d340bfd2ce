/*
 * Renders the account security screen as a scrollable list of setting rows for phone number, login
 * password, device management and account cancellation. AccountSecurityPage reads the view model's
 * account detail and passes the account and a remembered coroutine scope down to
 * AccountSecurityContent, which builds the rows. Each row's click goes to a plain helper function.
 * Those that call into the view model launch a coroutine in the page scope, and the others
 * navigate directly with the Context. Trailing status labels show an empty string until an account
 * is available.
 */
package accountsecurity

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.layout.AppScaffold
import app.network.PathProvider
import app.route.SettingsNavigator
import app.route.WebNavigator
import app.theme.AppTheme
import settings2.SettingItemLayout
import app.ui.spacer.GroupSpacer
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import com.netease.huajia.core.model.user.Account
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import settings.res.StringResources
import settings.viewmodel.AccountSecurityViewModel

@Composable
fun AccountSecurityPage(
    viewModel: AccountSecurityViewModel = viewModel(),
    onBackPressed: () -> Unit
) {
    val context = LocalContext.current
    // The scope is remembered for this composition, so coroutines launched from row clicks are
    // cancelled once the page leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val accountDetail = viewModel.accountDetail.value
    // accountDetail can be null, for example before it is loaded. In that case account is null and
    // both trailing status labels render as empty text.
    val account = accountDetail?.account
    AppScaffold(
        topBar = {
            AppBar(onBackPressed = onBackPressed)
        },
        content = { paddings ->
            AccountSecurityContent(
                coroutineScope,
                viewModel,
                context,
                account,
                paddings
            )
        },
    )

}

@Composable
private fun AppBar(
    onBackPressed: () -> Unit
) {
    AppCommonTopAppBar(
        navigationIcon = NavigationIcon.BACK,
        title = stringResource(StringResources.accountSecurityTitle),
        onNavigationClick = onBackPressed
    )
}

@Composable
private fun AccountSecurityContent(
    coroutineScope: CoroutineScope,
    viewModel: AccountSecurityViewModel,
    context: Context,
    account: Account?,
    paddings: PaddingValues
) {
    // rememberScrollState keeps the scroll offset across recompositions, so rebuilding the rows
    // after the account changes does not jump the list back to the top.
    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each GroupSpacer starts a new visual group. The password and device management rows have
        // no spacer between them, so they share one group.
        GroupSpacer()
        SettingItemLayout(
            text = stringResource(StringResources.mobileItemTitle),
            trailing = {
                AccountInfo(account = account)
            },
            onItemClicked = {
                launchAccountChange(coroutineScope, viewModel, context)
            }
        )
        GroupSpacer()
        SettingItemLayout(
            text = stringResource(StringResources.loginPasswordItemTitle),
            trailing = {
                PasswordStatusItem(account = account)
            },
            onItemClicked = {
                launchPasswordFind(coroutineScope, viewModel, context)
            }
        )
        SettingItemLayout(
            text = stringResource(StringResources.deviceManagementItemTitle),
            onItemClicked = {
                openDeviceManagementPage(context)
            }
        )
        GroupSpacer()
        SettingItemLayout(
            text = stringResource(StringResources.accountCancellationItemTitle),
            onItemClicked = {
                openCancellationPage(context)
            }
        )
    }
}

@Composable
private fun AccountInfo(
    account: Account?
) {
    // A missing account or a null mobile both reach StatusText as null, which shows as an empty
    // string.
    StatusText(account?.mobile)
}


private fun launchAccountChange(
    coroutineScope: CoroutineScope,
    viewModel: AccountSecurityViewModel,
    context: Context
) {
    coroutineScope.launch {
        // The URL is read inside the coroutine, at click time, so a value set on the view model
        // after the page was composed is still used.
        val accountChangeUrl = viewModel.accountChangeUrl
        // Prefer the URL provided by the view model, fall back to the default account change page
        if (!accountChangeUrl.isNullOrBlank()) {
            WebNavigator.open(
                context = context,
                url = accountChangeUrl,
            )
        } else {
            viewModel.openUrsPage(
                context,
                "https://aq.reg.163.com/ydaq/welcome?module=offAccountChange#/accountval"
            )
        }
    }
}

@Composable
private fun PasswordStatusItem(
    account: Account?
) {
    // The when on a nullable Boolean covers true, false and null, so no else branch is needed. The
    // null case applies while there is no account and gives an empty label.
    val text = when (account?.isLoginPasswordSet) {
        true -> stringResource(StringResources.passwordSetLabel)
        false -> stringResource(StringResources.passwordNotSetLabel)
        null -> ""
    }
    StatusText(text)
}

private fun launchPasswordFind(
    coroutineScope: CoroutineScope,
    viewModel: AccountSecurityViewModel,
    context: Context
) {
    coroutineScope.launch {
        // Always opens the fixed password-find address through openUrsPage, with no override from
        // the view model, unlike launchAccountChange.
        viewModel.openUrsPage(
            context,
            "https://aq.reg.163.com/ydaq/welcome?module=offlinePasswordFind#/"
        )
    }
}

private fun openDeviceManagementPage(
    context: Context
) {
    SettingsNavigator.openGalveTixManagement(context)
}

private fun openCancellationPage(
    context: Context
) {
    WebNavigator.open(
        context = context,
        url = PathProvider.instance.resolveH5Url("cancellation"),
        needShare = false,
    )
}

@Composable
private fun StatusText(text: String?) {
    Text(
        text = text ?: "",
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
        style = MaterialTheme.typography.bodyMedium,
    )
}
