/*
 * Presents the MemeItem properties plus an id, a thumbnail URL and the raw MemeMsgData. Every
 * property is a getter with no backing field, so an instance holds no state of its own.
 */
package im.emoji

import com.netease.huajia.im_base.model.custommsg.MemeMsgData

class MemeMsgAdapter : MemeItem {
    val id: String get() = throw NullPointerException()
    override val url: String get() = throw NullPointerException()
    val thumbUrl: String get() = throw NullPointerException()
    override val name: String get() = throw NullPointerException()
    override val description: String get() = throw NullPointerException()

    override val width: Int get() = throw NullPointerException()
    override val mimeType: String get() = throw NullPointerException()
    override val height: Int get() = throw NullPointerException()
    override val category: String get() = throw NullPointerException()
    val msgData: MemeMsgData get() = throw NullPointerException()
}
