/*
 * Builds a Compose form screen for entering an overseas beneficiary's bank account details. Every
 * input writes a copied account info value back into the view model's accountInfo state. The page
 * rereads that state on recomposition, so the view model holds all form values. Tapping the
 * currency row sets the view model's loading flag, which is what shows the currency dialog;
 * picking an entry copies the chosen currency into accountInfo. The save button stays disabled
 * until accountInfo reports isComplete, and the bottom bar carries a tip the user can close.
 */
package wallet.withdraw.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppButtonLarge
import app.button2.AppIconButton
import app.composable.custom.NameValueRowLarge
import app.dialog.DialogParamData
import app.dialog.ParamSelectDialog
import app.layout.AppScaffold
import app.res2.DrawableRes
import app.ui.spacer.FilledWeakSpacer
import app.ui.spacer.WeakSpacer
import app.text2.AppTextField
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import wallet.R
import wallet2.OverseaAccountViewModel

/**
 * Screen for entering an overseas beneficiary account. The page content, the bottom bar and the
 * dialog each receive the page's view model, so they share one
 * OverseaAccountViewModel instance.
 */
@Composable
fun OverseaAccountAddPage(onBackClicked: () -> Unit, onSaveClicked: () -> Unit, viewModel: OverseaAccountViewModel = viewModel()) {
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(R.string.oversea_account_add_title),
                navigationIcon = NavigationIcon.BACK,
                onNavigationIconClick = { onBackClicked() },
            )
        },
        bottomBar = {
            BottomBar(onSaveClicked, Modifier, viewModel)
        },
    ) {
        // Applying the scaffold's inner padding keeps the scrolling form from sitting underneath
        // the top bar or the bottom bar.
        PageContent(modifier = Modifier.padding(it), viewModel = viewModel)
    }

    // The dialog is composed on every pass, next to the scaffold rather than inside it. Whether it
    // is visible depends only on the view model's loading flag.
    CurrencySelectDialog(viewModel)
}

@Composable
private fun PageContent(modifier: Modifier = Modifier, viewModel: OverseaAccountViewModel = viewModel()) {
    // Reading .value here subscribes this composable to accountInfo, so each copy written by a
    // field below recomposes the form with the new values. Each callback copies from this snapshot
    // and replaces a single property.
    val accountInfo = viewModel.accountInfo.value
    Column(modifier = modifier.verticalScroll(rememberScrollState()), horizontalAlignment = Alignment.CenterHorizontally) {
        WeakSpacer()
        CommonInfoInputField(
            title = stringResource(R.string.beneficiary_name),
            value = accountInfo.beneficiaryName,
            onValueChange = {
                viewModel.accountInfo.value = accountInfo.copy(beneficiaryName = it)
            }
        )
        CommonInfoInputField(
            title = stringResource(R.string.beneficiary_address),
            value = accountInfo.beneficiaryAddress,
            onValueChange = {
                viewModel.accountInfo.value = accountInfo.copy(beneficiaryAddress = it)
            }
        )
        // The filter keeps only digits, so typing or pasting "1234 5678-90" stores "1234567890".
        // The number keyboard type is only a hint to the input method and does not remove such
        // characters by itself.
        CommonInfoInputField(
            title = stringResource(R.string.bank_card_number),
            value = accountInfo.bankCardNum,
            onValueChange = {
                viewModel.accountInfo.value = accountInfo.copy(bankCardNum = it)
            },
            filter = { _, inputText ->
                var text = ""
                inputText.forEach { c ->
                    if (c.isDigit()) {
                        text += c
                    }
                }
                text
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        CommonInfoInputField(
            title = stringResource(R.string.bank_name),
            value = accountInfo.bankName,
            onValueChange = {
                viewModel.accountInfo.value = accountInfo.copy(bankName = it)
            },
            placeholder = stringResource(R.string.bank_name_hint)
        )
        CommonInfoInputField(
            title = stringResource(R.string.bank_address),
            value = accountInfo.bankAddress,
            onValueChange = {
                viewModel.accountInfo.value = accountInfo.copy(bankAddress = it)
            }
        )
        // The filter keeps letters and digits and drops spaces and punctuation. For example, "ABCD
        // EF 12" becomes "ABCDEF12".
        CommonInfoInputField(
            title = stringResource(R.string.swift_code),
            value = accountInfo.swiftCode,
            onValueChange = {
                viewModel.accountInfo.value = accountInfo.copy(swiftCode = it)
            },
            filter = { _, inputText ->
                var text = ""
                inputText.forEach { c ->
                    if (c.isLetterOrDigit()) {
                        text += c
                    }
                }
                text
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
        )
        // The row shows the current currency's description. Tapping it only raises the loading
        // flag, and CurrencySelectDialog reacts to that flag by opening the picker.
        CurrencySelector(accountInfo.currency.description) {
            viewModel.loading.value = true
        }
    }
}

/**
 * Renders a labelled, single-line input with right-aligned text and placeholder. The placeholder
 * defaults to the input_hint_format string filled with the title. The optional filter takes two
 * strings and returns the text to use; both callers above ignore the first argument and clean the
 * second. The filter is handed to AppTextField unchanged.
 */
@Composable
private fun CommonInfoInputField(
    title: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String = stringResource(R.string.input_hint_format, title),
    filter: ((String, String) -> String)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
    // The requester is remembered, so the instance attached to the row is the same one the focus
    // handler calls on later recompositions. The whole row, label included, is scrolled into view.
    val bringIntoViewRequester = remember {
        BringIntoViewRequester()
    }
    // This scope is tied to the field's composition, so a pending delayed scroll is cancelled if
    // the field leaves the screen.
    val scope = rememberCoroutineScope()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .bringIntoViewRequester(bringIntoViewRequester)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(end = 16.dp),
            color = MaterialTheme.colorScheme.onBackground,
            style = AppTheme.text.body,
        )
        AppTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.onFocusChanged { focusState ->
                // Wait briefly so the keyboard can appear before scrolling the field into view
                if (focusState.isFocused) {
                    scope.launch {
                        delay(100)
                        bringIntoViewRequester.bringIntoView()
                    }
                }
            },
            placeholder = placeholder,
            filter = filter,
            textStyle = AppTheme.text.input.copy(textAlign = TextAlign.End),
            placeholderStyle = AppTheme.text.inputHint.copy(textAlign = TextAlign.End),
            contentPadding = PaddingValues(0.dp),
            singleLine = true,
            keyboardOptions = keyboardOptions,
        )
    }
}

/**
 * Drives the currency picker from view model state. It is shown while loading is true, and
 * dismissing it clears that flag. The current currency is passed as the only preselected entry,
 * and every entry of the currencies list becomes a choice.
 */
@Composable
private fun CurrencySelectDialog(viewModel: OverseaAccountViewModel = viewModel()) {
    val accountInfo = viewModel.accountInfo.value
    val selectedCurrency = accountInfo.currency
    ParamSelectDialog(
        show = viewModel.loading.value,
        title = stringResource(R.string.select_currency),
        selectedList = listOf(
            DialogParamData(name = selectedCurrency.description, value = selectedCurrency.value)
        ),
        values = OverseaAccountViewModel.currencies.map {
            DialogParamData(name = it.description, value = it.value)
        },
        onDismiss = {
            viewModel.loading.value = false
        },
        onItemSelected = { result ->
            val currency = OverseaAccountViewModel.currencies.firstOrNull {
                it.value == result.firstOrNull()?.value
            } ?: return@ParamSelectDialog
            viewModel.accountInfo.value = viewModel.accountInfo.value.copy(currency = currency)
        },
    )
}

@Composable
private fun CurrencySelector(value: String, onClick: () -> Unit) {
    // The currency row uses the same 12dp by 16dp padding as the text fields above, so all the
    // rows line up.
    NameValueRowLarge(
        name = stringResource(R.string.currency),
        value = value,
        contentPadding = PaddingValues(
            horizontal = 12.dp,
            vertical = 16.dp,
        ),
        hint = stringResource(R.string.select_currency),
        onClick = { onClick() },
    )
}

@Composable
private fun BottomBar(onSaveClicked: () -> Unit, modifier: Modifier = Modifier, viewModel: OverseaAccountViewModel = viewModel()) {
    // True keeps the tip row visible. It starts true, and the close icon sets it false for as long
    // as this bar stays composed. Because it uses remember rather than saved state, the tip
    // reappears after a configuration change.
    val isIconButtonClicked = remember {
        mutableStateOf(true)
    }
    Column(
        modifier = modifier.background(MaterialTheme.colorScheme.background),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (isIconButtonClicked.value) {
            Row(
                modifier = Modifier.background(AppTheme.colors.tipBackground),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.oversea_account_tip),
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 12.dp, top = 8.dp, end = 0.dp, bottom = 8.dp),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = AppTheme.text.caption,
                )
                AppIconButton(
                    icon = DrawableRes.ic_close,
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.5.dp),
                    onClicked = {
                        isIconButtonClicked.value = false
                    },
                )
            }
        }
        FilledWeakSpacer()
        // Save is enabled only while accountInfo.isComplete is true and recomposes as fields
        // change. The click only calls onSaveClicked, and nothing here writes to the view model.
        AppButtonLarge(
            text = stringResource(R.string.save),
            enabled = viewModel.accountInfo.value.isComplete,
            onClick = {
                onSaveClicked()
            },
            modifier = Modifier.padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 8.dp
            )
        )
    }
}
