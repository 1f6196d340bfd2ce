package extensions

import android.view.View
import android.widget.EditText
import ui.util.hideKeyboard
import ui.util.showKeyboard

/** Shows the view when [visible], else takes it out of the layout. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Raises the soft keyboard while the field has focus and puts it away when the focus leaves. */
fun EditText.setupSoftInput() {
    setOnFocusChangeListener { _, hasFocus ->
        if (hasFocus) showKeyboard(context, this) else hideKeyboard(this)
    }
}

/** Puts the soft keyboard away from this field. */
fun EditText.hideKeyboards() = ui.util.hideKeyboards(this)
