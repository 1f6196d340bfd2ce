package app.imaging

import android.text.InputFilter
import android.widget.EditText

/**
 * Keeps a one-line field (a draft's name) to one line: line breaks typed or pasted into it are
 * dropped. No file of the tree holds this helper.
 */
fun EditText.blockNewlines() {
    filters = filters + InputFilter { source, start, end, _, _, _ ->
        val text = source.subSequence(start, end)
        if (text.contains('\n')) text.toString().replace("\n", "") else null
    }
}
