/*
 * Renders a one-line title field bound both ways to vm.titleFlow. Each composition reads the
 * current value, showing null as empty text, and each edit writes the new text straight back. When
 * the field gains focus, it scrolls itself into view through a remembered BringIntoViewRequester
 * after a short delay.
 */
package app.lanvinix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.publish.invitation.LanviNixViewModel
import app.lanvinix.res.AppString as StringResources
import app.text2.AppTextField
import app.theme.AppTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ProjectTitleInputField(vm: LanviNixViewModel = viewModel()) {
    val titleFlow = vm.titleFlow
    val titleState = titleFlow.value
    val titleScope = rememberCoroutineScope()
    val titleBringIntoView = remember { BringIntoViewRequester() }

    // The 25 in the label string and the 25 in maxLength are separate literals. Changing the title
    // limit means changing both, or the hint will state a different limit than the field enforces.
    AppTextField(
        value = titleState.orEmpty(),
        onValueChange = { vm.titleFlow.value = it },
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.surface)
            .bringIntoViewRequester(titleBringIntoView)
            .onFocusChanged {
                // Scroll the field into view shortly after it gains focus
                if (it.isFocused) {
                    // bringIntoView suspends, so it runs in the remembered scope. The 100 ms delay
                    // places the request after the focus change instead of inside the focus
                    // callback.
                    titleScope.launch {
                        delay(100L)
                        titleBringIntoView.bringIntoView()
                    }
                }
            },
        label = stringResource(StringResources.project_title_input_hint, 25),
        contentPadding = PaddingValues(horizontal = LanviNixSpacing.horizontalSpacing, vertical = 16.dp),
        singleLine = true,
        maxLength = 25
    )
}
