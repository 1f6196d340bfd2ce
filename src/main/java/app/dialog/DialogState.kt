/*
 * Enumerates four named phases that a dialog's display can pass through.
 */
package app.dialog

enum class DialogState {
    INIT,
    SHOW,
    SHOWN,
    HIDING,
}
