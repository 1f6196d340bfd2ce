/*
 * Builds a Compose login screen that takes a phone number and, in password mode, a password, and
 * lets the main button act only once the agreements are accepted. LoginPage is the entry point: it
 * puts the top bar and LoginPageLayout inside AppScaffold, then adds the region and help dialogs
 * after it. Input state lives in LoginViewModel (loginType, accountHint, passwordHint,
 * countryCode), which LoginInfoInputBlock reads and writes directly. The agreement checkbox and
 * prompt flags are held as saveable state in LoginPageLayout and passed down to AgreementBlock, so
 * the button and the checkbox row share one source of truth.
 */
package login.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import workflow.model.AgreementWrapper
import app.auth.AuthMethod
import app.brand.BrandDrawables
import app.button2.AppIconButton
import app.button2.AppButtonLarge
import common.CommonStrings
import app.composable.custom.AgreementCheckRow
import app.layout.AppScaffold
import app.repository2.ConfigRepository
import app.route.WebNavigator
import app.text2.AppPasswordTextField
import app.text2.AppPhoneNumberTextField
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import com.netease.huajia.R
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import com.netease.huajia.login.LoginViewModel

@Composable
private fun LoginTopAppBar(onBackClick: () -> Unit, onHelpClick: () -> Unit) {
    // The close icon calls onBackClick and the single help action calls onHelpClick; the title is
    // empty, so only the icons show.
    AppCommonTopAppBar(
        title = "",
        navigationIcon = NavigationIcon.CLOSE,
        onNavigationClick = onBackClick,
        actions = {
            AppIconButton(
                icon = R.drawable.login_help,
                color = MaterialTheme.colorScheme.onSurface,
                onClick = onHelpClick
            )
        },
        elevation = 0.dp
    )
}

@Composable
private fun LoginPageLayout(
    viewModel: LoginViewModel,
    onPasswordLoginClick: () -> Unit,
    onAcquireSmsClick: () -> Unit,
    context: Context,
    paddingValues: PaddingValues
) {
    // A Box is used so the bottom notice can be aligned to BottomCenter on its own while the
    // Column stacks from the top.
    Box(
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 0.dp)
            .fillMaxSize()
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Spacer(modifier = Modifier.height(24.dp))
            Icon(
                painter = painterResource(BrandDrawables.logo),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 0.dp)
                    .align(Alignment.CenterHorizontally)
                    .size(80.dp),
                tint = Color.Unspecified
            )
            Spacer(modifier = Modifier.height(40.dp))
            Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 0.dp)) {
                LoginInfoInputBlock(viewModel = viewModel)
            }
            // remember has no keys, so the list is built once while this layout stays in
            // composition and later config changes are not picked up. listOfNotNull drops any
            // entry for which create returns null, leaving zero to three agreements.
            val agreements = ConfigRepository.appConfig.config.agreement.let { config ->
                remember {
                    listOfNotNull(
                        AgreementWrapper.create(
                            name = context.getString(CommonStrings.userAgreement),
                            url = config.licenseAgreementUrl
                        ),
                        AgreementWrapper.create(
                            name = context.getString(CommonStrings.privacyPolicy),
                            url = config.privacyPolicyUrl
                        ),
                        AgreementWrapper.create(
                            name = context.getString(CommonStrings.childrenPrivacyPolicy),
                            url = config.childrenInfoProtectionUrl
                        )
                    )
                }
            }
            // Both flags use rememberSaveable, so the checkbox state and a pending prompt survive
            // configuration changes.
            val passwordAgreed = rememberSaveable { mutableStateOf(false) }
            val showAgreementDialog = rememberSaveable { mutableStateOf(false) }
            // The label follows loginType, so toggling the mode relabels the button on the next
            // recomposition.
            val primarySceneButtonLabel = stringResource(
                when (viewModel.loginType.value) {
                    AuthMethod.SMS -> R.string.login_button_sms
                    AuthMethod.PWD -> R.string.login_button_password
                }
            )
            // Password mode needs both fields non-blank, while SMS mode checks only the account.
            // For example, an account of only spaces disables the button in both modes, and a
            // leftover passwordHint never matters in SMS mode.
            val primaryButtonActionEnabled = if (viewModel.loginType.value == AuthMethod.PWD) {
                viewModel.accountHint.value.isNotBlank() && viewModel.passwordHint.value.isNotBlank()
            } else {
                viewModel.accountHint.value.isNotBlank()
            }

            // The agreement check runs before the mode branch, so neither callback fires until the
            // box is ticked. With an empty agreement list the gate is skipped entirely, which
            // matches AgreementBlock drawing nothing in that case.
            AppButtonLarge(
                text = primarySceneButtonLabel,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 0.dp),
                enabled = primaryButtonActionEnabled,
                onClick = {
                    if (agreements.isNotEmpty() && !passwordAgreed.value) {
                        // This only raises the prompt bubble; it is cleared by tapping the bubble
                        // inside AgreementBlock, not by ticking the box.
                        showAgreementDialog.value = true
                    } else if (viewModel.loginType.value == AuthMethod.PWD) {
                        onPasswordLoginClick()
                    } else {
                        onAcquireSmsClick()
                    }
                }
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The MutableState object itself is passed, not its value, so AgreementBlock can reset
            // the prompt flag it does not own.
            AgreementBlock(
                agreements = agreements,
                agreed = passwordAgreed.value,
                onCheckedChange = { passwordAgreed.value = it },
                showPrompt = showAgreementDialog,
                modifier = Modifier.fillMaxWidth()
            )
        }
        // Because it sits in the Box rather than the Column, the notice is placed 32dp above the
        // bottom edge however tall the form grows.
        Text(
            text = stringResource(R.string.login_bottom_notice),
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 32.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.a3),
            style = AppTheme.text.body2
        )
    }
}

@Composable
private fun LoginInfoInputBlock(
    viewModel: LoginViewModel,
    modifier: Modifier = Modifier
) {
    // One requester links the phone field's Next action to the password field. The requester is
    // attached only in password mode, and only that mode sets ImeAction.Next, so requestFocus is
    // reached only while its target exists.
    val focusRequester = remember { FocusRequester() }
    // IntrinsicSize.Min makes the field's height follow its content's minimum intrinsic height.
    val modifierWithHeight = modifier.fillMaxWidth().height(IntrinsicSize.Min)
    // The code is shown with a plus sign, so a value of "1" appears as "+1". It changes when
    // RegionSelectDialog writes countryCode.
    val displayedCountryCode = viewModel.countryCode.value

    // Tapping the field calls viewModel.getRegion() instead of only focusing it.
    AppPhoneNumberTextField(
        modifier = modifierWithHeight,
        text = viewModel.accountHint.value,
        onTextChange = { viewModel.accountHint.value = it },
        placeholder = stringResource(R.string.login_phone_hint),
        prefix = "+$displayedCountryCode",
        onClick = { viewModel.getRegion() },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
            imeAction = when (viewModel.loginType.value) {
                AuthMethod.PWD -> ImeAction.Next
                AuthMethod.SMS -> ImeAction.Done
            }
        ),
        keyboardActions = KeyboardActions(
            onDone = { viewModel.hideSoftKeyBoard() },
            onNext = { focusRequester.requestFocus() }
        )
    )
    // The password field is removed in SMS mode, but passwordHint keeps its text in the view
    // model, so switching back restores it.
    if (viewModel.loginType.value == AuthMethod.PWD) {
        Spacer(modifier = Modifier.height(12.dp))
        AppPasswordTextField(
            modifier = Modifier.focusRequester(focusRequester).height(IntrinsicSize.Min),
            text = viewModel.passwordHint.value,
            onTextChange = { viewModel.passwordHint.value = it },
            label = stringResource(R.string.login_password_hint),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    viewModel.hideSoftKeyBoard()
                }
            )
        )
    }
    // The link always names the mode that is not active, and toggleLoginType switches loginType,
    // which drives every mode-dependent branch above.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.End
    ) {
        val switchText = stringResource(
            when (viewModel.loginType.value) {
                AuthMethod.PWD -> R.string.login_switch_to_sms
                AuthMethod.SMS -> R.string.login_switch_to_password
            }
        )
        ClickableText(
            text = AnnotatedString(switchText),
            style = AppTheme.text.subtitle1.copy(color = MaterialTheme.colorScheme.onSurface),
            onClick = { viewModel.toggleLoginType() }
        )
    }
}

@Composable
private fun AgreementBlock(
    agreements: List<AgreementWrapper>,
    agreed: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    showPrompt: MutableState<Boolean>,
    modifier: Modifier = Modifier
) {
    // With no agreements, nothing is drawn and the button gate in LoginPageLayout is also
    // bypassed.
    if (agreements.isEmpty()) return
    val context = LocalContext.current
    val promptText = stringResource(R.string.login_agreement_tip)
    val prefixText = stringResource(R.string.login_agreement_prefix)
    // Names are joined with a separator before every item except the first, and the last one gets
    // lastListSeparator. For three names A, B and C this gives A, listSeparator, B,
    // lastListSeparator, C, and a single name gets no separator.
    val suffixText = run {
        val stringBuilder = StringBuilder()
        agreements.forEachIndexed { index, it ->
            if (index != 0) stringBuilder.append(
                when (index) {
                    agreements.lastIndex -> stringResource(CommonStrings.lastListSeparator)
                    else -> stringResource(CommonStrings.listSeparator)
                }
            )
            // Drop the characters listed in the resource from each agreement name
            stringBuilder.append(it.name.filterNot { char ->
                stringResource(CommonStrings.agreementNameStripChars).contains(char)
            })
        }
        stringBuilder.toString()
    }
    val checkRowPrompt = prefixText + suffixText

    // Tapping the prefix and tapping the checkbox both send the inverse of the agreed value
    // captured at this composition, so the two act as one toggle. Tapping an agreement opens its
    // url through WebNavigator.
    AgreementCheckRow(
        agreements = agreements,
        checked = agreed,
        onPrefixClick = {
            onCheckedChange(!agreed)
        },
        onAgreementClicked = {
            WebNavigator.open(context = context, url = it.url)
        },
        modifier = modifier,
        bubbleText = promptText,
        onCheckBoxClicked = {
            onCheckedChange(!agreed)
        },
        guidePrefix = prefixText,
        showBubble = showPrompt.value,
        onBubbleClick = {
            showPrompt.value = false
        }
    )
}

/**
 * Public entry point: the caller supplies the view model and the navigation callbacks, and the
 * whole screen is drawn from the view model's state.
 */
@Composable
fun LoginPage(
    viewModel: LoginViewModel,
    onBackClick: () -> Unit,
    onPasswordLoginClick: () -> Unit,
    onAcquireSmsClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Set when the help icon is pressed and cleared by the help dialog's setShowToFalse callback.
    val showWhyQuestionNeedAccount = rememberSaveable { mutableStateOf(false) }
    // The state object is held and its value read when RegionSelectDialog is built, so visibility
    // follows uiState.showRegionDialog.
    val regionDialogVisible = viewModel.uiState.showRegionDialog
    // The regions LiveData starts as an empty list, and the elvis below also maps a null value to
    // an empty list.
    val viewModelRegions = viewModel.regions.observeAsState(emptyList())
    // With a dedicated interaction source and null indication, a tap anywhere on the scaffold that
    // no child consumes hides the keyboard without a ripple.
    val interactionSource = remember { MutableInteractionSource() }

    AppScaffold(
        modifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = { viewModel.hideSoftKeyBoard() }
        ),
        topBar = {
            LoginTopAppBar(
                onBackClick = onBackClick,
                onHelpClick = {
                    viewModel.hideSoftKeyBoard()
                    showWhyQuestionNeedAccount.value = true
                }
            )
        },
        content = { paddingValues ->
            LoginPageLayout(
                viewModel = viewModel,
                onPasswordLoginClick = onPasswordLoginClick,
                onAcquireSmsClick = onAcquireSmsClick,
                context = context,
                paddingValues = paddingValues
            )
        }
    )
    // The dialog is declared after the scaffold. A chosen region is written into countryCode,
    // which updates the phone field prefix, and dismissing it clears the view model's flag.
    RegionSelectDialog(
        shouldShow = regionDialogVisible.value,
        regionList = viewModelRegions.value ?: emptyList(),
        onRegionSelected = {
            viewModel.countryCode.value = it
        },
        setShouldShowToFalse = {
            viewModel.uiState.showRegionDialog.value = false
        }
    )
    // Declared last, after the scaffold and region dialog; visibility comes from the local
    // saveable flag, which the dismiss callback resets.
    showLoginHelpDialog(
        isShowing = showWhyQuestionNeedAccount.value,
        setShowToFalse = { showWhyQuestionNeedAccount.value = false }
    )
}
