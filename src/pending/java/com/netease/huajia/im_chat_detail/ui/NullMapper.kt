/*
 * A mapper that ignores its argument and always returns null.
 */
package com.netease.huajia.im_chat_detail.ui

object NullMapper : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
