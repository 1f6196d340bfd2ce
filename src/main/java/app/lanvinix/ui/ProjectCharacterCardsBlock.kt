/*
 * Shows the character card images and lets the user add or remove cards, but only once the view
 * model holds a card config. Card covers from vm.characterCards are passed to AppImageAdder as a
 * list of URLs. Adding does not touch that list here: it clears hasSubmitted and sends a
 * SelectCharacterCard event through the view model's channel. Deleting removes the card from
 * vm.characterCards directly. A tip row follows the image adder.
 */
package app.lanvinix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.image.ImageSource2.CharacterCardSource
import app.publish.invitation.LanviNixViewModel
import app.publish.invitation.PublishEvent
import app.image.AppImageAdder
import kotlinx.coroutines.launch
import app.composable.custom.AppTipRow
import app.lanvinix.res.AppString as StringResources
import app.theme.AppTheme
import androidx.compose.ui.res.stringResource

@Composable
fun ProjectCharacterCardBlock(vm: LanviNixViewModel = viewModel()) {
    val characterCardConfig = vm.characterCardConfig
    // The block stays hidden until the character card config is available
    if (characterCardConfig.value == null) return
    val scope = rememberCoroutineScope()
    // Derived state recomputes the URL list only when state read inside it changes. Because map
    // keeps the order of vm.characterCards, an index reported by AppImageAdder points at the same
    // card in both lists.
    val cardItems by remember {
        derivedStateOf {
            vm.characterCards.map { item -> item.cover.url }
        }
    }

    Column(
        modifier = Modifier
            .background(AppTheme.colors.surface)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The adder is capped at 8 images and does nothing on image click. onAdd clears
        // hasSubmitted before sending the event, and the send is launched in the remembered scope
        // because a channel send suspends.
        AppImageAdder(
            values = cardItems,
            maxCount = 8,
            title = AnnotatedString(stringResource(StringResources.character_card_block_title)),
            hints = listOf(stringResource(StringResources.character_card_block_hint)),
            onImageClick = {},
            onAdd = {
                vm.hasSubmitted.value = false
                scope.launch { vm.eventChannel.send(PublishEvent.SelectCharacterCard) }
            },
            onDelete = { index ->
                vm.characterCards.remove(vm.characterCards[index])
            },
            contentPadding = PaddingValues(bottom = 10.dp)
        )
        // The tip has no background colour or padding of its own, so it shows on the column's
        // surface and uses the column's 12 dp horizontal inset.
        AppTipRow(
            tip = stringResource(StringResources.character_card_block_tip),
            background = Color.Unspecified,
            padding = PaddingValues(0.dp)
        )
    }
}
