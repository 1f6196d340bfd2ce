/*
 * Null-tolerant helpers that read a possibly absent badge type.
 */
package app.badge

fun BadgeType?.isRedDot() = this == BadgeType.RED_DOT

fun BadgeType?.displayCount(count: Int?) = if (this == BadgeType.NUMBER && count != null) count else 0
