/*
 * Renders the edit screen for an existing project and sends every user action back into
 * ProjectEditViewModel. ProjectEditPage waits until the view model's initial load succeeds, then
 * shows PageContent. PageContent reads and writes the view model's state holders directly: typing
 * in a field stores the new text, and tapping a row sets a flag. Image picking, viewing and
 * removal go through view-model methods, and character-card adding goes out as an event. Nothing
 * on screen is sent until the submit button calls editProject.
 */
package project.edit.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import app.button2.AppButtonLarge
import app.image.AppImageAdder
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.lanvinix.ui.PreferenceSettingBlock
import app.lanvinix.ui.title
import app.lanvinix.ui.typography
import app.projectedit.ProjectEditEvent
import app.projectedit.ProjectEditViewModel
import app.text.TimeFormatter
import app.text2.AppTextField
import app.theme.AppTheme
import app.ui.spacer.FilledGroupSpacer
import form.FormNameValueRow
import kotlinx.coroutines.launch
import app.lanvinix.res.AppString
import com.netease.huajia.R as UiR

@Composable
fun ProjectEditPage(
    viewModel: ProjectEditViewModel,
    onBackPressed: () -> Unit
) {
    // The top bar's back action calls onBackPressed directly and does not go through the view
    // model.
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = "编辑项目",
                navigationIcon = NavigationIcon.BACK,
                onNavigationClick = onBackPressed
            )
        },
        content = { paddingValues ->
            AppLoadable(
                state = viewModel.state.pageFrontDataInitialLoadable,
                errorWithRetryText = viewModel.state.pageFrontDataInitialErrMsg.value,
                performLoad = { viewModel.getCommissionDetail() }
            ) {
                PageContent(viewModel)
            }
        }
    )
}

@Composable
private fun PageContent(viewModel: ProjectEditViewModel) {
    // The context is read here during composition because a CompositionLocal cannot be read from
    // inside the onClick lambda. The submit handler uses this captured value.
    val context = LocalContext.current
    Column {
        // Coroutines started from this scope are cancelled when PageContent leaves the
        // composition.
        val scope = rememberCoroutineScope()
        // weight(1f) lets this column take all height left over by the submit box. Only the form
        // scrolls, and the button stays pinned below it.
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            val state = viewModel.state
            val title = state.title.value
            // height(52) comes before padding(top = 8) and background, so the 8dp strip inside the
            // 52dp box is left uncoloured. The surface colour fills only the lower 44dp. The hint
            // receives 25 as its argument, which matches maxLength.
            AppTextField(
                value = title,
                onValueChange = { state.title.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .padding(top = 8.dp)
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(start = 12.dp, end = 12.dp),
                label = stringResource(AppString.project_title_input_hint, 25),
                maxLength = 25,
                singleLine = true,
                valueTextStyle = AppTheme.typography.title.copy(color = MaterialTheme.colorScheme.onSurface)
            )
            val description = state.description.value
            // padding(top = 0.5dp) sits before background, so a hairline of the parent colour
            // shows between the title and description fields. The hint gets 10 and 1000 as
            // arguments, but only the 1000-character limit is applied here.
            AppTextField(
                value = description,
                onValueChange = { state.description.value = it },
                modifier = Modifier
                    .padding(top = 0.5.dp)
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface),
                label = stringResource(AppString.projectDescriptionHint, 10, 1000),
                maxLength = 1000,
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
                valueTextStyle = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurface)
            )
            // remember has no keys, so this derived list is built from the state captured on first
            // composition. It is recomputed only when a snapshot state it reads, such as the card
            // list, changes.
            val characterCardOptions by remember {
                derivedStateOf {
                    state.characterCards.map { it.cover.url }
                }
            }
            // The card block and the spacer above it appear only while
            // shouldShowCharacterCardBlock is true.
            if (state.shouldShowCharacterCardBlock.value) {
                FilledGroupSpacer()
                AppImageAdder(
                    values = characterCardOptions,
                    modifier = Modifier.background(MaterialTheme.colorScheme.surface),
                    maxCount = 8,
                    title = AnnotatedString(stringResource(AppString.character_card_block_title)),
                    hints = listOf(stringResource(AppString.character_card_block_hint)),
                    onImageClick = {},
                    onAdd = {
                        // Card picking is handled by whoever collects the view model's events
                        scope.launch {
                            // emit runs inside a coroutine launched from the composition scope,
                            // not directly in the click callback. Tapping add therefore only emits
                            // ResetEvent.
                            viewModel.events.emit(ProjectEditEvent.ResetEvent)
                        }
                    },
                    onDelete = {
                        state.characterCards.remove(state.characterCards[it])
                    },
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp)
                )
            }
            FilledGroupSpacer()
            val selectedImages = state.descriptionImages.value
            val selectedImagesSource = selectedImages.map {
                // Local media wins over uploaded media. An entry with localMedia present uses its
                // file path; otherwise media must be non-null, or the !! throws
                // NullPointerException.
                it.localMedia?.filePath ?: it.media!!.url
            }
            AppImageAdder(
                values = selectedImagesSource,
                modifier = Modifier.background(MaterialTheme.colorScheme.surface),
                maxCount = 10,
                title = buildAnnotatedString {
                    append(stringResource(AppString.descriptionImagesTitle))
                    // The tip is prefixed with a newline so it renders on its own line at 10sp
                    // under the title.
                    withStyle(SpanStyle(fontSize = 10.sp)) {
                        append("\n" + stringResource(AppString.descriptionImagesTip))
                    }
                },
                onImageClick = {
                    viewModel.routeImageViewerPage(it)
                },
                onAdd = {
                    viewModel.routePickImagePage()
                },
                onDelete = {
                    viewModel.removeImage(it)
                },
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
            )
            // padding(top = 8) is applied before height(52), so the row takes 60dp: an 8dp gap and
            // a 52dp surface. clickable comes after the 12dp side padding, so taps on those edges
            // do not open the deadline dialog.
            Row(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth()
                    .height(52.dp)
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(start = 12.dp, end = 12.dp)
                    .clickable { state.showExpectedDeadlineDialog.value = true }
            ) {
                Text("期望收稿日期", Modifier.align(Alignment.CenterVertically))
                Spacer(Modifier.weight(1f))
                // deadlineTsSecs holds seconds; the formatter is given milliseconds, e.g. 1700000000
                // s becomes 1700000000000 ms.
                Text(
                    TimeFormatter.formatDate(state.deadlineTsSecs.value * 1000),
                    Modifier.align(Alignment.CenterVertically)
                )
                Icon(
                    painter = painterResource(UiR.drawable.ic_arrow_right),
                    contentDescription = "",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // When validationSkipped is true, both the budget section and the delivery-stage row
            // are left out.
            if (!viewModel.validationSkipped) {
                // While loadingState is true, PreferenceSettingBlock is shown instead of the plain
                // budget row. It receives the currently selected invited artist and price-list
                // item.
                if (viewModel.priceHelper.loadingState.value) {
                    PreferenceSettingBlock(
                        true,
                        viewModel.priceHelper,
                        state.selectedInvitedArtist.value,
                        state.priceListItem.value
                    )
                } else {
                    Row(
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .fillMaxWidth()
                            .height(52.dp)
                            .background(MaterialTheme.colorScheme.surface)
                            .padding(start = 12.dp, end = 12.dp)
                            .clickable { viewModel.priceHelper.invitationFlagState.value = true }
                    ) {
                        Text(
                            stringResource(AppString.project_publish_budget),
                            Modifier.align(Alignment.CenterVertically)
                        )
                        Spacer(Modifier.weight(1f))
                        // A null budget text shows as an empty string, leaving just the label and
                        // arrow.
                        Text(
                            viewModel.priceHelper.budgetTextState.value ?: "",
                            Modifier.align(Alignment.CenterVertically)
                        )
                        Icon(
                            painter = painterResource(UiR.drawable.ic_arrow_right),
                            contentDescription = "",
                            modifier = Modifier.align(Alignment.CenterVertically),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
                FilledGroupSpacer()
                // Stage names are joined with hyphens. For example, stages named A and B display
                // as "A-B", and an empty list displays an empty value.
                val stages = state.deliveryStages.value
                // Tapping the row sets isUploading to true, and tapping its tip sets isSavingDraft
                // to true. Both act only through those state flags.
                FormNameValueRow(
                    name = stringResource(AppString.z),
                    value = stages.joinToString("-") { it.name },
                    onClick = { state.isUploading.value = true },
                    onTipClick = { state.isSavingDraft.value = true }
                )
            }
        }
        Box(Modifier.background(MaterialTheme.colorScheme.surface)) {
            // The button is always enabled and performs no checks of its own. editProject receives
            // the context captured at composition.
            AppButtonLarge(
                text = "提交修改",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp),
                enabled = true,
                onClick = {
                    viewModel.editProject(context)
                }
            )
        }
    }
}
