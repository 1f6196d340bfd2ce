package com.netease.huajia.closet.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import app.alert.AlertActivity
import app.button2.AppButtonLarge
import app.button2.AppUpIcon
import app.common.showToast
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.route.ClosetRouter.ClosetMultipleImportArgs
import app.theme.AppTheme
import appbar.AppTopBar
import closet.ui.ClosetOrdersMultipleImportPageContent
import closet.vm.ClosetOrdersMultipleImportViewModel
import closet.vm.ClosetOrdersMultipleImportViewModel.Event
import dialog.LoadingDialog
import dialog.basicAlertDialog
import kotlinx.coroutines.launch

/**
 * The import of several picked orders into a closet at once (`ClosetRouter.ClosetOrdersMultipleImportActivityBase`, which
 * the order selector opens with two or more orders). No file held it: written from its callers and the pieces that name
 * it, the view model and the page content. The caller gets true once the goods are made.
 */
class ClosetOrdersMultipleImportActivity : AlertActivity() {

    private val viewModel: ClosetOrdersMultipleImportViewModel by viewModels()

    private val args: ClosetMultipleImportArgs by lazy { ActivityNavigator.getArgs<ClosetMultipleImportArgs>(intent)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) viewModel.loadOrders(args)
        setContent { AppTheme { Page() } }
        lifecycleScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    is Event.ShowToast -> showToast(event.message)
                    Event.OrdersEmptied -> finish()
                    Event.ImportFinished -> {
                        setResult(Activity.RESULT_OK, Intent().also { ActivityNavigator.putResult(it, BooleanResult(true)) })
                        finish()
                    }
                    // A cover picked from the order's files: the order file pickers are not opened from here.
                    else -> Unit
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!viewModel.checkUnsavedChanges()) super.onBackPressed()
    }

    @Composable
    private fun Page() {
        val scope = rememberCoroutineScope()
        Column(Modifier.fillMaxSize()) {
            AppTopBar(
                title = { Text("批量导入") },
                navigationIcon = { AppUpIcon(onClick = { if (!viewModel.checkUnsavedChanges()) finish() }) },
            )
            ClosetOrdersMultipleImportPageContent(modifier = Modifier.weight(1f), viewModel = viewModel)
            AppButtonLarge(
                text = "导入 (${viewModel.orders.size})",
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                enabled = viewModel.orders.isNotEmpty() && !viewModel.loading.value,
                onClick = { scope.launch { viewModel.multipleImport() } },
            )
        }
        LoadingDialog(visible = viewModel.loading.value)
        if (viewModel.pendingDelete.value != null) {
            basicAlertDialog(
                title = "确定移除该订单？",
                onDismissClick = { viewModel.pendingDelete.value = null },
                confirmText = "移除",
                onConfirmClick = { scope.launch { viewModel.deleteOrder() } },
                cancelText = "取消",
            )
        }
        if (viewModel.exitDialogVisible.value) {
            basicAlertDialog(
                title = "退出后修改不会保存，确定退出？",
                onDismissClick = { viewModel.exitDialogVisible.value = false },
                confirmText = "退出",
                onConfirmClick = { finish() },
                cancelText = "取消",
            )
        }
    }
}
