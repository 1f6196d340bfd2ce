/*
 * Adapts a list and a per-element function into an index-to-value function for lazy lists.
 */
package com.netease.huajia.ui.chat.contact

class TabKeyProvider<T>(
    private val keyOf: (T) -> Any?,
    private val dataProvider: List<T>,
) :
    (Int) -> Any? {
    /**
     * An out-of-range index throws from the list lookup.
     */
    fun keyAt(i: Int): Any? {
        return keyOf.invoke(dataProvider[i])
    }

    override fun invoke(index: Int): Any? {
        return keyAt(index)
    }
}
