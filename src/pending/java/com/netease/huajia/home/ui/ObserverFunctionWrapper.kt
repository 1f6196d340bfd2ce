/*
 * Wraps a plain function as a LiveData Observer whose equality and hash follow that function, so
 * two wrappers of one function match.
 */
package com.netease.huajia.home.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionWrapper(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function(t)
    }

    override val functionDelegate: Function<*>
        get() = function

    /**
     * Another Observer matches only if it also exposes an equal function delegate; anything else
     * never matches.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*>) {
            if (other !is FunctionAdapter) return false
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
