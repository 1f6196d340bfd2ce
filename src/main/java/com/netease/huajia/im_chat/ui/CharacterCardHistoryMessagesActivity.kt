/*
 * Screen that shows the message history for one character card. It takes the card id from the
 * launching intent, hands it to the view model, then composes the themed page, whose back action
 * closes the activity.
 */
package com.netease.huajia.im_chat.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.alert.AlertActivity
import app.imchat.ui.CharacterCardHistoryMessagesPage
import app.nav.ActivityNavigator
import app.nav.StringArg
import app.theme.AppTheme
import im.chat.ui.CharacterCardHistoryMessagesViewModel

class CharacterCardHistoryMessagesActivity : AlertActivity() {

    private val viewModel: CharacterCardHistoryMessagesViewModel by viewModels()

    /**
     * Read lazily on first use in onCreate; if the navigator's argument is not a StringArg, the
     * cast throws.
     */
    private val cardId by lazy {
        ActivityNavigator.getArgs<StringArg>(intent).let { it as StringArg }.value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.init(cardId)
        setContent {
            AppTheme {
                CharacterCardHistoryMessagesPage(
                    onBackClicked = { finish() },
                )
            }
        }
    }

}
