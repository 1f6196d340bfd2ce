/*
 * Adapts a lambda to a LiveData Observer; equality and hashing follow the wrapped function, so
 * separate wrappers around the same lambda count as the same observer.
 */
package com.netease.huajia.user_detail.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): kotlin.Function<*> = function

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter)
            getFunctionDelegate() == other.getFunctionDelegate()
        else false
    }

    override fun hashCode(): Int  = getFunctionDelegate().hashCode()
}
