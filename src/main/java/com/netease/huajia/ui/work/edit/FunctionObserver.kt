/*
 * Wraps a Kotlin function as a LiveData Observer; wrappers holding the same function compare equal
 * and hash alike, so observer lookups and removals match by function.
 */
package com.netease.huajia.ui.work.edit

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver <T> (private val function: (T) -> Unit): Observer<T>,
    FunctionAdapter {

    override fun onChanged(t: T) {
        function(t)
    }

    override fun getFunctionDelegate() = function

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    override fun hashCode() = functionDelegate.hashCode()

}
