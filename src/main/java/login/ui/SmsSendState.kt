/*
 * Tracks the two steps of the SMS dialog's main button.
 */
package login.ui

/**
 * 发短消息最初是个需发短消息的状态，发了短信后变成一个需点确认的状态，点确认按钮后关闭界面。
 */

enum class SmsSendState {
    SEND_STATE,
    CONFIRM_STATE
}
