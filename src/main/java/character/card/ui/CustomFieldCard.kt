/*
 * Renders the character card's custom-field section: a header with an add action, a birthday row,
 * a height input and a reorderable list of the view model's tags. Each tag row is drawn by
 * CustomFieldCard, whose callbacks send edit and delete requests back to the view model with the
 * row's current index. Dragging is handled at list level: the drag-drop state built in
 * CustomFieldBlock reports from/to positions to viewModel.moveTag, and DraggableItem tells each
 * row whether it is being dragged so the row can scale up. All state lives in
 * CharacterCardPublishViewModel; these composables only read it and call into it.
 */
package character.card.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import character.BirthdayUtils
import com.netease.huajia.R
import compose.withAlpha
import com.netease.huajia.R as CommonR
import app.list.DraggableItem
import app.list.listDragGestures
import app.list.rememberListDragDropState
import form.FormNameValueRow
import form.FormTextInputRow
import theme.ThemeTokens as AppTheme
import album.CharacterCardPublishViewModel
import app.interaction.clickableHuajia as appClickable
import character.BirthdayMonthDay
import character.BirthdayUtils.Companion.normalize

/**
 * One tag row with three touch zones side by side. The text column calls onSecondaryClick, the
 * drag icon has no handler, and the trailing icon calls onClick. Callers use onClick to delete and
 * onSecondaryClick to edit, so the names do not match their roles here.
 */
@Composable
private fun CustomFieldCard(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onSecondaryClick: () -> Unit = {},
) {
    val backgroundColor = AppTheme.colors.background.card
    val textColor = MaterialTheme.colors.onSurface
    val hintAlpha = AppTheme.alpha.hint
    // Both the drag and delete icons share this dimmed tint. The edit icon next to the title uses
    // full onSurface instead.
    val iconColor = textColor.withAlpha(AppTheme.alpha.icon)
    // The clip comes before background so the card fill takes the 8.dp rounded corners.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(backgroundColor),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the text take all space left after the two fixed 42.dp icon boxes. The
        // click area covers the padding too, because appClickable is applied before padding.
        Column(
            modifier = Modifier
                .weight(1f)
                .appClickable(
                    "",
                    onClick = {
                        onSecondaryClick()
                    },
                )
                .padding(
                    horizontal = 12.dp,
                    vertical = 16.dp,
                ),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = title,
                    color = textColor,
                    style = AppTheme.typography.title,
                )
                Icon(
                    painter = painterResource(CommonR.drawable.ic_edit),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = MaterialTheme.colors.onSurface,
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            // An empty subtitle shows a localized placeholder in hint alpha. Otherwise the
            // description appears in secondary alpha, cut to two lines with an ellipsis.
            Text(
                text = if (subtitle.isEmpty()) stringResource(R.string.custom_field_empty_hint) else subtitle,
                style = AppTheme.typography.body,
                color = if (subtitle.isEmpty()) textColor.withAlpha(hintAlpha) else textColor.withAlpha(AppTheme.alpha.secondary),
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.fillMaxWidth(),
                maxLines = 2,
            )
        }
        // This box is only a visual handle with no click handler. Drag gestures are attached to
        // the whole LazyColumn in CustomFieldBlock.
        Box(
            modifier = Modifier.width(42.dp),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(CommonR.drawable.ic_drag),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = iconColor,
            )
        }
        // Only this 42.dp box triggers onClick, so a tap on the text never reaches the delete
        // path.
        Box(
            modifier =
                Modifier.width(42.dp)
                    .appClickable(
                        "",
                        onClick = {
                            onClick()
                        },
                    ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(CommonR.drawable.ic_delete),
                contentDescription = stringResource(R.string.custom_field_delete),
                modifier = Modifier.size(16.dp),
                tint = iconColor,
            )
        }
    }
}

/**
 * Shows the birthday parsed from viewModel.intro, or the hint when nothing parses. A tap only sets
 * hasChanges to true and opens nothing.
 */
@Composable
private fun CharacterBirthdayField(viewModel: CharacterCardPublishViewModel) {
    // normalize() can return null, and the safe call then skips parse(), leaving birthday null.
    val birthday: BirthdayMonthDay? =
        viewModel.intro.normalize()?.let {
            it.parse()
        }
    // Uses the 1-based month and day fields in the formatted string, so 3 and 7 are passed as-is,
    // not as 0-based values.
    val birthdayText =
        birthday?.let {
            stringResource(R.string.birthday_month_day, it.month1To12, it.dayOfMonthFrom1)
        }
    val title = stringResource(R.string.birthday_title)
    val hint = stringResource(R.string.birthday_hint)

    FormNameValueRow(
        name = title,
        value = birthdayText,
        modifier =
            Modifier.clip(RoundedCornerShape(8.dp)),
        padding =
            PaddingValues(
                horizontal = 12.dp,
                vertical = 16.dp,
            ),
        hint = hint,
        backgroundColor = AppTheme.colors.background.card,
        onClick = {
            viewModel.hasChanges = true
        },
    )
}

/**
 * Numeric-only input row for height. Its text is read from and written to viewModel.ageText.
 */
@Composable
private fun CharacterHeightField(viewModel: CharacterCardPublishViewModel) {
    // This is the upper bound that the input filter enforces on the parsed digits.
    val maxHeight = viewModel.settingConfig.bodyHeightMax

    FormTextInputRow(
        title = stringResource(R.string.height_title),
        text = viewModel.ageText,
        modifier =
            Modifier.clip(RoundedCornerShape(8.dp)),
        rowPadding =
            PaddingValues(
                horizontal = 12.dp,
                vertical = 16.dp,
            ),
        inputFilter = { originalText, inputText ->
            // 仅保留数字，超过上限时保留原内容
            inputText.filter(Char::isDigit)
                .let {
                    // Example with maxHeight 250 and original "25": typing "2a50" filters to
                    // "250", which is not above 250 and is kept. "2600" parses to 2600 and is
                    // rejected, leaving "25". Empty input gives null and is accepted as "".
                    val number = it.toIntOrNull()
                    if (number != null && number > maxHeight) originalText else it
                }
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        onInputChange = { newValue ->
            viewModel.ageText = newValue
        },
        hint = stringResource(R.string.height_hint),
        backgroundColor = AppTheme.colors.background.card,
        supportingText = "",
        style =
            MaterialTheme.typography.body2.copy(
                color = MaterialTheme.colors.onSurface,
            ),
    )
}

/**
 * Public entry point for the section. The tag list appears only when viewModel.tags has entries.
 */
@Composable
fun CustomFieldBlock(viewModel: CharacterCardPublishViewModel) {
    // The same list state goes to both the drag-drop state and the LazyColumn, so drag offsets
    // match the scroll position.
    val listState = rememberLazyListState()
    // The callback receives the from and to indices while dragging, and viewModel.moveTag reorders
    // tags. Recomposition then shows the new order.
    val dragDropState =
        rememberListDragDropState(listState, 0f) { from, to ->
            viewModel.moveTag(from, to)
        }
    Column(
        modifier =
            Modifier.fillMaxWidth()
                .background(MaterialTheme.colors.surface)
                .padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // 新建自定义分区的按钮区域
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.custom_field_title),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.onSurface,
                style = AppTheme.typography.title,
            )
            // The add label and icon share one click target that calls requestAddTag. The padding
            // sits inside the clickable, so it widens the touch area.
            Row(
                modifier = Modifier.appClickable("", onClick = { viewModel.requestAddTag() })
                    .padding(horizontal = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.add_custom_field),
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.alpha.secondary),
                    style = AppTheme.typography.body,
                )
                // Color.Unspecified applies no tint, so the icon keeps the colors it was drawn
                // with.
                Icon(
                    painter = painterResource(CommonR.drawable.ic_add),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.Unspecified,
                )
            }
        }
        // 角色的生日内容类型块

        CharacterBirthdayField(viewModel)
        // The birthday and height rows sit above the tag list and do not take part in dragging.
        CharacterHeightField(viewModel)

        if (viewModel.tags.isNotEmpty()) {
            // heightIn(max = 1000.dp) gives the list a finite maximum height inside this Column.
            // listDragGestures on the list modifier is what detects the drag.
            LazyColumn(
                modifier =
                    Modifier.fillMaxWidth()
                        .heightIn(max = 1000.dp)
                        .listDragGestures(dragDropState),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Items are keyed by tag name so a row keeps its identity and animation state
                // while it moves between indices.
                itemsIndexed(
                    viewModel.tags,
                    key = { _, tag -> tag.name },
                ) { index, tag ->
                    DraggableItem(
                        dragDropState = dragDropState,
                        index = index,
                    ) { isDragging ->
                        val rowScale =
                            animateFloatAsState(
                                targetValue = if (isDragging) 1.15f else 1.0f,
                                label = "",
                            )
                        // index is the row's position in the current composition. removeTag and
                        // requestEditTag act on that position, so they point at the right tag only
                        // after the list has recomposed following a move. The scale animates
                        // between 1.0 and 1.15 while dragging.
                        CustomFieldCard(
                            title = tag.name,
                            subtitle = tag.description ?: "",
                            modifier = Modifier.scale(rowScale.value),
                            onClick = {
                                viewModel.removeTag(index)
                            },
                            onSecondaryClick = {
                                viewModel.requestEditTag(index)
                            },
                        )
                    }
                }
            }
        }
    }
}
