/*
 * Shows a one-line name input dialog with a row of round color swatches under it, and reports the
 * chosen color and the typed text when the positive action fires. CharacterCardAlbumCreatorDialog
 * holds the selected color in a MutableState and passes it to ColorSelector. A tapped swatch
 * writes into that same state, and the positive callback reads it back. A null color list composes
 * nothing. An empty list shows the dialog with no swatches, and the selection stays null.
 */
package character.card.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dialog.TextInputDialog
import app.interaction.clickableHuajia
import com.netease.huajia.R
import theme.ThemeTokens
import com.netease.huajia.character_card.model.CharacterCardColorParam

@Composable
fun CharacterCardAlbumCreatorDialog(
    visible: Boolean,
    title: String,
    colors: List<CharacterCardColorParam>?,
    onCreateClicked: (CharacterCardColorParam?, String) -> Unit,
    setShouldShowToFalse: () -> Unit
) {
    // This return comes before remember, so while colors is null no dialog is composed, whatever
    // visible says.
    if (colors == null) {
        return
    }
    // The selection starts over from the first color whenever the visibility changes
    val selectedColor = remember(visible) {
        // firstOrNull yields null for an empty list, so onCreateClicked can receive a null color.
        mutableStateOf(colors.firstOrNull())
    }
    // In this code, onCreateClicked is called only from positiveCallback, whose argument is the
    // entered text, passed second.
    TextInputDialog(
        shouldShow = visible,
        title = title,
        maxLength = 25,
        maxLines = 1,
        cancelable = true,
        contentPadding = PaddingValues(vertical = 16.dp),
        setShouldShowToFalse = setShouldShowToFalse,
        positiveCallback = {
            onCreateClicked(selectedColor.value, it)
            setShouldShowToFalse()
        },
        bottomContent = {
            ColorSelector(colors, selectedColor)
        }
    )
}


@Composable
private fun ColorSelector(
    colors: List<CharacterCardColorParam>,
    selectedColor: MutableState<CharacterCardColorParam?>
) {
    // Returning here also hides the color label, so the label never appears without swatches.
    if (colors.isEmpty()) {
        return
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.album_color_label),
            color = ThemeTokens.colors.text.label,
            style = ThemeTokens.typography.caption
        )
        // Swatches wrap to a new line once the row passes 200dp, with 8dp between swatches and 4dp
        // between lines.
        FlowRow(
            modifier = Modifier.widthIn(max = 200.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            for (c in colors) {
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickableHuajia("") {
                            // Every swatch writes into the state owned by the dialog, so the next
                            // positive callback reports this color.
                            selectedColor.value = c
                        }
                        .padding(8.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Outer ring, drawn only for the selected color
                    Box(
                        modifier = Modifier
                            .background(
                                color = if (c.id == selectedColor.value?.id) {
                                    // Selection is matched by id, not by object identity. A
                                    // selected swatch whose color is null uses Color.Unspecified,
                                    // the same value unselected swatches use.
                                    c.color ?: Color.Unspecified
                                } else Color.Unspecified,
                                shape = CircleShape
                            )
                            .size(24.dp)
                    )
                    // This Box is 16dp of fill plus 2dp of border-colored rim on each side, so
                    // 20dp in total. Centered over the 24dp ring, it leaves 2dp of ring showing on
                    // each side when selected.
                    Box(
                        modifier = Modifier
                            .background(
                                color = ThemeTokens.colors.border.primary,
                                shape = CircleShape
                            )
                            .padding(2.dp)
                            .background(
                                color = c.color ?: Color.Unspecified,
                                shape = CircleShape
                            )
                            .size(16.dp)
                    )
                }
            }
        }
    }
}
