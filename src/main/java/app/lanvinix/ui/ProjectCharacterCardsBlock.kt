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
import form.FormImageAdderGrid
import kotlinx.coroutines.launch
import app.composable.custom.AppTipRow
import app.lanvinix.res.AppString as StringResources
import app.theme.AppTheme
import androidx.compose.ui.res.stringResource

/**
 * Shows the character card picker with its add and remove actions, plus a tip row, once the card
 * config is loaded.
 */
@Composable
fun ProjectCharacterCardBlock(vm: LanviNixViewModel = viewModel()) {
    val characterCardConfig = vm.getCharacterCardConfig()
    // The block stays hidden until the character card config is available
    if (characterCardConfig.value == null) return
    val scope = rememberCoroutineScope()
    val cardItems by remember {
        derivedStateOf {
            // derivedStateOf recomputes the grid sources only when the view model's card list
            // changes, not on every recomposition.
            vm.getCharacterCards().map { item -> CharacterCardSource(url = item.cover.getUrl(), cardName = item.name) }
        }
    }

    Column(
        modifier = Modifier
            .background(AppTheme.colors.surface)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FormImageAdderGrid(
            images = cardItems,
            maxCount = 8,
            title = stringResource(StringResources.character_card_block_title),
            required = true,
            tip = AnnotatedString(stringResource(StringResources.character_card_block_hint)),
            onAdd = {
                vm.getHasSubmitted().value = false
                scope.launch { vm.getEventChannel().emit(PublishEvent.SelectCharacterCard) }
            },
            onRemove = { index ->
                vm.getCharacterCards().remove(vm.getCharacterCards()[index])
            },
            contentPadding = PaddingValues(bottom = 10.dp)
        )
        AppTipRow(
            text = stringResource(StringResources.character_card_block_tip),
            backgroundColor = Color.e(),
            contentPadding = PaddingValues(0.dp)
        )
    }
}
