package app.text2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import app.layout.MeasureViewSizes
import java.util.UUID

@Composable
fun AppInlineText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    fontSize: TextUnit = TextUnit.Unspecified,
    leadingAlignment: PlaceholderVerticalAlign = PlaceholderVerticalAlign.Center,
    trailingAlignment: PlaceholderVerticalAlign = PlaceholderVerticalAlign.Center,
    leading: @Composable (() -> Unit)? = null,
    trailing: @Composable (() -> Unit)? = null,
) {
    // This overload has no maxLines, so it always takes the multi-line inline path.
    AppInlineText(
        text = AnnotatedString(text),
        modifier = modifier,
        color = color,
        style = style,
        fontSize = fontSize,
        leading = leading,
        trailing = trailing,
        leadingAlignment = leadingAlignment,
        trailingAlignment = trailingAlignment
    )
}

@Composable
fun AppInlineText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    fontSize: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    leadingAlignment: PlaceholderVerticalAlign = PlaceholderVerticalAlign.Center,
    trailingAlignment: PlaceholderVerticalAlign = PlaceholderVerticalAlign.Center,
    leading: @Composable (() -> Unit)? = null,
    trailing: @Composable (() -> Unit)? = null
) {
    Box(modifier = modifier) {
        // A single line uses a Row instead of inline placeholders, so the leading and trailing
        // slots stay visible when the text is cut short.
        if (maxLines == 1) {
            SingleLineWithTrailing(
                text = text,
                color = color,
                style = style,
                overflow = overflow,
                onTextLayout = onTextLayout,
                leading = leading,
                trailing = trailing,
                leadingAlignment = leadingAlignment,
                trailingAlignment = trailingAlignment
            )
        } else {
            // Every other maxLines value, including the Int.MAX_VALUE default, places the slots
            // inline so they flow with the text.
            MultiLineInlineText(
                text = text,
                color = color,
                fontSize = fontSize,
                maxLines = maxLines,
                overflow = overflow,
                onTextLayout = onTextLayout,
                style = style,
                leading = leading,
                trailing = trailing,
                leadingAlignment = leadingAlignment,
                trailingAlignment = trailingAlignment
            )
        }
    }
}

@Composable
private fun MultiLineInlineText(
    text: AnnotatedString,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    fontSize: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    onTextLayout: (TextLayoutResult) -> Unit = {},
    leadingAlignment: PlaceholderVerticalAlign = PlaceholderVerticalAlign.Center,
    trailingAlignment: PlaceholderVerticalAlign = PlaceholderVerticalAlign.Center,
    leading: @Composable (() -> Unit)? = null,
    trailing: @Composable (() -> Unit)? = null
) {
    var density = LocalDensity.current
    // Random keys are remembered so they stay the same across recompositions and cannot clash with
    // an inline-content id already present in the caller's AnnotatedString.
    var firstIdx = remember { UUID.randomUUID().toString() }
    var secondIdx = remember { UUID.randomUUID().toString() }
    var slotText = buildAnnotatedString {
        if(leading != null) {
            // The single space is the alternate text for the placeholder, so the slot takes one
            // character position at the start of the text.
            appendInlineContent(firstIdx, " ")
        }
        append(text)
        if(trailing != null) {
            // The trailing slot sits after the last character, so with maxLines and an ellipsis it
            // can be cut off together with the end of the text.
            appendInlineContent(secondIdx, " ")
        }
    }
    val slotMap = buildMap<String, @Composable (() -> Unit)> {
        if(leading != null) {
            this[firstIdx] = leading
        }
        if(trailing != null) {
            this[secondIdx] = trailing
        }
    }

    // The slots are measured first so the inline placeholders can take their sizes
    MeasureViewSizes(
        viewsToMeasure = slotMap,
        content = { measuredSizeMap ->
            val inlineContentMap = buildMap<String, InlineTextContent> {
                if(leading != null) {
                    // A slot with no measured size falls back to 0.sp on both axes, so it takes no
                    // room until a size is known.
                    this[firstIdx] = InlineTextContent(
                        placeholder = Placeholder(
                            width = measuredSizeMap[firstIdx]?.let { density.run { it.width.toSp() } } ?: 0.sp,
                            height = measuredSizeMap[firstIdx]?.let { density.run { it.height.toSp() } } ?: 0.sp,
                            placeholderVerticalAlign = leadingAlignment
                        ),
                        children = {
                            leading()
                        }
                    )
                }
                if(trailing != null) {
                    this[secondIdx] = InlineTextContent(
                        placeholder = Placeholder(
                            width = measuredSizeMap[secondIdx]?.let { density.run { it.width.toSp() } } ?: 0.sp,
                            height = measuredSizeMap[secondIdx]?.let { density.run { it.height.toSp() } } ?: 0.sp,
                            placeholderVerticalAlign = trailingAlignment
                        ),
                        children = {
                            trailing()
                        }
                    )
                }
            }

            Text(
                text = slotText,
                color = color,
                lineHeight = fontSize,
                overflow = overflow,
                maxLines = maxLines,
                inlineContent = inlineContentMap,
                onTextLayout = onTextLayout,
                style = style
            )
        }
    )
}


@Composable
private fun SingleLineWithTrailing(
    text: AnnotatedString,
    color: Color,
    style: TextStyle,
    overflow: TextOverflow,
    onTextLayout: (TextLayoutResult) -> Unit,
    leading: @Composable (() -> Unit)?,
    trailing: @Composable (() -> Unit)?,
    leadingAlignment: PlaceholderVerticalAlign = PlaceholderVerticalAlign.Center,
    trailingAlignment: PlaceholderVerticalAlign = PlaceholderVerticalAlign.Center
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if(leading != null) {
            // The Row's own centering is overridden per slot, so each slot follows its
            // PlaceholderVerticalAlign value.
            Box(
                modifier = Modifier.align(horizontalAlignmentOf(leadingAlignment)),
                contentAlignment = Alignment.TopStart,
                propagateMinConstraints = false
            ) {
                leading()
            }

        }
        // weight(1f, fill = false) lets the text shrink to leave room for the trailing slot, while
        // short text keeps its natural width and the trailing slot stays right next to it.
        Text(
            text = text,
            modifier = Modifier
                .weight(
                    1f,
                    fill = false
                ),
            color = color,
            overflow = overflow,
            maxLines = 1,
            onTextLayout = onTextLayout,

            style = style
        )

        if(trailing != null) {
            Box(
                modifier = Modifier.align(horizontalAlignmentOf(trailingAlignment)),
                contentAlignment = Alignment.TopStart,
                propagateMinConstraints = false
            ) {
                trailing()
            }

        }
    }
}

// Maps a placeholder alignment onto the row's vertical alignment
private fun horizontalAlignmentOf(mode: PlaceholderVerticalAlign) = when (mode) {
    // Top and TextTop both go to the top of the row, because a Row has no text-line metrics to
    // tell them apart.
    PlaceholderVerticalAlign.Top,
    PlaceholderVerticalAlign.TextTop -> Alignment.Top
    PlaceholderVerticalAlign.Center,
    PlaceholderVerticalAlign.TextCenter -> Alignment.CenterVertically
    PlaceholderVerticalAlign.Bottom,
    PlaceholderVerticalAlign.TextBottom,
    PlaceholderVerticalAlign.AboveBaseline -> Alignment.Bottom
    else -> Alignment.CenterVertically
}
