/*
 * Shows each emitted string as a toast in the given context.
 */
package app.invite.ui

import android.content.Context
import app.common.showToast
import kotlinx.coroutines.flow.FlowCollector

class ToastCollector(
    private val context: Context,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        context.showToast(value)
    }
}
