package app.text3

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/**
 * Shows in [counterView] how many characters the watched text holds against [maxLength], as "12/100",
 * and hands each new text to [onWordsChanged].
 */
class CounterTextWatcher(
    private val maxLength: Int = 0,
    private val counterView: TextView? = null,
    private val onWordsChanged: (String) -> Unit = {},
) : TextWatcher {

    init {
        counterView?.text = "0/$maxLength"
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        counterView?.text = "${s?.length ?: 0}/$maxLength"
        onWordsChanged(s?.toString().orEmpty())
    }
}
