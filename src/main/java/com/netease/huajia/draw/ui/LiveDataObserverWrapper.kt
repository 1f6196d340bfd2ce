/*
 * Wraps a one-argument Kotlin function as a LiveData Observer that passes each changed value
 * straight to that function.
 */
package com.netease.huajia.draw.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class LiveDataObserverWrapper(
  private val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {
  
  override fun onChanged(p0: Any?) {
    function.invoke(p0)
  }

  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Equality rests on the wrapped function, so two wrappers around the same lambda count as one
   * observer, and hashCode agrees.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Observer<*> || other !is FunctionAdapter) return false
    return functionDelegate == other.functionDelegate
  }

  override fun hashCode(): Int = functionDelegate.hashCode()
}
