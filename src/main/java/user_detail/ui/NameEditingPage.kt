/*
 * Builds the name-editing screen: a scaffold whose top bar has a back action and a submit button,
 * and whose body loads the config through AppLoadable before showing the name field. The view
 * model holds the shared state. The field writes name into it, and config supplies the length
 * limit and the current name. On submit, config fields decide whether to raise one flag on
 * viewModel.flags or call submitModify(false). While config is null, neither the button nor the
 * field content is drawn.
 */
package user_detail.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import appbar.AppCommonTopAppBar
import app.button2.AppButtonXS as appButtonXs
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.text2.AppTextField
import app.theme.AppTheme
import compose.withAlpha
import common.CommonStrings
import resources.UserDetailStrings
import user_detail.vm.NameEditingViewModel

/**
 * Body shown once AppLoadable finishes. It takes the view model from viewModel() itself, not from
 * the page's parameter, and draws nothing until config is non-null.
 */
@Composable
private fun LoadedPageContent(viewModel: NameEditingViewModel = viewModel()) {
    val config = viewModel.config ?: return
    Column {
        val fieldModifier = Modifier
            .fillMaxWidth()

        AppTextField(
            value = viewModel.name,
            modifier = fieldModifier,
            label = "输入昵称",
            onValueChange = { viewModel.name = it },
            inputFilter = { originalText, inputText ->
                // Deletions always pass; longer input only up to the length limit
                if (inputText.length < originalText.length || inputText.length <= config.nameLenLimit) {
                    // With nameLenLimit 10, typing an 11th character returns originalText, so the
                    // field keeps its 10 characters. Text that is already 12 long can still be cut
                    // to 11, because the new text is shorter.
                    inputText
                } else {
                    originalText
                }
            },
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 14.dp),
            singleLine = true,
            backgroundColor = MaterialTheme.colors.surface,
        )

        val currentName =config.currentName
        // The saved name shows under the field only when it is non-null and non-empty, centred and
        // in the secondary text alpha.
        if (currentName != null && currentName != "") {
            Text(
                text = currentName,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        horizontal = 12.dp,
                        vertical = 6.dp,
                    ),
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = MaterialTheme.typography.body2,
            )
        }
    }
}

@Composable
fun NameEditingPage(
    onBackClicked: () -> Unit,
    viewModel: NameEditingViewModel = viewModel(),
) {
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = stringResource(UserDetailStrings.nameEditingTitle),
                onNavigationClick = onBackClicked,
                actions = {
                    val config = viewModel.config
                    if (config != null) {
                        // The button exists only once config has loaded, so the click handler
                        // reads a non-null config.
                        appButtonXs(
                            text = stringResource(CommonStrings.submit),
                            onClick = {
                                // Raise the flag of the first matching case, otherwise submit
                                if (config.modifyTimesRemaining != null && config.modifyTimesRemaining != 0) {
                                    viewModel.flags.avatarVisible = true
                                } else {
                                    // Coupon checks run only when permission is exactly true. A
                                    // null permission goes straight to submitModify.
                                    if (config.hasRenameCouponPermission == true) {
                                        if (config.hasRenameCoupon == true) {
                                            if (config.commonRenameLimitTip != null && config.commonRenameLimitTip != "") {
                                                viewModel.flags.bannerVisible = true
                                                return@appButtonXs
                                            }
                                        }
                                        // This check also runs when a coupon is held but
                                        // commonRenameLimitTip is empty. footerVisible needs both
                                        // the URL and noRenameCouponForLimitTip to be non-empty.
                                        if (config.renameCouponDetailUrl != null && config.renameCouponDetailUrl != "") {
                                            if (config.noRenameCouponForLimitTip != null && config.noRenameCouponForLimitTip != "") {
                                                viewModel.flags.footerVisible = true
                                                return@appButtonXs
                                            }
                                        }
                                    }
                                    // Reached only when no flag was raised, so a click either sets
                                    // one flag or submits, never both.
                                    viewModel.submitModify(false)
                                }
                            }
                        )
                    }
                },
            )
        },
        content = {
            AppLoadable(
                state = viewModel.loadState,
                errorWithRetryText = viewModel.errorMessage,
                updateState = { viewModel.loadState = it },
                performLoad = { viewModel.loadConfig() },
            ) {
                LoadedPageContent()
            }
        },
    )
}
