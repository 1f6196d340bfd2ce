/*
 * Joins two conditions into one flat Or, splicing in the terms of any side that is already an Or,
 * with the left side's terms first.
 */
package com.netease.huajia.unified_filter.model

fun Condition.combineOr(other: Condition): Condition.Or = when {
    this is Condition.Or && other is Condition.Or -> Condition.Or(conditions + other.conditions)
    this is Condition.Or -> Condition.Or(conditions + other)
    other is Condition.Or -> Condition.Or(listOf(this) + other.conditions)
    else -> Condition.Or(listOf(this, other))
}
