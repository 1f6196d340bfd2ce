/*
 * Shows a settings screen with a single auto-translate switch whose state lives in
 * IMTranslatorSettingsViewModel. onCreate installs a Compose tree: the app theme, then a scaffold
 * whose top bar closes the activity, then a row holding a title, a description and the switch.
 * Toggling the switch launches a coroutine that passes the new value and this activity to the view
 * model. A loading dialog tied to the view model's loading flag is drawn next to the scaffold.
 * Other screens open this one through the companion launch function.
 */
package com.netease.huajia.im_chat.ui

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.alert.AlertActivity
import app.dialog.showLoadingDialog
import app.layout.AppScaffold
import settings2.AppSwitch
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import compose.paddingAllInt
import im.chat.ui.IMTranslatorSettingsViewModel
import kotlinx.coroutines.launch
import com.netease.huajia.R
import app.nav.ActivityNavigator
import app.nav.UnitArg

class IMTranslatorSettingsActivity : AlertActivity() {

    /**
     * viewModels() scopes the view model to this activity, so it survives configuration changes
     * and every composable here reads the same instance.
     */
    private val viewModel: IMTranslatorSettingsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { SettingsContent() }
    }

    @Composable
    private fun SettingsContent() {
        AppTheme {
            SettingsScaffold()
        }
    }

    @Composable
    private fun SettingsScaffold() {
        AppScaffold(
            topBar = {
                TopBar()
            }
        ) {
            SettingsColumn()
        }
        // Called after the scaffold so the dialog is drawn above the settings content; whether it
        // shows follows getLoading on each recomposition.
        showLoadingDialog(viewModel.getLoading())
    }

    @Composable
    private fun TopBar() {
        AppCommonTopAppBar(
            title = stringResource(R.string.im_translator_settings_title),
            onNavigationClick = ::onBackClicked
        )
    }

    private fun onBackClicked() {
        finish()
    }

    @Composable
    private fun SettingsColumn() {
        // The inner Column gets weight 1f, so the two texts take the remaining width and the
        // switch always sits at the end of the row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.background)
                .paddingAllInt(12),
            verticalAlignment = Alignment.CenterVertically,
            content = {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    content = {
                        Text(
                            text = stringResource(R.string.im_translator_auto_translate_title),
                            color = MaterialTheme.colors.onBackground,
                            style = AppTheme.text.subtitle1
                        )
                        Text(
                            text = stringResource(R.string.im_translator_auto_translate_description),
                            modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                            color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                            style = AppTheme.text.body2
                        )
                    }
                )
                AppSwitch(
                    checked = viewModel.getAutoTranslation(),
                    onCheckedChange = ::onTranslatorToggled
                )
            }
        )
    }

    private fun onTranslatorToggled(checked: Boolean) {
        // The update runs inside a coroutine, so the toggle callback returns at once instead of
        // doing the work itself.
        coroutineScope.launch {
            viewModel.updatedAutoTranslation(this@IMTranslatorSettingsActivity, checked)
        }
    }

    companion object {
        fun launch(context: Context) {
            // Navigation goes by class name, and UnitArg is passed because this screen reads no
            // argument.
            ActivityNavigator.navigate(context, IMTranslatorSettingsActivity::class.java.name, UnitArg)
        }
    }
}
