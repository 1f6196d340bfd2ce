/*
 * Renders one feedback tab as a loadable list above a bottom bar. QuestionListPage and
 * SuggestionListPage only pick their tab's state, list and button text and pass them to
 * FeedbackTabListPage. The view model owns all of the state. The page reads the list, asks
 * initFeedbackList to load, and launches the detail route and the create check from taps. The
 * create check has three answers: true opens the create page, false raises the tab's tip flag, and
 * null does nothing.
 */
package feedback.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.layout.AppLoadable
import app.route.FeedbackNavigator.FeedbackTab
import app.text.TimeFormatter
import app.theme.AppTheme
import com.netease.huajia.feedback.model.FeedbackInfo
import feedback.res.FeedbackStringIds
import feedback.vm.FeedbackListUIState
import feedback.vm.FeedbackListViewModel
import kotlinx.coroutines.launch

/*
 * The two pages of the feedback list (FeedbackListPage's pager): each tab's feedback, newest as the server
 * sends them, a tap opening its detail, and the button to create one, which first asks whether the tab
 * allows a new one (else the tab's tip dialog shows).
 */

@Composable
fun QuestionListPage(viewModel: FeedbackListViewModel) {
    // The list's current value is read here and passed down as a plain List.
    FeedbackTabListPage(
        viewModel, FeedbackTab.QUESTION, viewModel.questionState, viewModel.questionFeedbackList.value,
        stringResource(FeedbackStringIds.createQuestion),
    )
}

@Composable
fun SuggestionListPage(viewModel: FeedbackListViewModel) {
    // This is wired the same way as QuestionListPage, but with the suggestion tab's state, list
    // and button text.
    FeedbackTabListPage(
        viewModel, FeedbackTab.SUGGESTION, viewModel.suggestionState, viewModel.suggestionFeedbackList.value,
        stringResource(FeedbackStringIds.createSuggestion),
    )
}

/**
 * [tab] decides which list initFeedbackList loads and which kind is checked and created. [state]
 * supplies the loadable state, the error message and the tip dialog flag.
 */
@Composable
private fun FeedbackTabListPage(
    viewModel: FeedbackListViewModel,
    tab: FeedbackTab,
    state: FeedbackListUIState,
    feedbackList: List<FeedbackInfo>,
    createText: String,
) {
    // This scope is cancelled when the page leaves the composition, which also stops a route or
    // create check started from a tap.
    val coroutineScope = rememberCoroutineScope()
    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f) gives the list only the height the bottom bar leaves, so the bar stays on
        // screen however long the list is.
        Box(modifier = Modifier.weight(1f)) {
            // An empty loadErrorMsg falls back to the generic load-failed text, so a blank server
            // message still shows a readable error.
            AppLoadable(
                state = state.loadableState,
                errorWithRetryText = state.loadErrorMsg.value.ifEmpty { stringResource(FeedbackStringIds.loadFailed) },
                performLoad = { viewModel.initFeedbackList(tab) },
            ) {
                // A successful load that returns nothing shows the empty page instead of a blank
                // LazyColumn.
                if (feedbackList.isEmpty()) {
                    FeedbackListEmptyPage(modifier = Modifier.fillMaxSize())
                } else {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // Keying by id keeps each row's state with its feedback across reloads.
                        // Ids must be unique in the list, because LazyColumn rejects duplicate
                        // keys.
                        items(feedbackList, key = { it.id }) { feedback ->
                            FeedbackListItem(feedback) {
                                // Only the feedback's id is passed to the route.
                                coroutineScope.launch { viewModel.sendRouteToFeedbackDetailPage(feedback.id) }
                            }
                        }
                    }
                }
            }
        }
        FeedbackListBottomBar(buttonText = createText) {
            coroutineScope.launch {
                // A null answer is treated as no decision, so neither a page nor the tip appears.
                when (viewModel.checkCreateFeedback(tab)) {
                    true -> viewModel.sendRouteToCreateFeedbackPage(tab)
                    // This only sets the tab's dialog flag to true; nothing in this file sets it
                    // back.
                    false -> showTip(state.showCannotCreateFeedbackTipDialog)
                    null -> Unit
                }
            }
        }
    }
}

private fun showTip(dialogState: MutableState<Boolean>) {
    dialogState.value = true
}

@Composable
private fun FeedbackListItem(feedback: FeedbackInfo, onClick: () -> Unit) {
    // clickable is applied before padding, so the touch area and ripple cover the padded edges
    // too.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = feedback.problemCategoryDescription, style = AppTheme.text.subtitle2)
            // A feedback with news the user has not seen yet carries a dot.
            if (!feedback.viewed) {
                Spacer(
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .size(6.dp)
                        .background(MaterialTheme.colorScheme.error, CircleShape),
                )
            }
            // The weighted spacer pushes the status to the row's end. A null status shows as empty
            // text.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = feedback.statusDescription.orEmpty(),
                style = AppTheme.text.caption,
                color = MaterialTheme.colorScheme.primary,
            )
        }
        // Long content is cut to two lines and ends with an ellipsis.
        Text(
            text = feedback.content,
            modifier = Modifier.padding(top = 4.dp),
            style = AppTheme.text.body2,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        // createTsSecs is in seconds, and multiplying by 1000 gives milliseconds; for example,
        // 1700000000 becomes 1700000000000.
        Text(
            text = TimeFormatter.formatDate(feedback.createTsSecs * 1000),
            modifier = Modifier.padding(top = 4.dp),
            style = AppTheme.text.caption,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
