/*
 * Wraps a click callback as a no-argument function, so invoking the object simply runs that
 * callback.
 */
package com.netease.huajia.ui.chat.contact

class ThirdMoreDialogAction(
    private val onClick:()->Unit
) : Function0<Unit> {
    fun invokeCallback() {
        onClick()
    }

    override fun invoke() {
        invokeCallback()
    }
}
