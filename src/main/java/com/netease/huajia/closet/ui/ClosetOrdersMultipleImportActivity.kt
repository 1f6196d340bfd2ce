/*
 * Imports several orders into a closet at once. The view model loads orders from the launch args,
 * and the page shows them with a button that imports them all. Events from the view model then
 * drive toasts, closing the screen, the OK result and the cover pickers. A cover picked from a
 * product or project order's files comes back through applyPickedCover and replaces the cover of
 * the order the view model has selected. Leaving first asks the view model whether there are
 * unsaved changes.
 */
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
import app.route.OrderNavigator2.ProductOrderFilesSelectorActivityContract
import app.route.OrderNavigator2.ProductOrderFilesSelectorLaunchArgs
import app.route.OrderNavigator2.ProductOrderFilesSelectorLaunchResult
import app.route.ProjectDetailRouter.ProjectOrderFilesSelectorLaunchArgs
import app.route.ProjectDetailRouter.ProjectOrderFilesSelectorLaunchResult
import app.route.ProjectDetailRouter.ProjectOrderFilesSelectorPage
import app.theme.AppTheme
import appbar.AppTopBar
import closet.ui.ClosetOrdersMultipleImportPageContent
import closet.vm.ClosetOrdersMultipleImportViewModel
import closet.vm.ClosetOrdersMultipleImportViewModel.Event
import com.netease.huajia.media_manager.model.Media
import dialog.LoadingDialog
import dialog.basicAlertDialog
import kotlinx.coroutines.launch

/**
 * The import of several picked orders into a closet at once (`ClosetRouter.ClosetOrdersMultipleImportActivityBase`, which
 * the order selector opens with two or more orders). No file held it: written from its callers and the pieces that name
 * it, the view model and the page content. The caller gets true once the goods are made. An order's cover is picked
 * from that order's files (the product or project order file selector) and replaces the order's covers.
 */
class ClosetOrdersMultipleImportActivity : AlertActivity() {

    private val viewModel: ClosetOrdersMultipleImportViewModel by viewModels()

    /**
     * Throws on first read if the intent has no args; onCreate reads it only when the activity is
     * newly created.
     */
    private val args: ClosetMultipleImportArgs by lazy { ActivityNavigator.getArgs<ClosetMultipleImportArgs>(intent)!! }

    private val productCoverPick = object : ProductOrderFilesSelectorActivityContract() {
        override fun onResult(result: ProductOrderFilesSelectorLaunchResult?) = applyPickedCover(result?.selectedOrderFiles)
    }
    /**
     * Registered as a field, so it happens at construction, before the activity starts, which the
     * activity result API requires.
     */
    private val productOrderFilesSelector = registerForActivityResult(productCoverPick, productCoverPick)

    private val projectCoverPick = object : ProjectOrderFilesSelectorPage() {
        override fun onResult(result: ProjectOrderFilesSelectorLaunchResult?) = applyPickedCover(result?.selectedOrderFiles)
    }
    /**
     * Registered as a field like the product selector; both send their result to applyPickedCover.
     */
    private val projectOrderFilesSelector = registerForActivityResult(projectCoverPick, projectCoverPick)

    /** The first picked file becomes the cover of the order whose cover was tapped. */
    private fun applyPickedCover(files: List<Media>?) {
        // Both selectors are opened with a count of 1, so only the first file is used; no file
        // leaves the covers as they were.
        val media = files?.firstOrNull() ?: return
        // A result with no selected order in the view model is dropped.
        val order = viewModel.selectedOrder.value ?: return
        viewModel.replaceCover(order, media)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loads only on a fresh start; after recreation the view model still holds its orders.
        if (savedInstanceState == null) viewModel.loadOrders(args)
        setContent { AppTheme { Page() } }
        // Collected in the activity's lifecycle scope, so each event is handled here and not in
        // the composition.
        lifecycleScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    is Event.ShowToast -> showToast(event.message)
                    // Once every order has been removed, the screen closes without setting a
                    // result.
                    Event.OrdersEmptied -> finish()
                    Event.ImportFinished -> {
                        // The result is set before finish so that the caller receives true.
                        setResult(Activity.RESULT_OK, Intent().also { ActivityNavigator.putResult(it, BooleanResult(true)) })
                        finish()
                    }
                    is Event.PickCoverFromProductOrderFiles -> productOrderFilesSelector.launch(ProductOrderFilesSelectorLaunchArgs(event.orderId, 1))
                    is Event.PickCoverFromProjectOrderFiles -> projectOrderFilesSelector.launch(ProjectOrderFilesSelectorLaunchArgs(event.orderId, 1))
                    else -> Unit
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A true return keeps the screen open; false lets the normal back handling close it.
        if (!viewModel.checkUnsavedChanges()) super.onBackPressed()
    }

    @Composable
    private fun Page() {
        // Import and delete run in this composition's scope, not the activity's.
        val scope = rememberCoroutineScope()
        Column(Modifier.fillMaxSize()) {
            AppTopBar(
                title = { Text("批量导入") },
                navigationIcon = { AppUpIcon(onClick = { if (!viewModel.checkUnsavedChanges()) finish() }) },
            )
            // Weight 1 makes the content fill the space between the top bar and the import button.
            ClosetOrdersMultipleImportPageContent(modifier = Modifier.weight(1f), viewModel = viewModel)
            // The label shows the order count, for example "(3)" for three orders; the button is
            // disabled while there are no orders or a load is running.
            AppButtonLarge(
                text = "导入 (${viewModel.orders.size})",
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                enabled = viewModel.orders.isNotEmpty() && !viewModel.loading.value,
                onClick = { scope.launch { viewModel.multipleImport() } },
            )
        }
        LoadingDialog(visible = viewModel.loading.value)
        // A non-null pendingDelete opens the remove confirmation; dismissing it sets pendingDelete
        // back to null.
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
            // Confirming finishes without setting a result, so the caller never gets true from
            // this path.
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
