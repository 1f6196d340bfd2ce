/*
 * Launches one post-editing activity in two modes through a single PostEditorArgs type. One mode
 * edits an existing post from its id, type, content and images. The other composes a new post from
 * an optional topic and local media. Each entry point fills only its own group of fields, so in
 * any launch the other group's fields stay null.
 */
package app.route

import android.content.Context
import app.media2.LocalMedia
import com.netease.huajia.core.model.text.TextWithMarkup
import com.netease.huajia.media_manager.model.Media
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

object PostEditorRouter {

    fun openPostEditor(
        context: Context,
        postId: String,
        postType: Int,
        content: TextWithMarkup,
        images: List<Media>,
    ) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.ui.post.edit.PostEditActivity",
            PostEditorArgs(
                postId = postId,
                postType = postType,
                content = content,
                images = images,
            )
        )
    }

    /**
     * Every parameter is optional, so a call with only a context opens the editor with every args
     * field null.
     */
    fun openPostEditorWithMedia(
        context: Context,
        defaultTopic: String? = null,
        localMedia: LocalMedia? = null,
        drawDraftProcessMedia: LocalMedia? = null,
    ) {
        ActivityNavigator.navigate(
            context,
            "com.netease.huajia.ui.post.edit.PostEditActivity",
            PostEditorArgs(
                defaultTopic = defaultTopic,
                localMedia = localMedia,
                drawDraftProcessMedia = drawDraftProcessMedia,
            )
        )
    }

    /**
     * Every field defaults to null so both entry points can share this type, which is why even
     * postType is a nullable Int.
     */
    @Parcelize
    data class PostEditorArgs(
        val defaultTopic: String? = null,
        val localMedia: LocalMedia? = null,
        val drawDraftProcessMedia: LocalMedia? = null,
        val postId: String? = null,
        val postType: Int? = null,
        val content: TextWithMarkup? = null,
        val images: List<Media>? = null,
    ) : ActivityArgs
}
