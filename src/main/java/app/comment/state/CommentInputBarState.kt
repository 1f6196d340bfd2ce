/*
 * Holds the Compose state for a comment input bar: whether the emoji/meme panel is open, a pending
 * delayed-hide flag, the selected meme, focus requesters and a signal flow. expand() opens the
 * panel and clears any pending delayed hide. collapse(true) only raises that flag and leaves the
 * panel open, while collapse(false) closes the panel and clears the flag. showInput and clearFocus
 * both finish by collapsing the panel right away. The state uses mutableStateOf, so composables
 * that read it recompose when it changes.
 */
package app.comment.state

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.util2.ImeDevice
import im.emoji.MemeCategory as BuiltInMemeCategory
import emoji.EmojiBase as MemeCategory
import im.emoji.MemeItem
import app.im.ChatConfig
import kotlinx.coroutines.flow.MutableSharedFlow

class CommentInputBarState {

    /**
     * 表情包/meme包面板是否展开
     */
    private var expandedState by mutableStateOf(false)

    /**
     * 是否等待延迟收起面板
     */
    private var hideDelayedState by mutableStateOf(false)

    /**
     * 除 emoji 和自定义表情外的表情分类
     */
    private val suggestionsState = derivedStateOf { loadSuggestions() }

    /**
     * 当前选中的meme
     */
    var selectedMemeState by mutableStateOf<MemeItem?>(null)
        private set

    fun selectMeme(meme: MemeItem) {
        selectedMemeState = meme
    }

    fun clearSelectedMeme() {
        selectedMemeState = null
    }

    /**
     * EMOJI and CUSTOM_MEME are removed from the configured groups, and every other category is
     * kept in its original order. suggestionsState wraps this in derivedStateOf, so it recomputes
     * when snapshot state read here changes.
     */
    private fun loadSuggestions() =
        ChatConfig.emojiGroups.value.filter { it != BuiltInMemeCategory.EMOJI && it != BuiltInMemeCategory.CUSTOM_MEME }

    val suggestions: List<MemeCategory> get() = suggestionsState.value

    /**
     * 提供队焦点的控制
     */
    val focusRequester = FocusRequester()
    /**
     * This requester exists only when the IME is not blocked. dismissInput uses a null value to
     * decide to clear focus instead.
     */
    val keyboardFocusRequester = if (!ImeDevice.isImeBlocked()) FocusRequester() else null
    val imeSupported = !ImeDevice.isImeBlocked()

    /**
     * Composable方法，判断IME是否弹出
     */
    @OptIn(ExperimentalLayoutApi::class)
    val imeVisible: Boolean
        @Composable get() = WindowInsets.isImeVisible

    /**
     * 面板已展开或键盘已弹出
     */
    val isExpanded: Boolean
        /**
         * Because it reads window insets through imeVisible, this can only be read inside
         * composition.
         */
        @Composable get() = isPanelExpanded || imeVisible

    val isPanelExpanded get() = expandedState

    private fun setExpanded(value: Boolean) {
        expandedState = value
    }

    val isHideDelayed get() = hideDelayedState

    fun setHideDelayed(value: Boolean) {
        hideDelayedState = value
    }

    /**
     * 展开表情包/meme包面板
     */
    fun expand() {
        setExpanded(true)
        // Clearing the flag means an earlier collapse(true) no longer reports a pending hide once
        // the panel is opened again.
        setHideDelayed(false)
    }

    /**
     * 隐藏表情包和meme包面板
     * @param shouldDelayToHide 延迟隐藏
     * */
    fun collapse(shouldDelayToHide: Boolean) {
        // In the delayed case expandedState stays true, and only isHideDelayed records that a hide
        // is pending.
        if (shouldDelayToHide) {
            setHideDelayed(true)
        } else {
            setExpanded(false)
            setHideDelayed(false)
        }
    }

    /**
     * 信号事件流，由 sendSignal 发送
     */
    val events = MutableSharedFlow<Unit>()

    /**
     * With the MutableSharedFlow defaults (no replay, no buffer), emit suspends until current
     * collectors receive the signal, and the signal is lost if nobody is collecting.
     */
    suspend fun sendSignal() {
        events.emit(Unit)
    }

    /**
     * 请求输入框焦点，弹出键盘并收起面板
     */
    fun showInput(keyboard: SoftwareKeyboardController?) {
        // The order is: focus the field, show the keyboard, then close the panel at once with no
        // delay.
        focusRequester.requestFocus()
        keyboard?.show()
        collapse(false)
    }

    /**
     * 清除输入框的焦点并隐藏键盘
     */
    fun dismissInput(
        focusManager: FocusManager,
        keyboard: SoftwareKeyboardController?
    ) {
        // requestFocus returns Unit, so the elvis branch runs only when keyboardFocusRequester is
        // null. When it is not null, focus moves to that requester instead of being cleared.
        keyboardFocusRequester?.requestFocus() ?: focusManager.clearFocus(force = true)
        keyboard?.hide()
    }

    /**
     * 清除键盘和输入框的焦点，并收起自定义表情包和meme包
     */
    fun clearFocus(
        focusManager: FocusManager,
        softwareKeyboardController: SoftwareKeyboardController?
    ) {
        dismissInput(focusManager, softwareKeyboardController)
        collapse(false)
    }
}
