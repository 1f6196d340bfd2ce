/*
 * Shows each collected string as a toast using the stored context.
 */
package app.artworks.ui

import android.content.Context
import app.common.showToast

class ToastCollector(private val context: Context): kotlinx.coroutines.flow.FlowCollector<String> {
    override suspend fun emit(value: String) {
        showToast(context, value)
    }
}
