/*
 * Hosts the tag selector screen. onCreate passes the launch args to the view model and then sets
 * Compose content that shows TagSelectorPage, the dialogs and an event collector. Done returns
 * TagSelectorResults with RESULT_OK. Back is held while any state has changes. The view model
 * fields isFocused, singleTagType and submitting are the shared state that decides which dialogs
 * appear.
 */
package com.netease.huajia.tag_selector.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import app.alert.AlertActivity
import common.CommonStrings
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import app.dialog.TextInputDialog
import app.nav.ActivityNavigator
import app.route.ReplyType
import app.route.TagSelectorArgs
import app.route.TagSelectorResults
import app.route.TagTypeWrapper
import tagselector.TagSelectorPage
import app.theme.AppTheme
import tagselector2.TagSelectorStrings
import tagselector2.TagSelectorViewModel

class TagSelectorActivity : AlertActivity() {
    private val viewModel: TagSelectorViewModel by viewModels()

    /**
     * Read lazily from the launching intent; the !! throws if the intent has no TagSelectorArgs,
     * so the first access in onCreate fails at once.
     */
    private val repository: TagSelectorArgs by lazy {
        ActivityNavigator.getArgs<TagSelectorArgs>(intent)!!
    }

    @Composable
    private fun TagSelectorActivity.ShowContent() =
        AppTheme {
            ShowScreen()
        }

    @Composable
    private fun ShowScreen() {
        TagSelectorPage(
            onBack = ::goBack,
            onDone = ::returnSelectedTags
        )

        DialogBlock()
        EventBlock()
    }

    private fun goBack() {
        onBackPressed()
    }

    private fun returnSelectedTags() {
        // Recent tags are saved only in the search scene, and before the result is built.
        if (viewModel.isSearchScene()) {
            viewModel.saveSelectedTagsAsRecent()
        }

        val activity = this
        val intent = Intent()
        // One TagTypeWrapper per selector state, in the view model's order, with its selected tags
        // and per-type maximum.
        ActivityNavigator.putResult(intent, TagSelectorResults(viewModel.tagSelectorStates.map {
            TagTypeWrapper(it.tagType, it.selectedTags, it.selectableCountMax)
        }))

        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    // Ask before leaving while any selection has unsaved changes
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A pending unsaved change blocks the back press; setting isFocused shows the unsaved
        // dialog in DialogBlock instead of leaving.
        if (viewModel.tagSelectorStates.any { it.hasChanges }) {
            viewModel.isFocused = true
            return
        }
        super.onBackPressed()
    }

    @Composable
    private fun DialogBlock() {
        showLoadingDialog(viewModel.submitting)

        // Back presses and outside taps cannot close this dialog; only cancel
        // (dismissUnsavedDialog) or exit (exitWithoutSaving) ends it.
        if (viewModel.isFocused) {
            val cancelText = stringResource(CommonStrings.cancel)
            basicAlertDialog(
                title = "本次更新内容未保存，确定退出吗？",
                negativeText = cancelText,
                positiveText = "退出",
                onDismiss = ::dismissUnsavedDialog,
                onPositiveClicked = ::exitWithoutSaving,
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
            )
        }

        val activity = this
        val tagType = viewModel.singleTagType
        // Null when no state matches the tag type or it has no pending input, which gives an empty
        // prefill.
        val contributionText = viewModel.tagSelectorStates
            .firstOrNull { it.tagType == tagType }
            ?.pendingInputTagName

        // The apply dialog is shown only while viewModel.singleTagType is non-null; resetInput clears it
        // to dismiss the dialog.
        tagType?.let { reply ->
            // Prefill with the pending tag name, whitespace removed and cut to 10 chars
            val stripped = contributionText?.filterNot { it.isWhitespace() }
            // For example, " ab cd " becomes "abcd" (4 chars) and is kept whole; a 14-char
            // stripped name keeps only its first 10.
            val defaultInputText = if (stripped != null && stripped.length > 10) {
                stripped.substring(0, 10)
            } else {
                stripped.orEmpty()
            }
            val hintText = stringResource(TagSelectorStrings.tagApplyHint)
            // maxLength 10 matches the prefill cut, and stripWhitespace as the text transform
            // holds typed input to the same no-whitespace rule.
            TextInputDialog(
                shouldShow = true,
                title = "新增标签申请",
                initialText = defaultInputText,
                hint = hintText,
                maxLength = 10,
                maxLines = 1,
                textTransform = ::stripWhitespace,
                setShouldShowToFalse = ::resetInput,
                positiveCallback = { activity.submitTag(reply, it) }
            )
        }
    }

    private fun dismissUnsavedDialog() {
        viewModel.isFocused = false
    }

    private fun exitWithoutSaving() {
        // Finishes without setResult, so the caller gets the default canceled result and no tags.
        finish()
        viewModel.isFocused = false
    }

    /**
     * oldText is ignored; only the new input is filtered.
     */
    private fun stripWhitespace(oldText: String, inputText: String): String {
        return inputText.filterNot { it.isWhitespace() }
    }

    private fun resetInput() {
        viewModel.singleTagType = null
    }

    private fun TagSelectorActivity.submitTag(reply: ReplyType, text: String) {
        viewModel.submitCustomizedTag(this, reply, text)
    }

    @Composable
    private fun EventBlock() {
        val focusManager = LocalFocusManager.current
        // Keyed on Unit, so collection starts once and runs while this composable stays in the
        // composition.
        LaunchedEffect(Unit) {
            viewModel.events.collect {
                when (it) {
                    is TagSelectorViewModel.Event.Toast -> toast(it.msg)
                    is TagSelectorViewModel.Event.ClearAllFocus -> {
                        focusManager.clearFocus(true)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Args go to the view model before setContent, so the first composition already sees the
        // configured states.
        viewModel.applyLaunchArgs(repository)

        val activity = this
        setContent {
            activity.ShowContent()
        }
    }
}
