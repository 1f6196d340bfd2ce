/*
 * Lets callers allow (RUNNING) or pause (STOP) the banner's auto scroll.
 */
package composable.app.banner

public enum class BannerState {
    RUNNING,
    STOP,
}
