/*
 * Renders a post's text as clickable annotated text in a feed item. Nothing is drawn when the
 * post, its content or its non-blank text is missing; otherwise the caller's content slot is drawn
 * first, followed by the text. Tapping an annotated span dispatches that span's URI, and tapping
 * anywhere else opens the post's detail page.
 */
package home_follow.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.post.generateAnnotatedPostContentString
import app.route.FeedDetailNavigator
import app.category.ListPage
import app.theme.AppTheme
import app.nav.getAppLinkHelper
import com.netease.huajia.home_follow.model.CommunityMessageListPayload
import coreui.CoreActivity
import app.nav.dispatchUri

@Composable
fun PostContent(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit = {},
    post: CommunityMessageListPayload.Post?,
    isExpanded: Boolean,
    isCompact: Boolean
) {
    val context = LocalContext.current

    post ?: return

    val postContent = post.postContent ?: return

    // content() is called only here, so the caller's slot disappears along with blank post text.
    if (postContent.text.isNotBlank()) {
        content()

        val text = postContent.generateAnnotatedPostContentString(
            post.postId,
            AppTheme.colors.primary
        )

        // Compact mode uses bodyLarge with a 23sp line height; otherwise the shared default style
        // is used.
        val textStyle = if (isCompact) {
            MaterialTheme.typography.bodyLarge.copy(lineHeight = 23.sp)
        } else {
            PostContentDefaults.textStyle()
        }

        ClickableText(
            text = text,
            modifier = modifier.fillMaxWidth(),
            style = textStyle.copy(color = MaterialTheme.colorScheme.onSurface),
            overflow = TextOverflow.Ellipsis,
            maxLines = if (isExpanded || !isCompact) 2 else 5,
            onClick = { index ->
                onMarkupClick(text, context, post, index)
            }
        )
    }
}

private fun onMarkupClick(
    text: AnnotatedString,
    context: Context,
    post: CommunityMessageListPayload.Post,
    index: Int
) {
    // getStringAnnotations(index, index) returns the annotations covering the tapped character,
    // and the first one's item is dispatched as a URI; because also returns that annotation, the
    // ?: branch runs only when nothing was tapped on a span.
    text.getStringAnnotations(index, index).firstOrNull()?.also {
        // The cast requires the Compose host to be a CoreActivity, or it throws.
        getAppLinkHelper().dispatchUri(context as CoreActivity, it.item)
    } ?: kotlin.run {
        // A tap outside any annotation opens the post detail page with the DISCOVER_FOLLOWED list
        // page as its source.
        FeedDetailNavigator.open(context, post.postId, ListPage.DISCOVER_FOLLOWED, null)
    }
}
