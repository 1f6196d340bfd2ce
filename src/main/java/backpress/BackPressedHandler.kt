package backpress

/** A fragment that takes the back press first; true when it handled it. */
interface BackPressedHandler {
    fun handleBackPressed(): Boolean
}
