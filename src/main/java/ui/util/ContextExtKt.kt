package ui.util

import android.content.Context
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import coreui.CoreActivity

fun Float.dpToPx(context: Context): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        context.resources.displayMetrics
    )
}

fun screenHeight(context: Context): Int {
    return context.resources.displayMetrics.heightPixels
}

fun screenWidth(context: Context): Int {
    return context.resources.displayMetrics.widthPixels
}

/** [screenWidth] as a property of the context, as the view code reads it. */
val Context.screenWidth: Int
    get() = screenWidth(this)

/** [screenHeight] as a property of the context. */
val Context.screenHeight: Int
    get() = screenHeight(this)

fun activityWidth(activity: CoreActivity): Int {
    // Uses the width of the display the activity's window is on.
    return activity.windowManager.defaultDisplay.width
}

fun hideKeyboard(editText: EditText?) {
    // Does nothing for a null EditText.
    if (editText != null && editText.context != null) {
        val imm =
            editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            // Hiding uses the window token, so the call has no effect if the view is detached.
            imm.hideSoftInputFromWindow(editText.applicationWindowToken, 0)
        }
    }
}

/** Puts the cursor after the field's last character. */
fun EditText.moveCursorToEnd() {
    setSelection(length())
}

fun hideKeyboards(vararg editTexts: EditText?) {
    editTexts.forEach(::hideKeyboard)
}

/**
 * Focus is requested first, because SHOW_IMPLICIT only works for a focused view.
 */
fun showKeyboard(context: Context?, editText: EditText?) {
    if (context != null) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        editText?.let {
            it.requestFocus()
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}

/** The given size in whole pixels at the current density. */
@Composable
fun dpToPx(dp: Dp): Int = with(LocalDensity.current) { dp.roundToPx() }
