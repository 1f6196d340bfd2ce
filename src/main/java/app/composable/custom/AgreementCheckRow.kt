/*
 * Renders an agreement consent row: a check box inside a bubble, next to a single clickable text
 * that joins a prefix with each agreement's name. The text's layout callback writes shared state
 * that composition reads back: the row's vertical alignment and, for wrapped text, the height of
 * the first line, which positions the check box. Taps are resolved through string annotations,
 * tagged with each agreement's name or with the prefix tag, and sent to the matching callback.
 */
package app.composable.custom

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.button2.AppCheckBox
import app.button2.AppSquareDimens
import common.CommonStrings
import com.netease.huajia.R
import app.theme.AppTheme
import compose.px2DpFloat
import compose.withAlpha
import ui.bubble.ArrowDirection
import ui.bubble.AppBubble
import workflow.model.AgreementWrapper

/**
 * itemWidth serves as the check box's icon padding on every side and as the text's top and bottom
 * padding, so the two move together. checked is not held here, so the caller must flip it in
 * onCheckBoxClicked.
 */
@Suppress("LongParameterList")
@Composable
fun AgreementCheckRow(
    agreements: List<AgreementWrapper>,
    checked: Boolean,
    onCheckBoxClicked: () -> Unit,
    onAgreementClicked: (AgreementWrapper) -> Unit,
    modifier: Modifier = Modifier,
    itemWidth: Dp = 12.dp,
    guidePrefix: String = stringResource(id = R.string.login_agreement_prefix),
    onPrefixClick: () -> Unit = { /*Do nothing*/ },
    bubbleText: String = "",
    showBubble: Boolean = false,
    onBubbleClick: () -> Unit = { /*Do nothing*/ }
) {

    // Starts at Top and is rewritten from onTextLayout. Because it is read during composition,
    // each change recomposes the row with the new alignment.
    val alignmentState = remember { mutableStateOf(Alignment.Top) }
    val alignment = getAlignmentState(alignmentState)

    Row(
        modifier = modifier,
        verticalAlignment = alignment,
        horizontalArrangement = Arrangement.Start
    ) {
        // Keyed on showBubble, so a new value from the caller replaces the state the bubble holds.
        val bubbleState = remember(showBubble) { mutableStateOf(showBubble) }
        val sizeState = remember { mutableStateOf<IntSize?>(null) }
        // Pixel height of the first text line. It is null while the text fits on one line, and
        // then the check box gets no extra offset.
        val offsetState = remember { mutableStateOf<Float?>(null) }
        val checkWidth = AppSquareDimens.padding
        // Full height of the check box including its padding on both sides. With the default 12dp
        // itemWidth, this is checkWidth plus 24dp.
        val checkSpacerWidth = checkWidth + (itemWidth * 2)
        AppBubble(
            bubbleText,
            bubbleState,
            ArrowDirection.TOP_L2R,
            null,
            null,
            arrowOffset = 19.dp,
            onDismissRequest = onBubbleClick
        ) {
            AppCheckBox(
                checked = checked,
                iconPadding = PaddingValues(all = itemWidth),
                modifier = (getOffsetState(offsetState))
                    ?.let { height ->
                        // Center the check box against the first text line
                        val deltaY = (px2DpFloat(height).dp - checkSpacerWidth) / 2
                        // Shifting by itemWidth lines the box up with the text's top padding.
                        // deltaY then centers it on the first line, and it goes negative when the
                        // line is shorter than the box.
                        Modifier.offset(y = itemWidth + deltaY)
                    } ?: Modifier,
                iconSize = checkWidth,
                onClicked = onCheckBoxClicked
            )
        }
        val agreementTextPrefixTag = "agreementGuideTextPrefix"
        val hrefTextColor = MaterialTheme.colorScheme.primary
        val annotatedStringBuilder = AnnotatedString.Builder()
        // The prefix has its own tag so that a tap on it can be told apart from a tap on an
        // agreement.
        annotatedStringBuilder.pushStringAnnotation(agreementTextPrefixTag, guidePrefix)
        annotatedStringBuilder.append(guidePrefix)
        annotatedStringBuilder.pop()

        agreements.forEachIndexed { agreementIndex, agreementWrapper ->
            val tagName = agreementWrapper.name
            // The tag is the agreement's name, so if two agreements share a name, a tap on either
            // resolves to the first of them.
            annotatedStringBuilder.pushStringAnnotation(tagName, agreementWrapper.url)
            annotatedStringBuilder.withStyle(SpanStyle(color = hrefTextColor)) {
                append(tagName)
            }
            annotatedStringBuilder.pop()
            // With three agreements, index 0 is followed by listSeparator, index 1 by
            // lastListSeparator, and index 2 by nothing. A single agreement gets no separator.
            if (agreementIndex != agreements.lastIndex) {
                // Add also separators
                val separator = if (agreementIndex == agreements.lastIndex - 1)
                    stringResource(id = CommonStrings.lastListSeparator)
                else stringResource(id = CommonStrings.listSeparator)
                annotatedStringBuilder.append(separator)
            }
        }
        val annotatedString = annotatedStringBuilder.toAnnotatedString()
        // With the default 12dp itemWidth, this is -8dp. The text then shifts 8dp toward the check
        // box, and its end padding becomes 20dp.
        val textPaddingVertical = 4.dp - itemWidth
        val messageModifier =
            Modifier
                .padding(
                    top = itemWidth,
                    end = itemWidth - textPaddingVertical,
                    bottom = itemWidth
                )
                .offset(
                    x = textPaddingVertical
                )
        val textStyle =
            AppTheme.text.body2
                .copy(
                    color =
                    MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    lineHeight = 17.sp
                )
        // Each layout pass feeds onTextLayout, which updates the alignment and offset states read
        // above. Each tap offset goes to handleAgreementTextClick.
        ClickableText(
            text = annotatedString,
            modifier = messageModifier,
            style = textStyle,
            onTextLayout = { layoutResult ->
                onTextLayout(sizeState, alignmentState, offsetState, layoutResult)
            },
            onClick = { offset ->
                handleAgreementTextClick(
                    agreements,
                    annotatedString,
                    agreementTextPrefixTag,
                    onAgreementClicked,
                    onPrefixClick,
                    offset
                )
            }
        )
    }
}

private fun getAlignmentState(
    alignmentState: MutableState<Alignment.Vertical>
) = alignmentState.value

private fun setAlignmentState(
    alignmentState: MutableState<Alignment.Vertical>,
    value: Alignment.Vertical
) {
    alignmentState.value = value
}

private fun setTextLayout(
    sizeState: MutableState<IntSize?>,
    value: IntSize
) {
    sizeState.value = value
}

private fun getOffsetState(
    offsetState: MutableState<Float?>
) = offsetState.value

private fun setOffsetState(
    offsetState: MutableState<Float?>,
    value: Float?
) {
    offsetState.value = value
}

/**
 * A single line centers the row and clears the stored height. Wrapped text aligns the row to the
 * top and records the first line's height only when none is stored, so later layouts keep that
 * first measurement until the text fits on one line again.
 */
private fun onTextLayout(
    sizeState: MutableState<IntSize?>,
    alignmentState: MutableState<Alignment.Vertical>,
    offsetState: MutableState<Float?>,
    layoutResult: TextLayoutResult
) {
    setTextLayout(sizeState, layoutResult.size)

    if (layoutResult.lineCount == 1) {
        setAlignmentState(alignmentState, Alignment.CenterVertically)
        setOffsetState(offsetState, null)
    } else {
        // More than one line of text: measure the first line once for the check box offset
        setAlignmentState(alignmentState, Alignment.Top)

        if (getOffsetState(offsetState) == null) {
            setOffsetState(offsetState, layoutResult.getLineBottom(0) - layoutResult.getLineTop(0))
        }
    }
}

private fun handleAgreementTextClick(
    agreements: List<AgreementWrapper>,
    annotatedString: AnnotatedString,
    agreementTextPrefixTag: String,
    onAgreementClicked: (AgreementWrapper) -> Unit,
    onPrefixClick: () -> Unit,
    offset: Int
) {

    // Agreements are checked in list order, and the first whose span covers the offset wins. The
    // return stops the same tap from also reaching the prefix callback. Separators carry no
    // annotation, so taps on them do nothing.
    agreements.forEach { agreementWrapper ->
        annotatedString
            .getStringAnnotations(agreementWrapper.name, offset, offset)
            .firstOrNull()
            ?.let {
                onAgreementClicked(agreementWrapper)
                return
            }
    }

    annotatedString
        .getStringAnnotations(agreementTextPrefixTag, offset, offset)
        .firstOrNull()
        ?.let {
            onPrefixClick()
        }
}
