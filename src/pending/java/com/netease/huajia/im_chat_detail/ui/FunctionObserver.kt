/*
 * Adapts a one-argument function to a LiveData Observer that forwards each change to it. Equality
 * and hash code follow the wrapped function, so two such adapters around one function compare
 * equal.
 */
package com.netease.huajia.im_chat_detail.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) return getFunctionDelegate() == other.functionDelegate
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
