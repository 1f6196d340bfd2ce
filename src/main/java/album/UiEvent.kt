/*
 * Toast events carrying either a string resource id or literal text.
 */
package album

interface UiEvent {
    data class SendToastRes(val msgRes: Int) : UiEvent
    data class SendToastMsg(val msg: String) : UiEvent
}
