/*
 * Builds styled text for reply threads: a header naming the sender and, if present, the receiver,
 * and body text in which markup ranges become clickable links. Each name gets a per-user colour
 * with a theme-aware fallback from resolveNameColor, which buildReplyText applies as foreground
 * spans. buildLinkedText attaches LinkSpan instances that report each markup's url to the caller.
 */
package app.post

import android.content.Context
import android.content.res.Configuration
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import color.ColorParser
import com.netease.huajia.core.model.text.TextMarkup
import com.netease.huajia.core.model.user.BasicUser
import res.ColorRes

object ReplyHeaderBuilder {
    private val defaultColorRes = ColorRes.defaultNameColor
    private fun resolveColor(context: Context, colorRes: Int): Int {
        return ContextCompat.getColor(context, colorRes)
    }

    /**
     * In dark mode the dark hex is preferred, falling back to the light one; in light mode only
     * the light hex counts. A missing or unparseable value yields the default colour resource.
     */
    private fun resolveNameColor(context: Context, user: BasicUser?): Int {
        val isDarkMode = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val colorHex = if (isDarkMode) {
            user?.nameColorDarkHex ?: user?.nameColorHex
        } else {
            user?.nameColorHex
        }
        return ColorParser.parseColorOrNull(colorHex) ?: resolveColor(context, defaultColorRes)
    }

    fun buildReplyText(
        context: Context,
        from: BasicUser? = null,
        to: BasicUser? = null,
        @ColorInt replyColor: Int = -1,
    ): SpannableString {
        // Both colours are resolved even when to is null, and a null user gets the default colour.
        val fromNameColor = resolveNameColor(context, from)
        val toNameColor = resolveNameColor(context, to)

        val fromName = from?.name.orEmpty()
        val toName = to?.name.orEmpty()
        // With no receiver, the result is just the sender's name and a full-width colon, with only
        // the name coloured.
        return if (to == null) {
            val spannableString = SpannableString("$fromName：")
            spannableString.setSpan(
                ForegroundColorSpan(fromNameColor),
                0,
                fromName.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString
        } else {
            val spannableString = SpannableString("$fromName 回复了 $toName：")
            // " 回复了" spans 4 chars after the sender's name; the receiver's name starts one space later
            if (replyColor != -1) {
                spannableString.setSpan(
                    ForegroundColorSpan(replyColor),
                    fromName.length,
                    fromName.length + 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spannableString.setSpan(
                ForegroundColorSpan(fromNameColor),
                0,
                fromName.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(toNameColor),
                fromName.length + 5,
                fromName.length + 5 + toName.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString
        }
    }

    fun buildLinkedText(
        content: String,
        linkColor: Int,
        entities: List<TextMarkup>,
        onnClickListener: (String) -> Unit
    ): SpannableStringBuilder {
        val spannableBuilder = SpannableStringBuilder(content)
        for (textMarkup in entities) {
            val clickableSpan = LinkSpan(onnClickListener, textMarkup, linkColor)
            val start = textMarkup.start
            val end = textMarkup.start + textMarkup.len
            // Markup that reaches past the content is skipped rather than clipped.
            if (start <= spannableBuilder.length && end <= spannableBuilder.length) {
                spannableBuilder.setSpan(
                    clickableSpan,
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        // The space is appended after the spans are set, so it belongs to no link.
        spannableBuilder.append(" ")
        return spannableBuilder
    }

    /**
     * A clickable span that reports its markup's url, or an empty string when the markup has none.
     */
    class LinkSpan(
        private val onClickListener: (String) -> Unit,
        private val markup: TextMarkup,
        @param:ColorInt private val linkColor: Int
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            onClickListener(markup.url ?: "")
        }

        /**
         * Not calling super drops ClickableSpan's default underline, so links show only linkColor.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = linkColor
        }
    }
}
