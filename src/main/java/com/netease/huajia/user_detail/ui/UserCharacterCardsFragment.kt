/*
 * Shows a user's character cards as one tab of a page switcher, drawn with Compose. The user id
 * arrives in the argument bundle from createArgs and is set on the view model once the view is
 * created. Tapping a card opens a detail screen through an activity-result launcher registered in
 * onCreate. The detail screen's result is fed back into the view model to update that card in the
 * list. Refresh requests from the switcher call the view model's refresh in a coroutine.
 */
package com.netease.huajia.user_detail.ui

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.fragment.app.viewModels
import ui.base.BaseFragment
import character.toCharacterCard
import user_detail.ui.UserCharacterCardsPage
import home.ui.PageSwitcherAdapter
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import app.nav.StringArg
import app.route.CharacterCardNavigator
import app.theme.AppTheme
import user_detail.vm.UserCharacterCardsViewModel

class UserCharacterCardsFragment
    : BaseFragment(), PageSwitcherAdapter.PageVisibilityListener {
    private val viewModel by viewModels<UserCharacterCardsViewModel>()
    // Assigned in onCreate, so the click handler in the composed page can only launch it after the
    // fragment has been created.
    private lateinit var detailLauncher: ActivityResultLauncher<StringArg>

    // Serves as both the contract and the result callback of the detail launcher
    private val callback by lazy {
        object : CharacterCardNavigator.CharacterCardDetailActivityBinding() {
            override fun onActivityResult(result: CharacterCardNavigator.CharacterDetailResult?) {
                // A null result leaves the list unchanged; otherwise the card with the returned id
                // is updated from the converted detail.
                result?.let {
                    viewModel.updateCharacterCard(
                        characterCardId = it.characterCardId,
                        characterCard = it.characterCardDetail?.let { d ->
                            d.toCharacterCard()
                        }
                    )
                }
            }
        }
    }
    // Throws on first access if the bundle lacks the parcelable under "key_fragment_args".
    private val args by lazy {
        requireArguments().getParcelable<UserCharacterCardsFragmentArg>("key_fragment_args")!!
    }

    companion object {
        @Parcelize
        data class UserCharacterCardsFragmentArg(val userId: String) : Parcelable

        fun createArgs(userId: String): Bundle = Bundle().apply {
            putParcelable("key_fragment_args", UserCharacterCardsFragmentArg(userId))
        }
    }

    override fun onSelectedChanged(on: Boolean) {
        // No-op
    }

    override fun onPageRefresh() {
        // uiScope comes from BaseFragment; the refresh runs as a coroutine there.
        uiScope.launch {
            viewModel.refresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AndroidX requires launchers to be registered before the fragment is started, so the
        // registration must stay in onCreate.
        detailLauncher = registerForActivityResult(callback, callback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(coreActivity).apply {
            setContent {
                AppTheme {
                    UserCharacterCardsPage(
                        modifier = Modifier
                            .nestedScroll(rememberNestedScrollInteropConnection()),
                        viewModel = viewModel,
                        onCharacterCardClicked = { detailLauncher.launch(StringArg(it.id)) }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set again from the arguments on every view creation, before the page relies on it to
        // load that user's cards.
        viewModel.currentUserId = args.userId
    }
}
