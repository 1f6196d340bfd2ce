/*
 * A key function that ignores its argument and always returns null.
 */
package com.netease.huajia.ui.chat.contact

object EmptyTabKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
