/*
 * Hands out the activity's ViewModelStore, reading the property again on every invocation instead
 * of caching it.
 */
package com.netease.huajia.product_detail.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class ViewModelStoreProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
