/*
 * Holds ready-made Compose content lambdas that preview the tip-with-blue-dot layout and its inner
 * tip helpers. Four private lambdas each fill a ColumnScope slot with one helper call: stageTips,
 * tipWithAction with and without an action, and tipWithTwoActions. columnPreview passes each of
 * them as the content of its own TipWithBlueDot.
 */
package app.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import app.theme.AppTheme

object TipBlockWithDotSingletons {
    /**
     * These two are empty slot bodies for callers that need RowScope or ColumnScope content that
     * draws nothing; because they live in an object, every access returns the same lambda
     * instance.
     */
    val boxPreview: @Composable RowScope.() -> Unit = {}
    val emptyPreview: @Composable ColumnScope.() -> Unit = {}
    /**
     * The first string is much longer than the second, so the preview shows a long entry next to a
     * short one.
     */
    private val blueDotTextPreview: @Composable ColumnScope.() -> Unit =
        { stageTips(listOf(
            "请尽快确认买家约稿要求，点击下方确认接单按钮正式开始合作点击下方确认接单按钮正式开始合作",
            "未接单前，请勿将稿件提前发送给买家"
        )) }

    private val blueDotTextPreviewTwo: @Composable ColumnScope.() -> Unit = {
        tipWithAction(AnnotatedString("请尽快确认买家约稿要求，点击下方确认哈哈哈"), "终止订单", onClick = {})
    }

    /**
     * A null second argument with no onClick shows tipWithAction with no action label.
     */
    private val blueDotTextPreviewThree: @Composable ColumnScope.() -> Unit = {
        tipWithAction(AnnotatedString("请尽快确认买家约稿要求，点击下方确认哈哈哈"), null)
    }

    private val blueDotTextPreviewFour: @Composable ColumnScope.() -> Unit = {
        tipWithTwoActions("仍需修改", "通过节点")
    }

    // Preview of all tip variants stacked in a full-width column
    private val columnPreview: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().background(AppTheme.colors.background)
        ) {
            // All four calls pass identical text, so any visible difference between them comes
            // from the content slot or showBlueDot.
            TipWithBlueDot(
                "您可以主动联系卖家询问情况，若联系不上卖家您可无责任取消订单。",
                content = blueDotTextPreview
            )
            TipWithBlueDot(
                "您可以主动联系卖家询问情况，若联系不上卖家您可无责任取消订单。",
                content = blueDotTextPreviewTwo
            )
            TipWithBlueDot(
                "您可以主动联系卖家询问情况，若联系不上卖家您可无责任取消订单。",
                content = blueDotTextPreviewThree
            )
            // Only this variant sets showBlueDot, so the stack shows both the plain and
            // blue-dot styles.
            TipWithBlueDot(
                "您可以主动联系卖家询问情况，若联系不上卖家您可无责任取消订单。",
                showBlueDot = true,
                content = blueDotTextPreviewFour
            )
        }
    }
}
