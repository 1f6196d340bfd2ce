/*
 * Holds the data for one entrance block on the user detail page: its header text, an image loading
 * scene and the entries listed in it.
 */
package user_detail.ui

import app.image2.LoadingScene
import androidx.compose.ui.text.AnnotatedString
import com.netease.huajia.media_manager.model.Media

data class UserStuffsEntranceBlockData(
    val title: String,
    val description: String,
    val imageLoadingScene: LoadingScene,
    val items: List<Item>,
) {
    /**
     * Each entry pairs an id and name with styled value text and a cover image.
     */
    data class Item(
        val id: String,
        val name: String,
        val value: AnnotatedString,
        val cover: Media,
    )
}
