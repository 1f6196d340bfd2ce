/*
 * Turns an anonymity mode into its Chinese display label, and null into an empty string.
 */
package anonymity

fun AnonymityMode?.toDisplayLabel(): String = when (this) {
    null -> ""
    AnonymityMode.ANONYMOUS -> "匿名"
    AnonymityMode.NON_ANONYMOUS -> "实名"
}
