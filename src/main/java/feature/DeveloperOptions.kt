package feature

/** The settings page's developer-options row. No file holds a developer-options screen, so the row stays hidden. */
object DeveloperOptions {
    fun isEnabled(): Boolean = false
}
