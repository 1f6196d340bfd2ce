/*
 * Immutable entry pairing an integer id with display text and a unit label.
 */
package rangepicker

internal data class SelectorItem(
    val id: Int,
    val value: String,
    val unit: String, // 单位描述
)
