/*
 * Hides the soft keyboard for the view's window, either at once or after a delay posted to the
 * main looper.
 */
package com.netease.huajia.im_chat_detail.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager

fun View.hideKeyboard(shouldDelay: Boolean = false, delayMillis: Long = 100) {
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    val action = {
        if (inputMethodManager?.isActive == true) {
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    if (shouldDelay) {
        Handler(Looper.getMainLooper()).postDelayed(action, delayMillis)
    } else {
        action.invoke()
    }
}
