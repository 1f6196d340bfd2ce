/*
 * Measures extra line metrics for text wrapped in FilterTypes. It synthesizes font metrics for an
 * empty last line by laying out a single zero-width char with the last LineHeightSpan. It also
 * derives padding from negative span paddings and from glyphs overflowing the first line's ascent
 * or the last line's descent. Paddings come back as one Long from packPadding, with top in the
 * high half and bottom in the low half, matching PackedIntPair.
 */
package app.linespacing

import android.graphics.Paint
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import app.linespacing.style.LineHeightSpan
import kotlin.math.abs

internal object LineHeightUtils {
    val threadLocalCache = ThreadLocal<LayoutCache>()

    /**
     * A zero-width space gives the empty line a glyph, so the layout produces real line metrics
     * without visible width.
     */
    private const val FAKE_CHAR = "\u200B"

    fun measureFontMetrics(
        textLayout: FilterTypes,
        paint: TextPaint,
        textDir: TextDirectionHeuristic,
        spans: Array<out LineHeightSpan>?
    ): Paint.FontMetricsInt? {
        return buildFontMetrics(textLayout, paint, textDir, spans)
    }

    fun spanPaddingPacked(spans: Array<out LineHeightSpan>): Long {
        return computeSpanPadding(spans)
    }

    fun getLineHeightSpans(textLayout: FilterTypes): Array<out LineHeightSpan>? {
        return findLineHeightSpans(textLayout)
    }

    fun getLayoutPadding(textLayout: FilterTypes): Long {
        return computeLayoutPadding(textLayout)
    }

    private fun buildFontMetrics(
        textLayout: FilterTypes,
        textPaint: TextPaint,
        frameworkTextDir: TextDirectionHeuristic,
        spans: Array<out LineHeightSpan>?
    ): Paint.FontMetricsInt? {
        val lastLineIndex = textLayout.lineCount() - 1
        val isEmptyLine = (
            textLayout.layout().getLineStart(lastLineIndex) == textLayout.layout().getLineEnd(lastLineIndex)
        )
        // Returns null unless the last line is empty and spans exist; only that case needs
        // synthesized metrics.
        if (!isEmptyLine || spans.isNullOrEmpty()) {
            return null
        }
        val fakeCharSequence = SpannableString(FAKE_CHAR)
        val lastSpan = spans.last()
        // True only when the text is a single line and the span itself reports isFirstLine.
        val isFirstLine = lastLineIndex == 0 && lastSpan.isFirstLine()
        fakeCharSequence.setSpan(
            lastSpan.createSpan(
                offset = 0,
                lineEnd = fakeCharSequence.length,
                isFirstLine = isFirstLine
            ),
            0,
            fakeCharSequence.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // A width of Int.MAX_VALUE keeps the single char from wrapping. includePad and
        // fallbackLineSpacing copy the real layout so the metrics match it.
        val fakeLayout = LayoutFactory.obtainLayout(
            charSequence = fakeCharSequence,
            paint = textPaint,
            width = Int.MAX_VALUE,
            start = 0,
            textDir = frameworkTextDir,
            end = fakeCharSequence.length,
            includePad = textLayout.includePad(),
            fallbackLineSpacing = textLayout.fallbackLineSpacing()
        )
        return Paint.FontMetricsInt().apply {
            ascent = fakeLayout.getLineAscent(0)
            descent = fakeLayout.getLineDescent(0)
            top = fakeLayout.getLineTop(0)
            bottom = fakeLayout.getLineBottom(0)
        }
    }

    private fun findLineHeightSpans(textLayout: FilterTypes): Array<out LineHeightSpan>? {
        if (textLayout.text() !is Spanned) return null
        // Non-empty text without LineHeightSpans returns null. Empty text skips this early exit,
        // so it may get an empty array instead.
        if (!SpanUtils.hasSpans(textLayout.text() as Spanned, LineHeightSpan::class.java) &&
            textLayout.text().isNotEmpty()
        ) {
            return null
        }
        return (textLayout.text() as Spanned).getSpans(0, textLayout.text().length, LineHeightSpan::class.java)
    }

    private fun computeSpanPadding(spans: Array<out LineHeightSpan>): Long {
        var topPadding = 0
        var bottomPadding = 0
        // Only negative paddings count, by magnitude, and the largest wins; for example, tops of
        // -3 and -5 with a bottom of 2 give top 5 and bottom 0.
        spans.forEach {
            if (it.topPadding() < 0) {
                topPadding = Math.max(topPadding, abs(it.topPadding()))
            }
            if (it.bottomPadding() < 0) {
                bottomPadding = Math.max(bottomPadding, abs(it.bottomPadding()))
            }
        }
        return if (topPadding == 0 && bottomPadding == 0) {
            zeroPadding
        } else {
            packPadding(topPadding, bottomPadding)
        }
    }

    private fun computeLayoutPadding(textLayout: FilterTypes): Long {
        // No extra padding is computed when the layout already includes font padding or is
        // ellipsized.
        if (textLayout.includePad() || textLayout.isEllipsized()) {
            return zeroPadding
        }
        val paint = textLayout.layout().paint
        val text = textLayout.layout().text
        var rect = measure(paint, text, textLayout.layout().getLineStart(0), textLayout.layout().getLineEnd(0))
        val ascent = textLayout.layout().getLineAscent(0)
        // Ascent and rect.top are both negative above the baseline; for example, ascent -20 and
        // rect.top -24 give 4.
        val topPadding = if (rect.top < ascent) {
            // glyphs reaching above the line ascent need the difference as top padding
            ascent - rect.top
        } else {
            textLayout.layout().topPadding
        }
        // A single-line layout reuses the first line's bounds for the bottom.
        if (textLayout.lineCount() != 1) {
            rect = measure(
                paint,
                text,
                textLayout.layout().getLineStart(textLayout.lineCount() - 1),
                textLayout.layout().getLineEnd(textLayout.lineCount() - 1)
            )
        }
        val descent = textLayout.layout().getLineDescent(textLayout.lineCount() - 1)
        // For example, descent 5 and rect.bottom 8 give a bottom padding of 3. Otherwise the
        // layout's own bottomPadding is used.
        val bottomPadding = if (rect.bottom > descent) {
            rect.bottom - descent
        } else {
            textLayout.layout().bottomPadding
        }
        return if (topPadding == 0 && bottomPadding == 0) {
            zeroPadding
        } else {
            packPadding(topPadding, bottomPadding)
        }
    }

    fun hasEllipsis(layout: Layout, lineIndex: Int): Boolean {
        return layout.getEllipsisCount(lineIndex) > 0
    }

    // line padding is 2 padding packed into one single long so that we avoid creating extra
    // objects just to return 2 paddings
    val zeroPadding = packPadding(0, 0)

    /**
     * Masking bottom to 32 bits stops a negative value from sign-extending into the top half;
     * packPadding(4, 3) reads back as high 4 and low 3.
     */
    fun packPadding(topPadding: Int, bottomPadding: Int): Long =
        PackedIntPair(bottomPadding.toLong() and 0xFFFF_FFFF or topPadding.toLong().shl(32)).packedValue

    /**
     * Maps the ints 0 to 5 onto framework heuristics. Any other value falls back to
     * FIRSTSTRONG_LTR, the same result as 2.
     */
    fun toTextDirectionHeuristic(textDir: Int): TextDirectionHeuristic = when (textDir) {
        0 -> TextDirectionHeuristics.LTR
        1 -> TextDirectionHeuristics.RTL
        2 ->
            TextDirectionHeuristics.FIRSTSTRONG_LTR
        3 ->
            TextDirectionHeuristics.FIRSTSTRONG_RTL
        4 -> TextDirectionHeuristics.ANYRTL_LTR
        5 -> TextDirectionHeuristics.LOCALE
        else -> TextDirectionHeuristics.FIRSTSTRONG_LTR
    }
}
