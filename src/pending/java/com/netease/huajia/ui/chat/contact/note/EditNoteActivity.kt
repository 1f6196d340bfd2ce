/*
 * Provides the screen for editing a contact note. It reads its route arguments from the intent,
 * initializes the view model with them before composing, then shows a scaffold with a back button,
 * a save button bar and the edit content. Saving goes through the view model, and two effects
 * react to its state: they show and clear a pending message, and once saved they return the
 * contact id and note to the caller and close.
 */
package com.netease.huajia.ui.chat.contact.note

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.h
import androidx.compose.material.MaterialTheme
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import app.ui.base.BaseActivity
import button.PrimaryButton
import com.netease.huajia.route.ChatRouter
import dialog.LoadingDialog
import editnote.EditNoteContent
import note.EditNoteViewModel
import modifier.paddingDp
import navigation.RouteArgs
import resources.R
import app.layout.AppScaffold
import app.theme.AppTheme
import topbar.AppTopBar

class EditNoteActivity : BaseActivity() {

    private val viewModel: EditNoteViewModel by viewModels()

    // Route arguments are passed as a parcelable under the "_arg" extra
    private val routerArgs: ChatRouter.EditNoteArgs by lazy {
        // Both the `!!` and the cast throw if the extra is missing or has another type; `lazy`
        // defers this until `onCreate` first reads it.
        intent.getParcelableExtra<Parcelable>("_arg")!! as ChatRouter.EditNoteArgs
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every `onCreate`, including recreation, so a retained view model is
        // initialized again with the same arguments.
        viewModel.initialize(routerArgs)
        setContent {
            val scaffoldState = rememberScaffoldState()
            val keyboardController = LocalSoftwareKeyboardController.current
            AppTheme(edgeToEdge = false) {
                AppScaffold(
                    scaffoldState = scaffoldState,
                    topBar = {
                        AppTopBar(
                            title = stringResource(R.string.edit_note),
                            onBackClick = {
                                finish()
                            }
                        )
                    },
                    bottomBar = {
                        Column(
                            modifier = Modifier
                                .h()
                                .background(color = MaterialTheme.colors.n())
                                .paddingDp(12)
                        ) {
                            PrimaryButton(
                                text = stringResource(R.string.save),
                                onClick = {
                                    viewModel.submit()
                                }
                            )
                        }
                    }
                ) {
                    EditNoteContent()
                }
                LoadingDialog(viewModel.loading().value)

                // Show a pending message as a snackbar, then clear it
                LaunchedEffect(viewModel.message()) {
                    // Clearing the message changes the effect key and restarts the effect, and
                    // this check then stops it from showing an empty snackbar.
                    if (!viewModel.message().isBlank()) {
                        scaffoldState.snackbarHostState.showSnackbar(viewModel.message())
                        viewModel.setMessage("")
                    }
                }

                LaunchedEffect(viewModel.isSaved()) {
                    // A false key does nothing, so the effect acts only once the saved flag turns
                    // true.
                    if (viewModel.isSaved()) {
                        keyboardController?.hide()
                        setResult(
                            Activity.RESULT_OK,
                            Intent().apply {
                                RouteArgs.putArg(
                                    this,
                                    ChatRouter.EditNoteResult(viewModel.contactId(), viewModel.note())
                                )
                            }
                        )
                        // The screen finishes after `setResult`, so the caller gets `RESULT_OK`
                        // with the `EditNoteResult` extra.
                        finish()
                    }
                }
            }
        }
    }

}
