/*
 * Groups photos under a name with a count and a cover photo; the type can mark the ALL folder.
 */
package app.album

data class PhotoFolder(
    val name: String,
    val count: Int,
    val cover: AlbumPhoto,
    val type: PhotoFolderType? = null
) {
    enum class PhotoFolderType {
        ALL
    }
}
