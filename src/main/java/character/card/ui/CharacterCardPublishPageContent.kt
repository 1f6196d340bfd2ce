/*
 * Builds the scrollable form for publishing a character card, with every section reading from and
 * writing to a single CharacterCardPublishViewModel. The top-level composable stacks the sections
 * in a fixed order: name, cover title and cover image, custom fields, description, and visibility,
 * with a group spacer between each and the same view model passed to all of them. Text fields
 * write every edit straight into view-model state objects, so the entered values live in the view
 * model rather than in these composables. Cover viewing, cover picking and the visibility tap are
 * all handed off as view-model calls or flag changes instead of being handled here.
 */
package character.card.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import album.CharacterCardPublishViewModel
import app.color.themedColor
import app.image.AppImageAdder
import com.netease.huajia.R as TextRes
import app.text2.AppTextField
import theme.ThemeTokens as AppTheme
import app.ui.spacer.GroupSpacer
import com.netease.huajia.R
import form.FormCountTextFieldString
import form.FormNameValueRow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Without an argument, the default view model comes from the Compose viewModel() helper, so
 * sections that also fall back to their default get the same instance scoped to the current
 * ViewModelStoreOwner.
 */
@Composable
fun CharacterCardPublishPageContent(
    paddingValues: PaddingValues = PaddingValues(),
    viewModel: CharacterCardPublishViewModel = androidx.lifecycle.viewmodel.compose.viewModel()
) {
    // Because verticalScroll comes before padding, the insets from paddingValues sit inside the
    // scrolled content and move with it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(paddingValues),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        GroupSpacer()
        nameInputField(viewModel = viewModel)
        GroupSpacer()
        characterCoverTitle(viewModel = viewModel)
        characterCover(viewModel = viewModel)
        GroupSpacer()
        CustomFieldBlock(viewModel = viewModel)
        GroupSpacer()
        descriptionInputField(viewModel = viewModel)
        GroupSpacer()
        characterVisibility(viewModel = viewModel)
    }
}

@Composable
private fun descriptionInputField(viewModel: CharacterCardPublishViewModel = androidx.lifecycle.viewmodel.compose.viewModel()) {
    // The field has a fixed height of 320 dp and wraps across lines. The limit of 2000 goes to
    // FormCountTextFieldString, and that component decides how the limit is shown or enforced.
    FormCountTextFieldString(
        value = viewModel.descriptionInput.value,
        onValueChange = { viewModel.descriptionInput.value = it },
        modifier = Modifier
            .fillMaxWidth()
            .height(320.dp)
            .background(MaterialTheme.colors.surface),
        label = stringResource(R.string.descriptionLabel),
        placeholder = stringResource(R.string.descriptionHint),
        maxCount = 2000,
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
        singleLine = false
    )
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun nameInputField(viewModel: CharacterCardPublishViewModel = androidx.lifecycle.viewmodel.compose.viewModel()) {
    // The scope and the requester are remembered so that the focus callback below reuses the same
    // objects across recompositions.
    val scope = rememberCoroutineScope()
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            stringResource(R.string.nameLabel),
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface)
                .padding(start = 12.dp, top = 16.dp, end = 0.dp, bottom = 8.dp),
            color = themedColor(MaterialTheme.colors.onSurface, AppTheme.colors.text.primary),
            style = AppTheme.text.label
        )
        // The 20 passed into the hint string and the maxLength of 20 are the same limit, so
        // changing only one of them makes the hint disagree with the enforced length.
        AppTextField(
            value = viewModel.nameInput.value,
            onValueChange = { viewModel.nameInput.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface)
                .bringIntoViewRequester(bringIntoViewRequester)
                .onFocusChanged {
                    // Scroll the field into view shortly after it gains focus
                    if (it.isFocused) {
                        // The launch runs in the remembered composition scope, so a pending
                        // request is cancelled if this field leaves the composition before the 100
                        // ms delay ends.
                        scope.launch {
                            delay(100)
                            // This asks the enclosing verticalScroll Column to scroll until the
                            // field's bounds are visible.
                            bringIntoViewRequester.bringIntoView()
                        }
                    }
                },
            label = stringResource(R.string.nameHint, 20),
            valueTextStyle = AppTheme.text.input.copy(fontSize = 14.sp),
            labelTextStyle = AppTheme.text.hint.copy(fontSize = 14.sp),
            contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 16.dp),
            singleLine = true,
            maxLength = 20
        )
    }
}

@Composable
private fun characterCoverTitle(
    viewModel: CharacterCardPublishViewModel = androidx.lifecycle.viewmodel.compose.viewModel()
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(start = 12.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The same coverTitleText string is also used as the AppImageAdder title in
        // characterCover.
        Text(text = stringResource(R.string.coverTitleText), color = MaterialTheme.colors.onSurface, style = AppTheme.typography.body)
    }
}

@Composable
private fun characterCover(viewModel: CharacterCardPublishViewModel = androidx.lifecycle.viewmodel.compose.viewModel()) {
    // Each cover entry uses its local file path if one exists, otherwise its remote URL, and
    // entries with neither are dropped. For example, one local entry and one remote-only entry
    // give two values.
    val selectedImages = viewModel.coverImages.mapNotNull { it.media.localMedia?.filePath ?: it.media.media?.url }
    // With maxCount set to 1, the adder holds at most one cover. onAdd only sets
    // coverPickerVisible to true for any observer of that state.
    AppImageAdder(
        maxCount = 1,
        values = selectedImages,
        hints = listOf(stringResource(TextRes.string.imageAdderHint)),
        title = AnnotatedString(stringResource(R.string.coverTitleText)),
        onImageClick = {
            viewModel.routeCoverImagesViewer(it)
        },
        onAdd = {
            viewModel.coverPickerVisible.value = true
        },
        onDelete = {
            viewModel.coverImages.remove(viewModel.coverImages[it])
        },
        contentPadding = PaddingValues(start = 12.dp, top = 10.dp, end = 12.dp, bottom = 16.dp),
    )
}

@Composable
private fun characterVisibility(viewModel: CharacterCardPublishViewModel = androidx.lifecycle.viewmodel.compose.viewModel()) {
    // The whole row is left out while there are no visibility options. When no option is selected,
    // selectedVisibility is null and the row receives a null value.
    if (viewModel.visibilityOptions.isEmpty()) return
    FormNameValueRow(
        name = stringResource(R.string.visibilityLabel),
        value = viewModel.selectedVisibility?.title,
        onClick = {
            viewModel.isSavingFlag = true
        }
    )
}
