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
import appbar.AppBar
import appbar.NavigationIcon
import app.button2.AppButton
import app.button2.AppButtonDefaults
import app.image.ImageSource
import app.layout.AppLoadable
import app.layout.AppScaffold
import app.pricelist.PriceListSection
import app.projectedit.ProjectEditEvent
import app.projectedit.ProjectEditViewModel
import app.text.TimeFormatter
import app.text2.AppCountTextField
import app.theme.AppTheme
import app.ui.spacer.FilledGroupSpacer
import form.FormImageAdderGrid
import form.FormNameValueRow
import kotlinx.coroutines.launch
import project.edit.R
import app.ui.R as UiR

@Composable
fun ProjectEditPage(
    viewModel: ProjectEditViewModel,
    onBackPressed: () -> Unit
) {
    AppScaffold(
        topBar = {
            AppBar(
                title = "编辑项目",
                navigationIcon = NavigationIcon.BACK,
                onNavigationClick = onBackPressed
            )
        },
        content = { paddingValues ->
            AppLoadable(
                state = viewModel.state.loadState,
                message = viewModel.state.loadMessage.value,
                onRetry = { viewModel.getCommissionDetail() }
            ) {
                PageContent(viewModel)
            }
        }
    )
}

@Composable
private fun PageContent(viewModel: ProjectEditViewModel) {
    // The context is read during composition because the click lambda below cannot read
    // composition locals itself.
    val context = LocalContext.current
    Column {
        val scope = rememberCoroutineScope()
        // weight(1f) makes the form take all height left over by the submit button, so the button
        // stays pinned at the bottom while only the form scrolls.
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            val state = viewModel.state
            val title = state.title.value
            // The 25 passed to the hint string and maxLength must match, or the placeholder states
            // a different limit than the field enforces.
            AppCountTextField(
                value = title,
                onValueChange = { state.title.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .padding(top = 8.dp)
                    .background(MaterialTheme.colorScheme.n())
                    .padding(start = 12.dp, end = 12.dp),
                placeholder = stringResource(R.string.project_title_hint, 25),
                maxLength = 25,
                singleLine = true,
                textStyle = AppTheme.typography.title.copy(color = MaterialTheme.colorScheme.i())
            )
            val description = state.description.value
            AppCountTextField(
                value = description,
                onValueChange = { state.description.value = it },
                modifier = Modifier
                    .padding(top = 0.5.dp)
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.n()),
                placeholder = stringResource(R.string.project_description_hint, 10, 1000),
                maxLength = 1000,
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
                textStyle = MaterialTheme.typography.b().copy(color = MaterialTheme.colorScheme.i())
            )
            // Without a key, remember keeps this one derivedStateOf for the whole life of the
            // page. It re-runs the mapping only when state.characterCards changes, which holds as
            // long as that list is an observable snapshot list, so removals and additions made
            // here are reflected.
            val characterCardOptions by remember {
                derivedStateOf {
                    state.characterCards.map {
                        ImageSource.CharacterCardSource(it.cover.url, it.name)
                    }
                }
            }
            if (state.showCharacterOptions.value) {
                FilledGroupSpacer()
                FormImageAdderGrid(
                    items = characterCardOptions,
                    modifier = Modifier.background(MaterialTheme.colorScheme.n()),
                    maxCount = 8,
                    title = stringResource(R.string.character_cards_title),
                    required = true,
                    addHint = AnnotatedString(stringResource(R.string.add_character_card)),
                    onAddClick = {
                        // Card picking is handled by whoever collects the view model's events
                        scope.launch {
                            viewModel.events.emit(ProjectEditEvent.AddCharacterCard)
                        }
                    },
                    onRemove = {
                        state.characterCards.remove(state.characterCards[it])
                    },
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp)
                )
            }
            FilledGroupSpacer()
            val selectedImages = state.selectedMedia.value
            // A local file wins over the uploaded copy; an item with neither a local file nor a
            // remote media throws on the !! here.
            val selectedImagesSource = selectedImages.map {
                it.localMedia?.let { local ->
                    ImageSource.ImageFileSource(local.filePath)
                }
                    ?: ImageSource.ImageUrlSource(it.media!!.url)
            }
            FormImageAdderGrid(
                items = selectedImagesSource,
                modifier = Modifier.background(MaterialTheme.colorScheme.n()),
                maxCount = 10,
                title = stringResource(R.string.reference_images_title),
                required = true,
                addHint = buildAnnotatedString {
                    append(stringResource(R.string.add_reference_image))
                    withStyle(SpanStyle(fontSize = 10.sp)) {
                        append("\n" + stringResource(R.string.reference_image_tip))
                    }
                },
                onItemClick = {
                    viewModel.routeImageViewerPage(it)
                },
                onAddClick = {
                    viewModel.pickMedia()
                },
                onRemove = {
                    viewModel.removeMedia(it)
                },
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
                reorderable = true,
                onMove = { from, to ->
                    viewModel.moveMedia(from, to)
                }
            )
            Row(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth()
                    .height(52.dp)
                    .background(MaterialTheme.colorScheme.n())
                    .padding(start = 12.dp, end = 12.dp)
                    .clickable { state.showDeadlinePicker.value = true }
            ) {
                Text("期望收稿日期", Modifier.align(Alignment.CenterVertically))
                Spacer(Modifier.weight(1f))
                // deadlineSec holds seconds; the formatter is given milliseconds, e.g. 1700000000
                // s becomes 1700000000000 ms.
                Text(
                    TimeFormatter.formatDate(state.deadlineSec.value * 1000),
                    Modifier.align(Alignment.CenterVertically)
                )
                Icon(
                    painter = painterResource(UiR.drawable.ic_arrow_right),
                    contentDescription = "",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    tint = AppTheme.colors.icon.secondary
                )
            }
            // When validation is skipped, neither the price nor the delivery stages are shown, so
            // they can't be edited from this page.
            if (!viewModel.isValidationSkipped) {
                // With the price helper enabled the full price list section is shown; otherwise
                // only a single row that opens the price dialog.
                if (viewModel.priceHelper.enabled.value) {
                    PriceListSection(
                        true,
                        viewModel.priceHelper,
                        state.selectedArtist.value,
                        state.selectedPriceListItem.value
                    )
                } else {
                    Row(
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .fillMaxWidth()
                            .height(52.dp)
                            .background(MaterialTheme.colorScheme.n())
                            .padding(start = 12.dp, end = 12.dp)
                            .clickable { viewModel.priceHelper.showPriceDialog.value = true }
                    ) {
                        Text(
                            stringResource(R.string.project_price),
                            Modifier.align(Alignment.CenterVertically)
                        )
                        Spacer(Modifier.weight(1f))
                        // An unset price shows an empty string, not a placeholder.
                        Text(
                            viewModel.priceHelper.priceText ?: "",
                            Modifier.align(Alignment.CenterVertically)
                        )
                        Icon(
                            painter = painterResource(UiR.drawable.ic_arrow_right),
                            contentDescription = "",
                            modifier = Modifier.align(Alignment.CenterVertically),
                            tint = AppTheme.colors.icon.secondary
                        )
                    }
                }
                FilledGroupSpacer()
                val stages = state.stages.value
                FormNameValueRow(
                    name = stringResource(R.string.delivery_stages_title),
                    value = stages.joinToString("-") { it.name },
                    showArrow = true,
                    onClick = { state.showStagePicker.value = true },
                    onTipClick = { state.showStageTip.value = true }
                )
            }
        }
        Box(Modifier.background(MaterialTheme.colorScheme.n())) {
            // The button is always enabled; what gets sent, or whether anything is sent, is
            // decided inside editProject.
            AppButton(
                text = "提交修改",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp),
                enabled = true,
                contentPadding = AppButtonDefaults.contentPadding,
                onClick = {
                    viewModel.editProject(context)
                }
            )
        }
    }
}
