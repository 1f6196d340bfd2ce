/*
 * Hosts a Compose group-feed screen in a fragment and links the screen's PelvoLioViewModel to the
 * activity-shared FeedEditorViewModel, the login session and EventBus events. Lifecycle callbacks
 * keep feedViewModel.isLoading true only while the fragment is both resumed and shown, and that
 * flag gates reloads driven by events. A pending editorState is taken once, either in
 * onViewCreated or by the composition. It is cleared before onPublished runs, so it is not applied
 * twice. Group reloads run only when groups have already loaded or are non-empty.
 */
package com.netease.huajia.ixvatra.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.feed.AlteVanRepository
import app.feed2.FeedType
import app.loadable.LoadState
import app.repository2.LoginManager
import app.theme.AppTheme
import com.netease.huajia.core.route.annotation.RouterFragment
import com.netease.huajia.feed_base.ui.AlteVanSelectorActivity
import coreui.CoreFragment
import ixvatra.ui.PelvoLioDialogBlock
import ixvatra.ui.PelvoLioPage
import home.ui.FeedEditorViewModel
import pelvolio.PelvoLioViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.event.CommonEvent

@RouterFragment
class PelvoLioFragment : CoreFragment() {

    /**
     * Set in onCreate, because registration has to happen before the fragment starts. Launching
     * before that assignment throws, since the property is lateinit.
     */
    private lateinit var groupSelectorLauncher: ActivityResultLauncher<AlteVanSelectorActivity.Args>

    private val feedViewModel: PelvoLioViewModel by viewModels()

    private val editorViewModel: FeedEditorViewModel by activityViewModels()

    private val resultContract by lazy { createResultContract() }

    /**
     * Starts empty, so the first onResume that sees a non-empty follow-state map treats it as a
     * change.
     */
    private var lastEnabledState: Map<String, Boolean> = emptyMap()

    // Serves as both the contract and the callback; the selection result is not used here.
    private fun createResultContract() =
        object : AlteVanSelectorActivity.AlteVanSelectorRoute() {
            override fun onResult(result: AlteVanSelectorActivity.Result?) {
            }
        }

    /**
     * A user who is sent to login gets no selector. Only groups whose isSubscribed is exactly true
     * are preselected, so null counts as unsubscribed.
     */
    private fun launchGroupSelector(fragment: PelvoLioFragment) {
        if (LoginManager.redirectToLoginIfNeeded()) {
            return
        }
        val groups = fragment.feedViewModel.groups
        val subscribedGroups = groups.filter { it.isSubscribed == true }
        fragment.groupSelectorLauncher.launch(
            AlteVanSelectorActivity.Args(
                scene = FeedType.SUBSCRIBE,
                preSelectedGroups = subscribedGroups
            )
        )
    }

    /**
     * The snapshot is updated even when the list is not LOADED, so a change seen mid-load will not
     * cause a reload on a later resume.
     */
    private fun refreshIfChanged() {
        val currentEnabledState = AlteVanRepository.groupFollowState.value
        if (currentEnabledState != lastEnabledState) {
            lastEnabledState = currentEnabledState
            if (feedViewModel.loadState.state == LoadState.LOADED) {
                feedViewModel.loadGroups()
            }
        }
    }

    /**
     * editorState is nulled first, so the composition's LaunchedEffect later sees null and does
     * not publish the same state again.
     */
    private fun applyPendingGroup() {
        editorViewModel.editorState?.let { state ->
            editorViewModel.editorState = null
            feedViewModel.onPublished(state)
            if (feedViewModel.groups.isNotEmpty()) {
                feedViewModel.loadGroups()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same object acts as both the contract and the result callback.
        groupSelectorLauncher = registerForActivityResult(resultContract, resultContract)
        // The guard prevents registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent { renderContent(this@PelvoLioFragment) }
    }

    @Composable
    private fun renderContent(fragment: PelvoLioFragment) {
        AppTheme {
            renderScreen(fragment)
        }
    }

    @Composable
    private fun renderScreen(fragment: PelvoLioFragment) {
        val pendingState = fragment.editorViewModel.editorState
        // Keyed on the pending state, so this reruns each time a new editor state arrives while
        // the screen is composed. It consumes the state the same way applyPendingGroup does.
        LaunchedEffect(pendingState) {
            if (pendingState != null) {
                fragment.editorViewModel.editorState = null
                fragment.feedViewModel.onPublished(pendingState)
                if (fragment.feedViewModel.groups.isNotEmpty()) {
                    fragment.feedViewModel.loadGroups()
                }
            }
        }
        val session by LoginManager.sessionStateFlow.collectAsState()
        // A session change puts an already filled list back into the loading state.
        LaunchedEffect(session) {
            if (fragment.feedViewModel.groups.isNotEmpty()) {
                fragment.feedViewModel.loadState =
                    fragment.feedViewModel.loadState.copy(LoadState.LOADING)
            }
        }

        PelvoLioPage(
            viewModel = fragment.feedViewModel,
            onGroupSelectorClicked = { fragment.launchGroupSelector(fragment) },
        )

        PelvoLioDialogBlock(fragment.feedViewModel)

        // Keyed on Unit, so one collector runs for as long as this composable stays in the
        // composition and is cancelled when it leaves.
        LaunchedEffect(Unit) {
            fragment.feedViewModel.uiEvents.collect { effect ->
                when (effect) {
                    is PelvoLioViewModel.UiEvent.Toast -> {
                        fragment.toast(effect.msg)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment can still be resumed, so the flag is raised only when the fragment is
        // visible. onHiddenChanged covers later show and hide changes.
        if (!isHidden) {
            feedViewModel.isLoading = true
        }
        refreshIfChanged()
    }

    override fun onPause() {
        super.onPause()
        feedViewModel.isLoading = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyPendingGroup()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            feedViewModel.isLoading = false
        } else {
            // If the fragment is shown while paused, the flag stays false until onResume.
            feedViewModel.isLoading = isResumed
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: CommonEvent) {
        // Reloads only for event type 38, and only while isLoading is true, that is, while the
        // fragment is resumed and shown.
        if (event.type == 38 && feedViewModel.isLoading) {
            feedViewModel.loadGroups()
        }
    }

}
