/*
 * Lets the user choose orders to import into a closet and routes the choice by count: no selection
 * shows a toast, one order opens the goods editor, and several open the multiple-import page. The
 * ViewModel owns the selection and sends events that can be shown as toasts. Both child pages
 * report back through result callbacks. A successful result from either one is passed to this
 * activity's caller as RESULT_OK, and then this activity finishes.
 */
package com.netease.huajia.closet.ui

import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable

import app.ui.base.BaseActivity

import goods.GoodsSource

import kotlinx.coroutines.launch

import navigation.IntentArgs
import navigation.PageResult

import routes.ClosetRoutes

import screen.ImportSelectorScreen

import app.theme.AppTheme

import app.common.showToast

import viewmodel.ClosetImportSelectorViewModel

class ClosetImportSelectorActivity : BaseActivity() {
    /**
     * The arguments are read on first access. Access fails with an exception if the intent carries
     * no arguments or carries arguments of another type.
     */
    private val intentParams: ClosetRoutes.ImportSelectorArgs by lazy {
        IntentArgs.getArgs(intent)!! as ClosetRoutes.ImportSelectorArgs
    }

    private val viewModel: ClosetImportSelectorViewModel by viewModels()
    /**
     * Each callback object is both the contract and the result callback for its launcher. It holds
     * this activity so it can set the result and finish.
     */
    private val editGoodsCallback by lazy { EditGoodsResultCallback(this) }
    private val multipleImportCallback by lazy { MultipleImportResultCallback(this) }

    private lateinit var editGoodsLauncher: ActivityResultLauncher<ClosetRoutes.EditGoodsArgs>
    private lateinit var multipleImportLauncher: ActivityResultLauncher<ClosetRoutes.MultipleImportArgs>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both launchers are registered in onCreate, before the activity starts, because the
        // Activity Result API requires it. They must be set before confirmImport can be called
        // from the UI.
        editGoodsLauncher = registerForActivityResult(editGoodsCallback, editGoodsCallback)
        multipleImportLauncher = registerForActivityResult(multipleImportCallback, multipleImportCallback)
        setContent {
            ImportSelectorContent(this)
        }
        // The events are collected on uiScope. Of the three event types, only ShowToast has a
        // visible effect; Loading and Success are ignored here.
        uiScope.launch {
            viewModel.events.collect {
                when (val state = it) {
                    is ClosetImportSelectorViewModel.Event.Loading -> {}

                    is ClosetImportSelectorViewModel.Event.Success -> {}

                    is ClosetImportSelectorViewModel.Event.ShowToast -> {
                        showToast(this@ClosetImportSelectorActivity, state.message)
                    }
                }
            }
        }
    }

    @Composable
    private fun ImportSelectorContent(activity: ClosetImportSelectorActivity) {
        AppTheme(dynamicColor = false) {
            ImportSelectorPage(activity)
        }
    }

    @Composable
    private fun ImportSelectorPage(activity: ClosetImportSelectorActivity) {
        ImportSelectorScreen(
            onBackClick = { finishActivity(activity) },
            onConfirmClick = { confirmImport(activity) }
        )
    }

    private fun finishActivity(activity: ClosetImportSelectorActivity) {
        activity.finish()
    }


    /**
     * The selection is read when Confirm is clicked. For example, three selected orders go to the
     * multiple-import page together with the skinId from this activity's arguments.
     */
    private fun confirmImport(activity: ClosetImportSelectorActivity) {
        val result = activity.viewModel.selectedOrders
        if (result.isEmpty()) {
            showToast(
                activity,
                "请先选择需导入的订单"
            )
        } else if (result.size == 1) {
            // The one order is mapped into a single GoodsItem. Its id, user, name, items, count,
            // price and platform come from the order, the source is fixed to HUA_JIA, and the
            // remaining slots are null.
            activity.editGoodsLauncher.launch(ClosetRoutes.EditGoodsFromOrdersArgs(
                skinId = activity.intentParams.skinId,
                goods = listOf(
                    ClosetRoutes.EditGoodsArgs.GoodsItem(
                        null,
                        result[0].orderId,
                        result[0].user,
                        null,
                        result[0].name,
                        result[0].items,
                        result[0].count,
                        result[0].price,
                        GoodsSource.HUA_JIA,
                        null,
                        null,
                        result[0].platform,
                    )
                ),
                isClosetSearchEntry = false
            ))
            return
        } else {
            activity.multipleImportLauncher.launch(
                ClosetRoutes.MultipleImportArgs(skinId = activity.intentParams.skinId, orders = result)
            )
        }
    }

    private class EditGoodsResultCallback(
        private val activity: ClosetImportSelectorActivity
    ) : ClosetRoutes.EditGoodsContract() {
        /**
         * Only an explicit success closes this page. A cancelled or failed edit returns here, so
         * the user can change the selection.
         */
        override fun onActivityResult(result: PageResult?) {
            if (result?.success == true) {
                val intent = Intent()
                // A new PageResult(true) is sent to the caller instead of passing on the child's
                // result.
                IntentArgs.putResult(intent, PageResult(true))
                activity.setResult(RESULT_OK, intent)
                activity.finish()
            }
        }
    }

    private class MultipleImportResultCallback(
        private val activity: ClosetImportSelectorActivity
    ) : ClosetRoutes.MultipleImportContract() {
        /**
         * Behaves the same as the single-order callback: the page closes only on success, and any
         * other outcome keeps the selector open.
         */
        override fun onActivityResult(result: PageResult?) {
            if (result?.success == true) {
                val intent = Intent()
                IntentArgs.putResult(intent, PageResult(true))
                activity.setResult(RESULT_OK, intent)
                activity.finish()
            }
        }
    }
}
