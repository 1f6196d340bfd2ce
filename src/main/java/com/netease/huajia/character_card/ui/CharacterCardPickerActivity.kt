/*
 * Shows a dialog for picking character cards from a paged grid and returns the chosen cards to the
 * caller as an OK result. onCreate registers the card-creation result callback, passes the scene
 * from the intent args to the view model, then composes the dialog. The view model's
 * isPagingEnabled flag controls closing: both dismissal and selection set it to false, and an
 * effect that watches it finishes the activity. A successful creation result emits on the view
 * model's refresh trigger, and LoadingCollector turns each emission into a scroll to the top plus
 * a paging refresh.
 */
package com.netease.huajia.character_card.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.LaunchedEffect
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.alert.AlertActivity
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.route.CharacterCardNavigator
import app.theme.AppTheme
import album.CharacterCardListViewModel
import character.card.ui.CharacterCardPickerDialog
import com.netease.huajia.character_card_base.model.CharacterCard

class CharacterCardPickerActivity : AlertActivity() {

    private val viewModel by viewModels<CharacterCardListViewModel>()

    /**
     * The args are read from the intent on first access. The force-unwrap throws if getArgs
     * returns null, which first happens at the scene assignment in onCreate.
     */
    private val args by lazy(IntentArgsSupplier(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate, before the activity starts. The same listener object
        // acts as both the contract and the result callback.
        createLauncher = registerForActivityResult(createContract, createContract)
        viewModel.projectEditType = args.scene
        setContent {
            AppTheme {
                val list = viewModel.pagingFlow.collectAsLazyPagingItems()
                val listState = rememberLazyGridState()
                CharacterCardPickerDialog(
                    shouldShow = viewModel.isPagingEnabled,
                    setShouldShowToFalse = {
                        viewModel.isPagingEnabled = false
                    },
                    characterCards = list,
                    scene = args.scene,
                    selectedCharacterCards = args.selectedCharacterCard,
                    maxCount = args.selectableCountMax,
                    gridState = listState
                ) {
                    // The result is set before the flag is cleared, so the finish triggered by the
                    // effect below returns these cards. A plain dismissal never sets a result, so
                    // the caller gets Android's default RESULT_CANCELED.
                    val intent = Intent()
                    ActivityNavigator.putResult(
                        intent,
                        CharacterCardNavigator.CharacterCardPickerResult(selectedCharacterCard = it)
                    )
                    setResult(Activity.RESULT_OK, intent)
                    viewModel.isPagingEnabled = false
                }

                // Keyed on Unit, so collection starts once when this composes and runs until it
                // leaves composition.
                LaunchedEffect(Unit) {
                    viewModel.refreshTrigger.collect(
                        collector = LoadingCollector(
                            listState = listState,
                            pagingItems = list,
                        ),
                    )
                }

                // Re-runs each time the flag changes. Any change to false ends the activity.
                LaunchedEffect(viewModel.isPagingEnabled) {
                    if (viewModel.isPagingEnabled.not()) {
                        finish()
                    }
                }
            }
        }
    }

    private class IntentArgsSupplier(
        private val activity: Activity,
    ) : () -> CharacterCardNavigator.CharacterCardPickerArgs {

        override fun invoke(): CharacterCardNavigator.CharacterCardPickerArgs {
            return ActivityNavigator.getArgs(activity.intent)!!
        }
    }

    private lateinit var createLauncher: ActivityResultLauncher<CharacterCardNavigator.CharacterCardDetailArgs>

    private val createContract by lazy { ContractResultListener(this) }

    // Reloads the card list once a new card has been created.
    private class ContractResultListener(
        val activity: CharacterCardPickerActivity,
    ) : CharacterCardNavigator.CharacterCardPublishActivityBinding() {
        /**
         * A null or false result is ignored. Only a true value requests a refresh, launched on the
         * activity's coroutine scope.
         */
        override fun onActivityResult(result: BooleanResult?) {
            if (result?.value == true) {
                activity.coroutineScope.launch {
                    activity.viewModel.emitRefresh()
                }
            }
        }
    }

    // Scrolls back to the top and refreshes the paged list on every refresh request.
    private class LoadingCollector(
        private val listState: LazyGridState,
        private val pagingItems: LazyPagingItems<CharacterCard>,
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // The emitted value is ignored. Scrolling to index 0 before refreshing means the
            // reloaded list is shown from its first item.
            listState.scrollToItem(index = 0)
            pagingItems.refresh()
        }
    }
}
