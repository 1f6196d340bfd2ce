/*
 * Callback that calls toggleSoftInput with the root view of the activity's binding and true.
 */
package com.netease.huajia.ui.chat.contact

internal class BindingRootAnimator(private val activity: ChatActivity) : () -> Unit {
    override fun invoke() {
        toggleSoftInput(getBinding(activity).root, true)
    }
}
