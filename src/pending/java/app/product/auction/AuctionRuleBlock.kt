/*
 * Renders a list of auction rules as a vertical stack of cards, choosing for each rule a text,
 * table or question-and-answer layout by its type. AuctionRuleBlock walks the rules in order, and
 * each private renderer wraps its body in AuctionRuleScaffold, which draws the shared tinted
 * rounded card, padding and heading. Colors, alphas and text styles are read from AppTheme and
 * MaterialTheme during composition, so the cards follow the active theme. Data flows one way from
 * the rule list into Text composables, and no state is kept.
 */
package app.product.auction

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import com.netease.huajia.product_detail.R
import com.netease.huajia.products.model.AuctionRule
import compose.withAlpha
import compose.buildHighlightedText

@Composable
fun AuctionRuleBlock(
    modifier: Modifier = Modifier,
    rules: List<AuctionRule>,
) {
    // Cards are stacked 12dp apart, and the caller's modifier applies only to this outer column.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The rule's type decides which list is read. The !! means a TEXT rule with a null
        // textList (and likewise for TABLE or QA) throws a NullPointerException during
        // composition. A rule with a null type emits nothing, so it adds neither a card nor
        // spacing.
        rules.forEach { rule ->
            when(rule.type) {
                AuctionRule.RuleType.TEXT -> TextRuleContent(rule.title, rule.textList!!)
                AuctionRule.RuleType.TABLE -> TableRuleContent(rule.title, rule.tableList!!)
                AuctionRule.RuleType.QA -> QARuleContent(rule.title, rule.qnaList!!)
                null -> {}
            }
        }
    }
}

/**
 * Shared card frame for every rule type; content runs in ColumnScope, so whatever it emits is laid
 * out 6dp below the title and 6dp apart.
 */
@Composable
fun AuctionRuleScaffold(
    modifier: Modifier = Modifier,
    title: String,
    content: @Composable ColumnScope.() -> Unit
) {
    // The caller's modifier comes first, then the background, then the padding, so the 5% tint
    // also covers the 8dp/12dp padding area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = AppTheme.getColors().text.primary.withAlpha(.05f),
                shape = RoundedCornerShape(4.dp)
            )
            .padding(horizontal = 8.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = AppTheme.getColors().text.primary,
            style = AppTheme.getText().title
        )
        content()
    }
}

/**
 * Each entry becomes two rows, a label from R.string.q beside the question and a label from
 * R.string.a beside the answer; the labels use the secondary alpha to set them apart from the
 * text.
 */
@Composable
private fun QARuleContent(title: String, list: List<AuctionRule.QuestionAnswer>) {
    AuctionRuleScaffold(
        title = title
    ) {
        // The 8dp top padding adds to the scaffold's 6dp spacing, giving 14dp between the heading
        // and the first question; entries are then 24dp apart.
        Column(
            modifier = Modifier
                .padding(top = 8.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.Start
        ) {
            list.forEach { qa ->
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Text(
                            text = stringResource(R.string.q),
                            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.getAlpha().secondary),
                            style = AppTheme.getText().title
                        )
                        Text(
                            text = qa.question,
                            color = AppTheme.getColors().text.primary,
                            style = AppTheme.getText().body
                        )
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Text(
                            text = stringResource(R.string.a),
                            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.getAlpha().secondary),
                            style = AppTheme.getText().title
                        )
                        // The explicit 18.5sp lineHeight takes precedence over the body style's
                        // line height, so only answers get this spacing.
                        Text(
                            text = qa.answer,
                            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.getAlpha().primary),
                            style = AppTheme.getText().body,
                            lineHeight = 18.5.sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws a bordered two-column table: a fixed-width label column, a thin vertical separator and a
 * content column, with horizontal dividers between rows.
 */
@Composable
private fun TableRuleContent(title: String, list: List<AuctionRule.TableRule>) {
    AuctionRuleScaffold(
        title = title
    ) {
        Column(
            modifier = Modifier
                .border(.5.dp, AppTheme.getColors().divider.primary, RoundedCornerShape(4.dp))
                .background(MaterialTheme.colors.surface, RoundedCornerShape(4.dp))
        ) {
            list.forEachIndexed { index, item ->
                // Intrinsic height lets the vertical separator span the full row
                Row(
                    modifier = Modifier.height(IntrinsicSize.Min),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The 110dp width includes the 12dp padding on each side, leaving 86dp for the
                    // label text, so long labels wrap instead of widening the column.
                    Text(
                        modifier = Modifier
                            .width(110.dp)
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        text = item.title,
                        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.getAlpha().primary),
                        style = AppTheme.getText().body
                    )
                    Spacer(
                        modifier = Modifier
                            .width(.5.dp)
                            .fillMaxHeight()
                            .background(AppTheme.getColors().divider.primary)
                    )
                    // weight(1f) gives this cell all the width left after the 110dp label and the
                    // 0.5dp separator. Its single highlight string is passed to
                    // buildHighlightedText with a primary-text-color span, while the rest of the
                    // cell keeps onSurface at primary alpha.
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        text = buildHighlightedText(
                            text = item.content,
                            highlightPart = listOf(item.highlight),
                            highlightStyle = SpanStyle(color = AppTheme.getColors().text.primary),
                        ),
                        color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.getAlpha().primary),
                        style = AppTheme.getText().body
                    )
                }
                // Dividers go only between rows: with 3 items, indices 0 and 1 get one and index 2
                // does not, so 2 dividers are drawn. An empty list still draws the bordered box
                // with no rows.
                if (index < list.size - 1) {
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(.5.dp)
                            .background(AppTheme.getColors().divider.primary)
                    )
                }
            }
        }
    }
}

/**
 * Each text rule becomes its own paragraph in body style, 12dp apart, with no label or
 * highlighting.
 */
@Composable
private fun TextRuleContent(title: String, list: List<AuctionRule.TextRule>) {
    AuctionRuleScaffold(
        title = title
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            list.forEach { rule ->
                Text(
                    text = rule.content,
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.getAlpha().primary),
                    style = AppTheme.getText().body
                )
            }
        }
    }
}
