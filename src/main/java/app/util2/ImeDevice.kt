package app.util2

import android.content.Context
import android.view.inputmethod.InputMethodManager

/** Whether the device has a soft keyboard to show: with no input method enabled, input can't take the keyboard. */
object ImeDevice {
    fun isImeBlocked(): Boolean {
        val imm = AppContext.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        return imm == null || imm.enabledInputMethodList.isEmpty()
    }
}
