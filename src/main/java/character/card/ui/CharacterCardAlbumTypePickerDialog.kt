/*
 * Shows a bottom-sheet dialog where the user picks one of two album types, Reference or Character,
 * above a line comparing the current album count with the maximum. The chosen type lives in local
 * Compose state that resets to Reference whenever showThisDialog changes. Tapping an option row
 * only updates that state, and the confirm button is the only place that reports the current value
 * through onTypeSelected. Dismissing the sheet or using the title's close action calls
 * setShouldShowToFalse without reporting any type. AlbumTypeOptionRow draws each option and
 * derives all of its colors from the selected flag.
 */
package character.card.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.character_card_base.model.AlbumType
import compose.paddingAllInt
import compose.withAlpha
import app.theme.AppTheme
import app.text.SpacePadder
import app.ui.spacer.FilledWeakSpacer
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import dialog.BottomSheetTitle
import app.button2.AppButtonLarge
import theme.ThemeTokens
import app.interaction.clickableHuajia
import com.netease.huajia.R
import com.netease.huajia.R as Res

/**
 * Renders nothing of its own: showThisDialog is forwarded to BottomSheetDialog, which decides
 * visibility. currentCount and maxCount are only formatted into text here.
 */
@Composable
fun CharacterCardAlbumTypePickerDialog(
    showThisDialog: Boolean,
    setShouldShowToFalse: () -> Unit,
    currentCount: Int,
    maxCount: Int,
    onTypeSelected: (AlbumType) -> Unit
) {
    BottomSheetDialog(
        onDismiss = setShouldShowToFalse,
        show = showThisDialog) {
        // Selection starts over each time the dialog is shown again
        val selectedType = remember(showThisDialog) { mutableStateOf<AlbumType>(AlbumType.Reference) }

        // Both option rows write through this one helper, so at most one type is marked selected
        // at a time.
        fun setSelectedType(albumType: AlbumType) {
            selectedType.value = albumType
        }

        // The confirm button calls onTypeSelected and nothing else, so hiding the sheet after a
        // confirm is up to the caller flipping showThisDialog.
        BottomSheetDialogScaffold(
            topBar = {
                BottomSheetTitle(
                    title = stringResource(R.string.add_work_type_title),
                    onClose = setShouldShowToFalse
                )
            },
            bottomBar = {
                FilledWeakSpacer(false)
                AppButtonLarge(
                    text = stringResource(R.string.confirm),
                    modifier = Modifier.paddingAllInt(12),
                    onClick = {
                        onTypeSelected(selectedType.value)
                    }
                )
            },
            content = {
                Column(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp)
                ) {
                    // Count line: a label followed by the count, both in secondary-alpha caption
                    // text, with 12dp below before the options.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 12.dp)
                    ) {
                        Text(
                            text = stringResource(R.string.album_count_label),
                            color = MaterialTheme.colors.onSurface
                                .withAlpha(AppTheme.textAlphaOnBackground.secondary),
                            style = AppTheme.text.caption
                        )
                        // With currentCount 3 and maxCount 10 this joins "3", the slash padded by
                        // SpacePadder.padWithNarrowSpaces, and "10".
                        Text(
                            text = "$currentCount" + SpacePadder.padWithNarrowSpaces("/") + maxCount,
                            color = MaterialTheme.colors.onSurface
                                .withAlpha(AppTheme.textAlphaOnBackground.secondary),
                            style = AppTheme.text.caption
                        )
                    }
                    // Reference is listed first and matches the default value set in remember.
                    AlbumTypeOptionRow(
                        iconRes = Res.drawable.ic_agent,
                        title = stringResource(R.string.reference_card_title),
                        subtitle = stringResource(R.string.reference_card_description),
                        selected = selectedType.value == AlbumType.Reference,
                        onClick = { setSelectedType(AlbumType.Reference) })
                    // Gap between the two option cards.
                    Spacer(Modifier.height(12.dp))
                    AlbumTypeOptionRow(
                        iconRes = Res.drawable.ic_character_38px,
                        title = stringResource(R.string.character_card_title),
                        subtitle = stringResource(R.string.character_card_description),
                        selected = selectedType.value == AlbumType.Character,
                        onClick = { setSelectedType(AlbumType.Character) }
                    )
                    // Bottom gap so the last card does not touch the confirm bar.
                    Spacer(Modifier.height(16.dp))
                }
            }
        )
    }
}

/**
 * Stateless card for one option: the caller owns the selection and passes selected and onClick, so
 * the row only reflects state and forwards taps.
 */
@Composable
private fun AlbumTypeOptionRow(
    iconRes: Int,
    title: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // A selected row gets primary at 4% alpha as fill and primary at 35% alpha as border, plus a
    // primary title. An unselected row uses the surface color, the theme's primary border token
    // and onSurface text.
    val outerBackgroundFlow = if (selected) MaterialTheme.colors.primary.withAlpha(0.04f) else MaterialTheme.colors.surface;
    val outerBorderColor = if (selected) MaterialTheme.colors.primary.withAlpha(0.35f) else ThemeTokens.colors.border.primary;
    val titleColor = if (selected) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface;

    // Modifier order matters: clip comes before background so the fill follows the 8dp rounded
    // corners, the border is drawn with the same shape, and padding is applied last so the 14
    // units of inset sit inside the clickable, bordered area.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(outerBackgroundFlow)
            .border(0.6.dp, outerBorderColor, RoundedCornerShape(8.dp))
            .clickableHuajia("$title", onClick = onClick)
            .paddingAllInt(14)
    ) {
        // Color.Unspecified leaves the drawable's own colors untouched rather than tinting it.
        // contentDescription is null because the title text already names the option.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.Unspecified
        )
        // weight(1f) gives the text column all leftover width, which pushes the forward icon to
        // the row's right edge.
        Column(modifier = Modifier.weight(1f).padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)) {
            Text(
                text = title,
                style = AppTheme.text.subtitle1.copy(color = titleColor)
            )
            Text(
                text = subtitle,
                modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                color = MaterialTheme.colors.onSurface
                    .withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.caption
            )
        }
        // Decorative forward arrow tinted like the subtitle. It is the same in both states, so
        // only the colors set above change on selection.
        Icon(
            painter = painterResource(Res.drawable.ic_forward),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
        )
    }
}
