/*
 * Reacts to a successful heating result by calling the view model's navigateBack.
 */
package com.netease.huajia.product_management

internal class HeatingResultCoroutine(
    private val activity: ProductManagementActivity
) {
    suspend fun run() {
        activity.viewModel.navigateBack()
    }
}
