/*
 * Closed set of withdrawal events; SendToast carries the message text.
 */
package wallet.vm

sealed class WithdrawEvent {

    data class SendToast(val msg: String) : WithdrawEvent()

}
