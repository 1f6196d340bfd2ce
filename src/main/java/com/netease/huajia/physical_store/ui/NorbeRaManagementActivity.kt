/*
 * Hosts the management screen, which shows either a one-time guide page or the main management
 * page, with a loading dialog and an audit-rule dialog layered over both. The guide is skipped
 * once its confirmation is saved in preferences, or whenever the launch arguments carry no guide
 * URL. Tapping add-goods opens the import selector through a launcher registered in onCreate. The
 * selector's result flows back through ImportResultCallback, which writes into the shared view
 * model's tab and paging state.
 */
package com.netease.huajia.physical_store.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.alert.AlertActivity
import app.audit.tip.AuditRuleIntroDialog
import dialog.LoadingDialog
import app.physical.PhysicalGuidePrefs
import app.nordanex.ListTab
import app.nordanex.ManagementViewModel
import app.route.NorbeRaRoutes
import app.theme.AppTheme
import norbera.ui.NorbeRaManagementGuidePage as ManagementGuidePage
import app.nav.ActivityNavigator
import app.nav.UnitArg

class NorbeRaManagementActivity : AlertActivity() {

    /**
     * Assigned in onCreate, so it is ready before the add-goods button can call launch.
     */
    private lateinit var goodsImportSelectorLauncher: ActivityResultLauncher<UnitArg>

    private val payload by lazy {
        // The `!!` makes the activity crash on first access if the intent holds no launch
        // arguments.
        ActivityNavigator.getArgs<NorbeRaRoutes.NorbeRaManagementLaunchArgs>(intent)!!
    }

    private val importCallback by lazy { ImportResultCallback(this) }

    private val viewModel by viewModels<ManagementViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration has to happen before the activity reaches STARTED. The same callback object
        // serves as both the result contract and the result handler.
        goodsImportSelectorLauncher = registerForActivityResult(importCallback, importCallback)
        viewModel.loadTabOptions(this)
        setContent {
            AppTheme(isTransparentStatusBar = false) {
                // Confirming the guide writes the preference and also flips this local state, so
                // the page switches in the current composition.
                var showGuidePage by remember { mutableStateOf(!PhysicalGuidePrefs.norbeRaGuideConfirmed) }
                // With a null guideUrl the guide never appears, whatever the saved preference
                // says.
                if (payload.guideUrl != null && showGuidePage) {
                    ManagementGuidePage(
                        guideUrl = payload.guideUrl!!,
                        onBackClicked = { finish() },
                        onConfirmClicked = {
                            PhysicalGuidePrefs.norbeRaGuideConfirmed = true
                            showGuidePage = false
                        },
                    )
                } else {
                    NorbeRaManagementPage(
                        viewModel = viewModel,
                        onAddGoodsClicked = { goodsImportSelectorLauncher.launch(UnitArg) },
                        onBackClicked = { finish() }
                    )
                }
                LoadingDialog(visible = viewModel.publishing.value)
                AuditRuleIntroDialog(
                    isVisible = viewModel.loading.value,
                    auditRules = viewModel.auditRules.value,
                    setShouldShowToFalse = { viewModel.loading.value = false })
            }
        }
    }

    class ImportResultCallback(private val activity: NorbeRaManagementActivity) : PhysicalOrdersImportSelectorActivity.SelectorResultBase() {

        override fun onActivityResult(result: PhysicalOrdersImportSelectorActivity.SelectorResult?) {
            // A null result or one reporting no update leaves the screen as it was.
            result ?: return
            if (!result.hasUpdated) return

            // Imports over the publish limit land unpublished, so switch to that tab
            if (result.limitedByMaxPublishCounts) {
                // The switch happens only when the current tab options include the unpublished
                // tab; otherwise the selected tab stays unchanged.
                val selectTab = activity.viewModel.tabOptions.value.find { it.id == ListTab.UNPUBLISH.id }
                if (selectTab != null) {
                    // The `!!` cannot fail, because ListTab.UNPUBLISH itself carries the id being
                    // searched for.
                    activity.viewModel.selectedTab.value =
                        ListTab.values().firstOrNull { it.id == selectTab.id }!!
                }
            }

            // This runs for every updated import, whether or not the tab was switched.
            activity.viewModel.hasMore.value = true
        }
    }
}
