/*
 * Shows the character card list and sends its three user actions to other screens through
 * activity-result launchers. Each launcher is registered in onCreate with a lazily built callback
 * object that serves as both the contract and the result handler. Create and sort results ask the
 * view model to refresh when they report true. Detail results update a single card in the view
 * model.
 */
package com.netease.huajia.character_card.ui

import album.CharacterCardsViewModel
import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import character.card.ui.CharacterCardsPage
import character.toCharacterCard
import com.netease.huajia.character_card_base.model.CharacterCard
import kotlinx.coroutines.launch
import app.nav.BooleanResult
import app.nav.StringArg
import app.nav.UnitArg
import app.route.CharacterCardNavigator
import app.theme.AppTheme

class CharacterCardsActivity : AlertActivity() {
    private val viewModel: CharacterCardsViewModel by viewModels()

    /**
     * The same object is passed as both the contract and the callback in
     * registerForActivityResult, so one instance launches the screen and receives its result.
     */
    private val createContract by lazy { CreateResultCallback(this) }
    private lateinit var createLauncher: ActivityResultLauncher<CharacterCardNavigator.CharacterCardDetailArgs>

    private class CreateResultCallback(private val activity: CharacterCardsActivity) :
        CharacterCardNavigator.CharacterCardPublishActivityBinding() {
        override fun onActivityResult(result: BooleanResult?) {
            // A null result or a false value counts as no change, so the list refreshes only when
            // the create screen reports true.
            if (result?.value ?: false) {
                activity.coroutineScope.launch {
                    activity.viewModel.requestRefresh()
                }
            }
        }
    }

    private val detailContract by lazy { DetailResultCallback(this) }
    private lateinit var detailLauncher: ActivityResultLauncher<StringArg>

    private class DetailResultCallback(private val activity: CharacterCardsActivity) :
        CharacterCardNavigator.CharacterCardDetailActivityBinding() {
        override fun onActivityResult(result: CharacterCardNavigator.CharacterDetailResult?) {
            // A null characterCardDetail still reaches updateCard as null for that id, leaving the
            // view model to decide what that means.
            if (result != null) {
                activity.viewModel.updateCard(
                    result.characterCardId,
                    result.characterCardDetail?.toCharacterCard()
                )
            }
        }
    }

    private val sortContract by lazy { SortResultCallback(this) }
    private lateinit var sortLauncher: ActivityResultLauncher<UnitArg>

    private class SortResultCallback(private val activity: CharacterCardsActivity) :
        CharacterCardNavigator.CharacterCardSortActivityBinding() {
        override fun onActivityResult(result: BooleanResult?) {
            if (result?.value ?: false) {
                activity.coroutineScope.launch {
                    activity.viewModel.requestRefresh()
                }
            }
        }
    }

    private fun launchCreate() {
        createLauncher.launch(CharacterCardNavigator.CharacterCardDetailArgs())
    }

    private fun launchSort() {
        sortLauncher.launch(UnitArg)
    }

    private fun openDetail(card: CharacterCard) {
        // Only the card id is sent to the detail screen, wrapped in StringArg.
        detailLauncher.launch(StringArg(card.id))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launchers are lateinit and must be registered here, because the Activity Result API
        // requires registration before the activity is started.
        createLauncher = registerForActivityResult(createContract, createContract)
        detailLauncher = registerForActivityResult(detailContract, detailContract)
        sortLauncher = registerForActivityResult(sortContract, sortContract)
        setContent {
            AppTheme {
                CharacterCardsPage(
                    onCreateClicked = { launchCreate() },
                    onSortClicked = { launchSort() },
                    onCharacterCardClicked = { openDetail(it) }
                )
            }
        }
    }
}
