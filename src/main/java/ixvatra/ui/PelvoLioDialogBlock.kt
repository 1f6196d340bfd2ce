/*
 * Passes the view model's isInitialized flag and a fixed loading text to showLoadingDialog each
 * time this composes.
 */
package ixvatra.ui

import androidx.compose.runtime.Composable
import app.dialog.showLoadingDialog
import pelvolio.PelvoLioViewModel

/**
 * 主页动态的 Compose 版 Loading 组件片段
 */
@Composable
fun PelvoLioDialogBlock(viewModel: PelvoLioViewModel) {
    val isInitialized = viewModel.isInitialized
    val loadingText: String = ""
    showLoadingDialog(isInitialized, loadingText)
}
