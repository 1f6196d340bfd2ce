/*
 * Turns a numeric index into mapper applied to the item at that index in items.
 */
package com.netease.huajia.im_chat_detail.ui

class IndexedMapper(
    private val mapper: (Any?) -> Any?,
    private val items: List<Any>
) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = mapAt((it as Number).toInt())

    fun mapAt(index: Int): Any? = mapper(items[index])
}
