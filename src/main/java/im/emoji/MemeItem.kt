package im.emoji

/**
 * Common shape of a meme across sources: the server's memes (MemeItemHJ) and those read from messages
 * (MemeMsgAdapter).
 */
interface MemeItem {
    val url: String
    val name: String?
    val description: String
    val mimeType: String
    val width: Int
    val height: Int
    val category: String?
}
