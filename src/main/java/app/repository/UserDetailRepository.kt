/*
 * Holds a rectangular crop setting, the accepted image formats (JPEG and PNG), and a suspending
 * call that forwards profile edits to the artist API and returns the reply's info text.
 */
package app.repository

import com.netease.huajia.api.ArtistApiHolder
import com.netease.huajia.media_manager.model.Media
import app.media3.FileType
import app.nav.CropShape
import app.nav.PhotoCroppingArgs

object UserDetailRepository {
    val cropSpec =
        PhotoCroppingArgs(CropShape.RECTANGLE, 2.toFloat())

    val supportedFormats = listOf(
        FileType.JPEG,
        FileType.PNG
    )

    private val api = ArtistApiHolder.api

    suspend fun modifyUser(
        avatar: String? = null,
        intro: String? = null,
        showWorks: List<Int>? = null,
        showTypeTags: List<String>? = null,
        showStyleTags: List<String>? = null,
        showIpTags: List<String>? = null,
        wallImage: Media? = null,
    ): String? {
        // Each argument left null is passed on as null, and a null wallImage makes every wall
        // field null; otherwise its missing size, width or height is sent as 0.
        return api.modifyUser(
            avatar = avatar,
            intro = intro,
            showWorks = showWorks,
            showTypeTags = showTypeTags,
            showStyleTags = showStyleTags,
            showIpTags = showIpTags,
            wallImageUrl = wallImage?.url,
            wallImageSize = wallImage?.let { it.size ?: 0L },
            wallImageMimeType = wallImage?.let { it.mediaType?.extension ?: "" },
            wallImageWidth = wallImage?.let { it.imageWidth ?: 0 },
            wallImageHeight = wallImage?.let { it.imageHeight ?: 0 },
        ).await().info
    }
}
