/*
 * One-off UI messages, carrying either a string resource id or literal text.
 */
package user_detail.vm

sealed class UiEvent {
    data class Resource(val resId: Int) : UiEvent()
    data class Text(val value: String) : UiEvent()
}
