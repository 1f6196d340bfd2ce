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
import appbar.AppBar
import app.alert.AlertActivity
import app.button2.AppButton
import com.netease.huajia.route.ChatRouter
import app.dialog.AppLoadingDialog
import app.layout.AppScaffold
import modifier.bottomBarPadding
import app.nav.ActivityNavigator
import noteedit.EditNoteContent
import note.EditNoteViewModel
import strings.CommonStrings
import app.theme.AppTheme

class EditNoteActivity : AlertActivity() {

    private val viewModel: EditNoteViewModel by viewModels()

    private val noteArgs by lazy {
        // This throws if the "_arg" extra is missing or is not EditNoteArgs. It is first read in
        // onCreate, so a bad launch fails there.
        intent!!.getParcelableExtra<Parcelable>("_arg")!! as ChatRouter.EditNoteArgs
    }

    // ── Compose 渲染 ──────────────────────────────────────

    @Composable
    private fun renderScreen() {
        val scaffoldState = rememberScaffoldState()
        val keyboardController = LocalSoftwareKeyboardController.current
        AppTheme(statusBarDarkIcons = false) {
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
            EditNoteContent()
        }
        AppLoadingDialog(viewModel.showLoading.value)

        // 监听 noteText 变更
        val noteText = viewModel.getNoteText()
        // The effect restarts whenever the text changes. Blank text is skipped. Clearing it after
        // the snackbar lets the same message show again later.
        LaunchedEffect(noteText) {
            if (!viewModel.getNoteText().isBlank()) {
                scaffoldState.snackbarHostState.showSnackbar(viewModel.getNoteText())
                viewModel.setNoteText("")
            }
        }

        // 监听保存完成
        val saved = viewModel.isSaved()
        // Keyed on the saved flag, so this runs once when saving completes.
        LaunchedEffect(saved) {
            if (viewModel.isSaved()) {
                // The keyboard is hidden before finishing so it does not stay over the previous
                // screen.
                keyboardController?.hide()
                val intent = Intent()
                ActivityNavigator.putResult(intent, ChatRouter.EditNoteResult(
                    chatId = viewModel.getChatId(),
                    note = viewModel.getNote(),
                ))
                // The result is set before finish() so the caller receives the chat id and note.
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    @Composable
    private fun renderTitleBar() {
        AppBar(
            title = stringResource(CommonStrings.noteTitle),
            onBack = ::closeActivity,
        )
    }

    private fun closeActivity() {
        finish()
    }

    @Composable
    private fun renderHeader() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.n())
                .bottomBarPadding(12),
        ) {
            AppButton(
                text = stringResource(CommonStrings.submitText),
                onClick = ::submitNote,
            )
        }
    }

    private fun submitNote() {
        viewModel.submit()
    }

    // ── 生命周期 ──────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are loaded before setContent, so the first composition already sees this
        // chat's note state.
        viewModel.load(noteArgs)
        setContent {
            renderScreen()
        }
    }
}
