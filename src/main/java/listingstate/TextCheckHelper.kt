package listingstate

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.textcheck.TextCheckResult
import app.textcheck.TextCheckScene
import kotlinx.coroutines.CoroutineScope

/** A listing text the helper is told about. */
sealed class TextInput(val scene: TextCheckScene, val text: String) {
    class Title(text: String) : TextInput(TextCheckScene.PRODUCT_NAME, text)
    class Description(text: String) : TextInput(TextCheckScene.PRODUCT_DESC, text)
}

/**
 * Holds the listing texts' check finding and its dialog. The build holds no text-check service, so no
 * finding is ever set and [check] lets every text through.
 */
class TextCheckHelper(@Suppress("UNUSED_PARAMETER") scope: CoroutineScope) {
    var result: TextCheckResult? by mutableStateOf(null)
        private set
    private var dialogVisible by mutableStateOf(false)

    fun isDialogVisible() = dialogVisible

    fun dismiss() {
        dialogVisible = false
    }

    /** An edit clears a finding about that field. */
    fun onTextChanged(input: TextInput) {
        if (result?.scene == input.scene) result = null
    }

    /** True (and the dialog shown) while a finding stands. */
    fun check(@Suppress("UNUSED_PARAMETER") context: Context, @Suppress("UNUSED_PARAMETER") title: String, @Suppress("UNUSED_PARAMETER") description: String): Boolean {
        if (result == null) return false
        dialogVisible = true
        return true
    }
}
