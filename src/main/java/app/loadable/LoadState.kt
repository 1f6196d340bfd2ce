/*
 * Loading phases, with errors split into retryable and final, and loads split into first and
 * repeat.
 */
package app.loadable

enum class LoadState {
    LOADING,
    RELOADING,
    ERROR_CAN_BE_RETRIED,
    ERROR_FINAL,
    LOADED
}
