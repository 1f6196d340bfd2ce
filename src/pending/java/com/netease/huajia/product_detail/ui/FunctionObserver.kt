/*
 * Wraps a plain function as a LiveData Observer that forwards each value to it. It also exposes
 * the function as its delegate, so two adapters can be compared by the function they wrap.
 */
package com.netease.huajia.product_detail.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver(
    private val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override val functionDelegate: Function<*>
        get() = function

    /**
     * Equal only to another function-backed observer wrapping an equal function; hashCode uses the
     * same delegate, so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
}
