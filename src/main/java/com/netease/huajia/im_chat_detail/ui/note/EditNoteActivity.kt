/*
 * Hosts a Compose note editor and hands the edited note back to the caller. onCreate passes the
 * required "_arg" extra to the view model and only then sets the content. The submit button calls
 * setChatNote. The view model's isSaving, errorMessage and isSaved fields drive the screen: they
 * show a loading dialog, show a snackbar, or finish the activity with a result that carries the
 * chat id and the note text.
 */
package com.netease.huajia.im_chat_detail.ui.note

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import appbar.AppCommonTopAppBar
import app.alert.AlertActivity
import app.button2.AppButtonLarge
import com.netease.huajia.route.ChatRouter
import dialog.LoadingDialog
import app.layout.AppScaffold
import modifier.paddingDp
import app.nav.ActivityNavigator
import note.EditNotePage
import note.EditNoteViewModel
import common.CommonStrings
import app.theme.AppTheme

class EditNoteActivity : AlertActivity() {

    private val viewModel: EditNoteViewModel by viewModels()

    private val noteArgs by lazy {
        // The "_arg" extra must be present and must be a ChatRouter.EditNoteArgs, or the !! or the
        // cast throws on first access, which happens in onCreate.
        intent!!.getParcelableExtra<Parcelable>("_arg")!! as ChatRouter.EditNoteArgs
    }

    // ── Compose 渲染 ──────────────────────────────────────

    @Composable
    private fun renderScreen() {
        // The scaffold state is remembered here and passed down, so the snackbar effect in
        // renderEditor uses the same host state that the scaffold displays.
        val scaffoldState = rememberScaffoldState()
        val keyboardController = LocalSoftwareKeyboardController.current
        AppTheme {
            renderEditor(scaffoldState, keyboardController)
        }
    }

    @Composable
    private fun renderEditor(
        scaffoldState: ScaffoldState,
        keyboardController: SoftwareKeyboardController?,
    ) {
        AppScaffold(
            scaffoldState = scaffoldState,
            topBar = { renderTitleBar() },
            bottomBar = { renderHeader() },
        ) {
            EditNotePage()
        }
        // Reading isSaving.value makes this recompose whenever the saving flag changes.
        LoadingDialog(viewModel.isSaving.value)

        // 监听 noteText 变更
        val noteText = viewModel.errorMessage
        // The effect is keyed on the message, so each new message restarts it. showSnackbar
        // suspends until the snackbar is dismissed. Clearing the message to "" re-keys the effect,
        // and the blank check then makes that run do nothing.
        LaunchedEffect(noteText) {
            if (!viewModel.errorMessage.isBlank()) {
                scaffoldState.snackbarHostState.showSnackbar(viewModel.errorMessage)
                viewModel.errorMessage = ""
            }
        }

        // 监听保存完成
        val saved = viewModel.isSaved
        // This runs when isSaved changes, and acts only once it is true. It hides the keyboard,
        // wraps the chat id and the edited text in an EditNoteResult, and returns it with
        // RESULT_OK.
        LaunchedEffect(saved) {
            if (viewModel.isSaved) {
                keyboardController?.hide()
                val intent = Intent()
                ActivityNavigator.putResult(intent, ChatRouter.EditNoteResult(
                    nimAccountId = viewModel.chatId,
                    note = viewModel.noteText,
                ))
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    @Composable
    private fun renderTitleBar() {
        AppCommonTopAppBar(
            title = stringResource(CommonStrings.noteTitle),
            onNavigationClick = ::closeActivity,
        )
    }

    private fun closeActivity() {
        // Finishing here sets no result, unlike the save path in renderEditor.
        finish()
    }

    @Composable
    private fun renderHeader() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface)
                .paddingDp(12),
        ) {
            AppButtonLarge(
                text = stringResource(CommonStrings.submit),
                onClick = ::submitNote,
            )
        }
    }

    private fun submitNote() {
        // The outcome comes back only through the isSaving, errorMessage and isSaved fields that
        // renderEditor observes.
        viewModel.setChatNote()
    }

    // ── 生命周期 ──────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // loadArgs runs before setContent, so the first composition already sees the loaded
        // arguments.
        viewModel.loadArgs(noteArgs)
        setContent {
            renderScreen()
        }
    }
}
