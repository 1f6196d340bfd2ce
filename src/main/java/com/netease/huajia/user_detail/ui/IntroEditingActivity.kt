/*
 * Hosts the intro-editing screen. It reads the router args, initializes the view model and renders
 * the page together with a loading dialog, online-time dialogs, an exit prompt and an event
 * collector. Tapping a preference or refusal block stores that tab in currentMode and opens the
 * tag selector. The result callback then uses currentMode to write the returned tags into the
 * matching active tab. When isSubmitSucceeded becomes true, the activity returns RESULT_OK with a
 * true BooleanResult and finishes.
 */
package com.netease.huajia.user_detail.ui

import app.alert.AlertActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import com.netease.huajia.route.UserDetailRouter
import user_detail.ui.IntroEditingPage
import user_detail.ui.OnlineTimeSettingDialog
import androidx.compose.ui.text.AnnotatedString
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import detailtab.TabType as EditingMode
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import com.netease.huajia.R
import app.route.ReplyType
import app.route.TagSelectorActivityBase
import app.route.TagSelectorArgs
import app.route.TagSelectorResults
import app.route.TagSelectorScene
import app.route.TagTypeWrapper
import app.theme.AppTheme
import user_detail.vm.IntroEditingViewModel
import user_detail.vm.OnlineTimeTab
import user_detail.vm.PreferenceTagsTab
import user_detail.vm.RefusalTagsTab
import user_detail.vm.UiEvent

internal class IntroEditingActivity : AlertActivity() {

    private val viewModel: IntroEditingViewModel by viewModels()
    private val routerParams: UserDetailRouter.IntroEditingArgs by lazy {
        // The `!!` throws if the intent carries no IntroEditingArgs. Because it is lazy, the
        // intent is first read in onCreate.
        ActivityNavigator.getArgs<UserDetailRouter.IntroEditingArgs>(intent)!!
    }
    /**
     * A single object serves as both the contract and the callback when the launcher is registered
     * in onCreate.
     */
    private val tagResultCallback: TagSelectorResultCallback by lazy {
        TagSelectorResultCallback(activity = this)
    }
    /**
     * This is lateinit and assigned in onCreate, because activity result launchers must be
     * registered before the activity reaches STARTED.
     */
    private lateinit var tagSelectorLauncher : ActivityResultLauncher<TagSelectorArgs>

    // Tab whose tags are being picked in the tag selector
    private var currentMode: EditingMode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tagSelectorLauncher = registerForActivityResult(tagResultCallback, tagResultCallback)
        viewModel.initialize(launchArgs = routerParams)
        setContent {
            AppTheme {
                IntroEditingPage(
                    onBackClicked = ::handleBack,
                    onPreferenceTagsBlockClicked = ::launchPreferenceTagSelector,
                    onRefusalTagsBlockClicked = ::launchRefusalTagSelector
                )
                DialogBlock()
                EventBlock()
                // The effect is keyed on the flag, so it re-runs each time the flag changes, and
                // only a true value returns the result and finishes.
                LaunchedEffect(viewModel.isSubmitSucceeded) {
                    if (viewModel.isSubmitSucceeded) {
                        val result = Intent()
                        ActivityNavigator.putResult(result, BooleanResult(true))
                        setResult(RESULT_OK, result)
                        finish()
                    }
                }
            }
        }
    }

    private fun launchPreferenceTagSelector(state: PreferenceTagsTab) {
        // If config is not loaded yet, the tap is ignored and currentMode is left as it was.
        val config = viewModel.config ?: return
        // This must be set before launching, because onResult reads it to decide which tab
        // receives the tags.
        this.currentMode = state.tab
        // A null maximum from config means no limit, which becomes Int.MAX_VALUE.
        val wrapper = TagTypeWrapper(
            tagType = ReplyType.PREFERENCE,
            selectedTag = state.tags,
            selectableCountMax = config.preferenceTagsSelectableCountMax ?: Int.MAX_VALUE,
        )
        tagSelectorLauncher.launch(
            TagSelectorArgs(
                tagTypeWrappers = listOf(wrapper),
                fromScene = TagSelectorScene.INTRO,
                pageTitle = state.title,
            )
        )
    }

    /**
     * Mirrors launchPreferenceTagSelector, but uses the REFUSAL type and the refusal maximum.
     */
    private fun launchRefusalTagSelector(state: RefusalTagsTab) {
        val config = viewModel.config ?: return
        this.currentMode = state.tab
        val wrapper = TagTypeWrapper(
            tagType = ReplyType.REFUSAL,
            selectedTag = state.tags,
            selectableCountMax = config.refusalTagsSelectableCountMax ?: Int.MAX_VALUE,
        )
        tagSelectorLauncher.launch(
            TagSelectorArgs(
                tagTypeWrappers = listOf(wrapper),
                fromScene = TagSelectorScene.INTRO,
                pageTitle = state.title,
            )
        )
    }

    private fun handleBack() {
        onBackPressed()
    }

    /**
     * When there are changes, setting isDirty shows the exit prompt instead of leaving. The
     * prompt's button finishes the activity, and dismissing it clears isDirty, so the next back
     * press asks again.
     */
    override fun onBackPressed() {
        // Unsaved changes: ask before leaving
        if (viewModel.hasChanges()) {
            viewModel.isDirty = true
        } else {
            super.onBackPressed()
        }
    }

    @Composable
    private fun DialogBlock() {
        showLoadingDialog(viewModel.isSubmitting)
        // Only OnlineTimeTab items get a dialog here, shown while item.enabled is true. The other
        // tab types are edited through the tag selector.
        viewModel.items.forEach { item ->
            when (item) {
                is OnlineTimeTab -> {
                    OnlineTimeSettingDialog(
                        visible = item.enabled,
                        selected = item.slots,
                        dismiss = { resetItemLoading(item) },
                        onConfirm = { tags -> updateItemTags(item, tags) }
                    )
                }
                is PreferenceTagsTab, is RefusalTagsTab -> {}
            }
        }
        if (viewModel.isDirty) {
            basicAlertDialog(
                title = getString(R.string.intro_editing_exit_title),
                description = AnnotatedString(getString(R.string.intro_editing_exit_message)),
                negativeText = stringResource(R.string.intro_editing_exit_confirm),
                onNegativeClicked = ::finishActivity,
                onDismiss = ::dismissPrompt
            )
        }
    }

    /**
     * Dismissing hides the dialog and keeps the previous slots.
     */
    private fun resetItemLoading(item : OnlineTimeTab) {
        item.enabled = false
    }

    /**
     * Confirming stores the chosen slots and hides the dialog in one step.
     */
    private fun updateItemTags(
        item : OnlineTimeTab,
        tags: List<UserDetailRouter.OnlineTimePayload>
    ) {
        item.slots = tags
        item.enabled = false
    }

    private fun finishActivity() {
        finish()
    }

    private fun dismissPrompt() {
        viewModel.isDirty = false
    }

    @Composable
    private fun EventBlock() {
        val localFocusManager = LocalFocusManager.current
        // With a Unit key, the collector starts once and runs for as long as EventBlock stays
        // composed.
        LaunchedEffect(Unit) {
            viewModel.messages.collect { event ->
                when (event) {
                    is IntroEditingViewModel.Event.ClearFocus -> localFocusManager.clearFocus(true)
                    is IntroEditingViewModel.Event.Toast -> {
                        showToastOrEmpty(
                            when (val msg = event.msg) {
                                is UiEvent.Resource -> getString(msg.resId)
                                is UiEvent.Text -> msg.value
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Receives the tag selector's result and writes it back into the activity's view-model state,
     * using the tab recorded in currentMode.
     */
    private class TagSelectorResultCallback(private val activity : IntroEditingActivity) : TagSelectorActivityBase() {

        override fun onResult(result: TagSelectorResults?) {
            // A null result returns before the final reset, so currentMode stays set until the
            // next launch overwrites it.
            if (result == null) {
                return
            }
            // Only the first wrapper is read, since each launch sends exactly one. A missing
            // wrapper yields an empty list.
            val selectedTags = result.tagTypeWrappers.firstOrNull()?.selectedTag ?: emptyList()
            when (activity.currentMode) {
                EditingMode.PREFERENCE_TAGS -> {
                    // If no active PreferenceTagsTab exists, the method returns early and
                    // currentMode is not cleared.
                    val state =
                        activity.viewModel.filterActiveItems().filterIsInstance<PreferenceTagsTab>()
                            .firstOrNull()
                            ?: return
                    state.tags = selectedTags
                }

                EditingMode.REFUSAL_TAGS -> {
                    val state =
                        activity.viewModel.filterActiveItems().filterIsInstance<RefusalTagsTab>()
                            .firstOrNull()
                            ?: return
                    state.tags = selectedTags
                }

                // ONLINE_TIME is edited through its dialog, so a selector result in that mode, or
                // with no mode, changes nothing.
                EditingMode.ONLINE_TIME, null -> Unit
            }
            // Clearing the mode here means the next result is routed only by the tab stored at its
            // own launch.
            activity.currentMode = null
        }
    }
}
