/*
 * Shows a back bar over an area that loads the view model's data, then the tips from its preview
 * payload, the name and ID fields, and a submit button. All of the state lives in
 * RealNameAuthViewModel: the load status and its error text, the preview, and both inputs.
 * Submitting runs validateInputs and calls preCheckAuthRealName only when validation returns true.
 */
package wallet.ui.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppButtonLarge
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.text2.AppTextField
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import com.netease.huajia.R
import wallet2.RealNameAuthViewModel

/**
 * The HMT real-name form (wallet/ui/account/HmtRealNameAuthActivity): the server's tips, the name and ID number, and
 * the submit that asks the server for the verification link (which the activity opens). No file of the first commit
 * holds it; written from its caller and the view model it shares with the activity.
 */
@Composable
fun HmtRealNameAuthPage(
    onClosePage: () -> Unit,
    viewModel: RealNameAuthViewModel = viewModel(),
) {
    // Read here because the button's click lambda is not composable and cannot read LocalContext
    // itself.
    val context = LocalContext.current
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                navigationIcon = NavigationIcon.BACK,
                title = stringResource(R.string.auth_hmt_real_name_title),
                onNavigationClick = onClosePage,
            )
        },
    ) { paddings ->
        Column(modifier = Modifier.fillMaxWidth().padding(paddings)) {
            // The loadable reads and writes the view model's status through these two lambdas,
            // runs initData to load, and shows errorMessage as its retry text.
            AppLoadable(
                state = viewModel.status,
                errorWithRetryText = viewModel.errorMessage,
                updateState = { viewModel.status = it },
                performLoad = { viewModel.initData() },
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // With no preview payload, or no tips in it, no tip lines are shown.
                    viewModel.previewPayload?.tips.orEmpty().forEach { tip ->
                        Text(text = tip, style = MaterialTheme.typography.body2)
                    }
                    // Each keystroke is written back to the view model, so the field shows the
                    // stored value and validation reads the same text.
                    AppTextField(
                        value = viewModel.realName,
                        onValueChange = { viewModel.realName = it },
                        label = stringResource(R.string.hmt_real_name_label),
                        singleLine = true,
                    )
                    AppTextField(
                        value = viewModel.idNumber,
                        onValueChange = { viewModel.idNumber = it },
                        label = stringResource(R.string.hmt_id_number_label),
                        singleLine = true,
                    )
                    AppButtonLarge(text = stringResource(R.string.hmt_real_name_submit)) {
                        // Validation takes the context and gates the pre-check, so invalid input
                        // never reaches preCheckAuthRealName.
                        if (viewModel.validateInputs(context)) {
                            viewModel.preCheckAuthRealName(context)
                        }
                    }
                }
            }
        }
    }
}
