package app.wallet.alipay.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppButtonLarge
import app.text2.AppTextField
import app.theme.AppTheme
import app.wallet.alipay.OpenAlipayIncomeViewModel
import com.netease.huajia.R
import merchant.onboarding.AccountAction
import merchant.onboarding.EditableStep

/**
 * The Alipay income page past its intro, by the activity's view model's stage: the application under review, the
 * signing that goes on in Alipay, else the form (a changed account sends only the new account; a new one also the
 * real name, ID card number and mobile, prefilled from the real-name auth and the session).
 */
@Composable
fun renderIncomeDetailPage() {
    val viewModel: OpenAlipayIncomeViewModel = viewModel()
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        when (viewModel.stage) {
            EditableStep.SUBMITTED -> Text(stringResource(R.string.alipay_income_submitted), style = AppTheme.text.body1)
            EditableStep.WAIT_USER_SIGN -> {
                Text(stringResource(R.string.alipay_income_wait_sign), style = AppTheme.text.body1)
                AppButtonLarge(stringResource(R.string.alipay_income_go_sign), onClick = viewModel::routeToAlipay)
            }
            else -> {
                val update = viewModel.accountType == AccountAction.UPDATE_ACCOUNT
                AppTextField(viewModel.alipayAccount.value, { viewModel.alipayAccount.value = it }, label = stringResource(R.string.alipay_income_account), singleLine = true)
                if (!update) {
                    AppTextField(viewModel.realName.value, { viewModel.realName.value = it }, label = stringResource(R.string.alipay_income_real_name), singleLine = true)
                    AppTextField(viewModel.idCard.value, { viewModel.idCard.value = it }, label = stringResource(R.string.alipay_income_id_card), singleLine = true)
                    AppTextField(viewModel.phone.value, { viewModel.phone.value = it }, label = stringResource(R.string.alipay_income_mobile), singleLine = true)
                }
                AppButtonLarge(stringResource(R.string.alipay_income_submit)) {
                    if (update) viewModel.updateAlipay(context) else viewModel.bindAlipay(context)
                }
            }
        }
    }
}
