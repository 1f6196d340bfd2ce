package im.emoji

import com.netease.huajia.im_base.model.custommsg.MemeMsgData

/**
 * Every property throws NullPointerException when read, so reading any member of this adapter
 * always fails.
 */
class MemeMsgAdapter : MemeItem {
    override val id: String get() = throw NullPointerException()
    override val url: String get() = throw NullPointerException()
    override val thumbUrl: String get() = throw NullPointerException()
    override val name: String get() = throw NullPointerException()
    override val description: String get() = throw NullPointerException()

    val width: Int get() = throw NullPointerException()
    val mimeType: String get() = throw NullPointerException()
    val height: Int get() = throw NullPointerException()
    val msgData: MemeMsgData get() = throw NullPointerException()
}
