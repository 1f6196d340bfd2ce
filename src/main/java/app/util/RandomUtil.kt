package app.util

/** Random names for the editor's cache files. */
object RandomUtil {
    private const val CHARS = "abcdefghijklmnopqrstuvwxyz0123456789"

    fun randomString(length: Int): String = (1..length).map { CHARS.random() }.joinToString("")
}
