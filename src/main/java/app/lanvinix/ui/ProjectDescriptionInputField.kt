/*
 * Shows an editable project description taken from the view model's descriptionFlow, treating null
 * as an empty string and writing each edit straight back to that flow. It passes a 1000-character
 * limit and a formatted hint to AppCountTextFieldString. A Box around the field registers a
 * BringIntoViewRequester, and each focus gain launches a coroutine that waits briefly and then
 * asks for the Box to be scrolled into view.
 */
package app.lanvinix.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.publish.invitation.LanviNixViewModel
import app.text2.AppCountTextFieldString
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.lanvinix.res.AppString as StringResources
import app.theme.AppTheme

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ProjectDescriptionInputField(
  viewModel: LanviNixViewModel = viewModel(),
) {
  // The scope follows this composable's lifetime, so a pending scroll is cancelled once the field
  // leaves composition.
  val coroutineScope = rememberCoroutineScope()
  // remember keeps one requester across recompositions, so the focus handler calls the same
  // instance the modifier registered.
  val bringIntoViewRequester = remember { BringIntoViewRequester() }
  Column(
    modifier = Modifier
      .background(AppTheme.colors.background)
      .padding(
        start = 0.dp,
        top = 16.dp,
        end = 0.dp,
        bottom = 12.dp,
      ),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    // Focus loss returns early, so only gaining focus triggers scrolling.
    Box(
      Modifier
        .bringIntoViewRequester(bringIntoViewRequester)
        .onFocusChanged { focusState ->
          if (!focusState.hasFocus) return@onFocusChanged
          // Scroll the field into view shortly after it gains focus.
          coroutineScope.launch {
            // Each focus gain starts its own coroutine, so two gains within 100 ms each lead to a
            // scroll.
            delay(100)
            // This suspend call asks the scrollable ancestors to bring the Box's bounds on screen.
            bringIntoViewRequester.bringIntoView()
          }
        },
    ) {
    (viewModel.descriptionFlow.value ?: "").AppCountTextFieldString(
      onValueChange = { viewModel.descriptionFlow.value = it },
      hintText = stringResource(StringResources.projectDescriptionHint, 10, 1000),
      charLimit = 1000,
      centerVertically = false,
      contentPadding = PaddingValues(
        horizontal = LanviNixSpacing.horizontalSpacing,
        vertical = 0.dp,
      ),
    )
    }
  }
}
