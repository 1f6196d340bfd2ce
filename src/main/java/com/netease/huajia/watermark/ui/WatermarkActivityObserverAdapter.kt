/*
 * Wraps a plain function as a LiveData Observer that passes each changed value to it. Equality and
 * hashing both delegate to the wrapped function.
 */
package com.netease.huajia.watermark.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class WatermarkActivityObserverAdapter( private val function: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equal only to other observers that are function adapters wrapping an equal function, and
     * hashCode hashes that same function, so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*>) return false
        val otherFunction = if (other is FunctionAdapter) other else return false
        return function == otherFunction.getFunctionDelegate()
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
