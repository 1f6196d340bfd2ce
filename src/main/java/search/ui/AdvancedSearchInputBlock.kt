/*
 * Draws one advanced-search filter block: a header row with an include or exclude icon, the title
 * and an optional tip, then a single text field, then an optional wrapping row of tappable chips.
 * The text is hoisted, so the caller holds inputValue and must feed each edit from
 * onInputValueChange back in, or the field shows no change. Chip taps hand the chip's text to
 * onChipSelected. After each layout, the field's bottom edge in root pixels goes out through
 * onPositioned.
 */
package search.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.widthIn
import app.interaction.clickableHuajia
import app.text2.AppTextField
import com.netease.huajia.R
import app.theme.AppTheme
import compose.withAlpha

/**
 * The experimental opt-in is needed for FlowRow below. The hint default is read from string
 * resources during composition, so it follows the current locale unless the caller passes its own
 * hint.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AdvancedSearchInputBlock(
    title: String,
    type: FilterMode,
    inputValue: String,
    onInputValueChange: (String) -> Unit,
    showHelper: Boolean,
    modifier: Modifier = Modifier,
    hint: String = stringResource(R.string.search_input_hint),
    chips: List<String> = emptyList(),
    onChipSelected: (String) -> Unit = {},
    onPositioned: ((Float) -> Unit)? = null
) {
    // Vertical position of the whole block in the root layout
    var fieldWidthPx by remember { mutableFloatStateOf(0f) }

    // Records the block's top edge in root coordinates. Until the first layout pass it stays 0f.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 12.dp, vertical = 16.dp)
            .onGloballyPositioned { coordinates ->
                fieldWidthPx = coordinates.positionInRoot().y
            }
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Any FilterMode other than INCLUDE gets the exclude icon, not only an explicit
            // exclude value. Color.Unspecified keeps the drawable's own colours instead of tinting
            // it. With contentDescription null, only the title beside the icon is announced.
            Icon(
                painter = if (type == FilterMode.INCLUDE)
                    painterResource(R.drawable.ic_filter_include)
                else
                    painterResource(R.drawable.ic_filter_exclude),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = Color.Unspecified
            )
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                style = AppTheme.text.body2,
                modifier = Modifier
                    .padding(start = 4.dp)
            )

            // The tip appears only when showHelper is true. It sits right after the title, drawn
            // at the secondary text alpha so it reads as weaker than the title.
            if (showHelper) {
                Text(
                    text = stringResource(R.string.search_input_tip),
                    color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    style = AppTheme.text.caption,
                    modifier = Modifier.padding(start = 4.dp)
                )
            }
        }

        Spacer(Modifier.height(16.dp))

        // Focus is held per instance of this block and is written by onFocusChanged on the field
        // below. It starts false and goes back to false if the block leaves composition and
        // returns.
        var isFocused by remember { mutableStateOf(false) }

        // onPositioned receives the sum of this field's root y and its height, both in pixels.
        // For example, 260 + 48 gives 308. It fires on
        // every layout pass that moves or resizes the field, so callers should expect repeated
        // calls.
        AppTextField(
            value = inputValue,
            onValueChange = onInputValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { state ->
                    isFocused = state.isFocused
                }
                .onGloballyPositioned { coordinates ->
                    onPositioned?.invoke(
                        coordinates.positionInRoot().y + coordinates.size.height
                    )
                },
            label = hint,
            valueTextStyle = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurface
            ),
            labelTextStyle = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
            ),
            textPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
            maxLength = 30,
            shape = RoundedCornerShape(4.dp),
            backgroundColor = AppTheme.colors.background
        )

        // With an empty chips list, the FlowRow and its 16dp top padding are both left out, so the
        // block ends at the text field.
        if (chips.isNotEmpty()) {
            // Chips wrap onto a new line once the next one no longer fits the row width, with 12dp
            // between neighbours both across and down.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
            ) {
                // Chips render in list order, and duplicate strings give duplicate chips that each
                // pass the same text to onChipSelected. The background and click modifiers come
                // before padding, so the tinted shape and the tap area both cover the padded
                // label, not just the text. Each tap also passes the fixed label string to
                // clickableHuajia along with the handler.
                chips.forEach { chip ->
                    Text(
                        text = chip,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 12.sp,
                        style = AppTheme.text.caption,
                        modifier = Modifier
                            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f), RoundedCornerShape(4.dp))
                            .clickableHuajia("高级搜索-历史关键词") { onChipSelected(chip) }
                            .padding(horizontal = 10.dp, vertical = 8.dp)
                    )
                }
            }
        }
    }
}
