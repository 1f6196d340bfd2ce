/*
 * Enumerates four states an image alert can be in: hidden, loading, succeeded, failed.
 */
package app.dialog

enum class ImageAlertState{
    HIDE,
    LOADING,
    SUCCESS,
    FAIL
}
