/*
 * Returns the activity's ViewModelStore on each call, so ViewModels fetched through it share the
 * activity's store.
 */
package com.netease.huajia.product_order_preview

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
