/*
 * Builds styled, tappable text from a string and its entity ranges, and shows it so that tapping
 * an entity opens that entity's link. generateAnnotatedStringByEntries colours each valid range
 * and attaches its uri as a string annotation. ContentText looks up the annotation at the tapped
 * offset, then dispatches that uri or calls onTagMissing.
 */
package feed.cards

import android.app.Activity
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import app.nav.getAppLinkHelper
import app.nav.dispatchUri
import app.theme.AppTheme
import com.netease.huajia.feed_detail.model.FeedTextWithEntries
import kotlin.math.min

object FeedAndCommentTextUtil {
    @Composable
    fun ContentText(
        annotatedContent: AnnotatedString,
        style: TextStyle,
        modifier: Modifier = Modifier,
        overflow: TextOverflow = TextOverflow.Clip,
        maxLines: Int = Int.MAX_VALUE,
        onTagMissing: () -> Unit = {}
    ) {
        val context = LocalContext.current
        ClickableText(
            text = annotatedContent,
            modifier = modifier,
            style = style,
            overflow = overflow,
            maxLines = maxLines,
            onClick = { offset ->
                // Open the link of the entry under the tap, otherwise hand the click on
                val annotation = annotatedContent.getStringAnnotations(offset, offset).firstOrNull()
                if (annotation != null) {
                    // The cast requires the composition's context to be an Activity.
                    getAppLinkHelper().dispatchUri(context as Activity, annotation.item)
                } else {
                    onTagMissing()
                }
            }
        )
    }

    @Composable
    fun generateAnnotatedStringByEntries(
        textWithEntries: FeedTextWithEntries,
        tagColor: Color = AppTheme.colors.primary
    ): AnnotatedString {
        return buildAnnotatedString {
            // Only a carriage return with no newline after it becomes a newline, so "\r\n" is
            // kept. The length does not change, so entity offsets still match.
            append(textWithEntries.text.replace("\r(?!\n)".toRegex(), "\n"))
            textWithEntries.entities?.forEach { entity ->
                if (entity.start < 0 || entity.start >= length) {
                    // Skips an entity that starts outside the text, for example start 10 in a text
                    // of 10 characters.
                    return@forEach
                }
                // Clamps the end to the text. Start 8 with len 5 in 10 characters gives the range
                // 8 to 10.
                val tagEnd = min(entity.start + entity.len, length)
                if (entity.start > tagEnd) {
                    // A negative len makes tagEnd smaller than start, so that entity is dropped.
                    return@forEach
                }
                addStyle(SpanStyle(color = tagColor), entity.start, tagEnd)
                // A null uri still adds an annotation, so a tap on that range takes the dispatch
                // branch rather than onTagMissing.
                addStringAnnotation(
                    "text_with_entries_click_tag",
                    entity.uri ?: "",
                    entity.start,
                    tagEnd
                )
            }
        }
    }
}
