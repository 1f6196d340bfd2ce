/*
 * Calls the view model's navigateBack when run.
 */
package com.netease.huajia.product_management

internal class RefreshCoroutine(
    private val activity: ProductManagementActivity
) {
    suspend fun run() {
        activity.getViewModelOf(activity).navigateBack()
    }
}
