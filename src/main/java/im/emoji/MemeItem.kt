package im.emoji

/**
 * Common shape of a meme across sources; thumbUrl is shown in grids, url when sent.
 */
interface MemeItem {
    val id: String
    val url: String
    val thumbUrl: String
    val name: String
    val description: String
}
