/*
 * Rewrites the EditText's content after each edit and keeps the cursor at the end; only
 * afterTextChanged does any work.
 */
package app.text4

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Reformats the input into groups of four characters separated by spaces.
 */
class CardNumberFormatWatcher(private val mEditText: EditText) : TextWatcher {

    private var lastLength: Int = 0

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null) {
            return
        }
        // Existing spaces are stripped first so grouping starts from the raw characters, e.g.
        // "1234 56789" becomes "123456789", then "1234 5678 9".
        val origin = s.toString().replace(" ", "")
        val targetBuilder = StringBuilder()
        var count = 0
        for (c in origin) {
            if (count >= 4) {
                count = 0
                targetBuilder.append(" ")
            }
            ++count
            targetBuilder.append(c)
        }
        val target = targetBuilder.toString()
        lastLength = target.length
        // Detach while rewriting the text so this watcher is not re-triggered
        mEditText.removeTextChangedListener(this)
        mEditText.setText(target)
        // The cursor always moves to the end, even when the edit happened in the middle of the
        // text.
        mEditText.setSelection(target.length)
        mEditText.addTextChangedListener(this)
    }
}
