/*
 * Singleton function that ignores its argument and always returns null.
 */
package home_follow.ui

private object NullFunction : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
