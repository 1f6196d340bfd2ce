/*
 * Holds search bar state: an expanded LiveData flag and an int Compose state that only code in
 * this module can write.
 */
package home.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.MutableLiveData

class SearchBarState {

    val expanded: MutableLiveData<Boolean> = MutableLiveData(false)
    private val textLengthState: MutableIntState = mutableIntStateOf(0)

    val textLength: Int
        get() = textLengthState.intValue

    internal fun setTextLength(textLength: Int) {
        textLengthState.intValue = textLength
    }
}
