/*
 * Two kinds exist: finish the page, with a refresh-result flag, or hide the soft keyboard.
 */
package closet.vm

/**
 * 发给 UI 层的一次性事件。
 */
sealed interface UiEvent {
    data class FinishPage(val withRefreshResult: Boolean) : UiEvent
    data object HideSoftKeyboard : UiEvent
}
