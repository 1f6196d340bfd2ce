/*
 * Renders an artist certification application form whose state lives in BrataBexOvsApplyViewModel.
 * The composables read that state and write back to it through small private helpers.
 * LoadStatePage gates the form until labels load, and its retry reloads them. The top-bar submit
 * calls validateAndSubmit, and observable flags on the view model then decide which overlay shows:
 * the tag sheet, the intro notice dialog, the leave dialog or the loading dialog. A successful
 * submit flips submitSuccess, which this page consumes once and turns into onFinish.
 */
package auth.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import button.topBarTextButton
import com.netease.huajia.auth.model.expertiseTagsMaxCount
import com.netease.huajia.auth.model.homepageUrlMaxCount
import com.netease.huajia.auth.model.homepageUrlMaxLength
import com.netease.huajia.auth.model.worksRequiredCount
import com.netease.huajia.tag.model.Tag
import dialog.BaseAlertDialogSimple
import dialog.loadingDialog
import ext.contentPadding
import ext.withAlpha
import loadstate.LoadStatePage
import media.MediaItem
import modifier.clickableWithLabel
import app.route.WebNavigator
import app.theme.AppTheme
import auth.viewmodel.BrataBexOvsApplyViewModel
import authres.R as AuthR
import coreres.R as CoreR
import uires.R as UiR

/**
 * 画师认证申请页。
 *
 * 字段：擅长领域标签 / 代表作品 / 主页链接
 */
@Composable
fun brataBexOvsApplyPageContent(
    viewModel: BrataBexOvsApplyViewModel,
    onLaunchWorksPicker: () -> Unit,
    onFinish: () -> Unit,
    onBack: () -> Unit,
    onConfirmLeave: () -> Unit
) {
    // Captured once here so the submit, open-URL and continue-submit callbacks can all use the
    // same Context.
    val context = LocalContext.current
    // The cap passed to the tag sheet, derived from the form config. expertiseTagsBlock derives it
    // again the same way, so the counter and the sheet agree.
    val maxTagCount = expertiseTagsMaxCount(viewModel.applyFormConfig)

    // Keyed on the flag's value, so the effect relaunches whenever submitSuccess changes.
    LaunchedEffect(viewModel.submitSuccess.value) {
        if (viewModel.submitSuccess.value) {
            // Resets the flag before navigating. The reset changes the key and relaunches the
            // effect, which now sees false and does nothing, so onFinish runs once per success.
            viewModel.submitSuccess.value = false
            onFinish()
        }
    }

    // Shows the form only in the loaded state. When loading fails, the retry callback reloads the
    // labels; it does not resubmit.
    LoadStatePage(
        viewModel.loadState,
        viewModel.loadErrorMessage.value,
        onRetry = { viewModel.loadLabels() }
    ) {
        AuthScaffold(
            null,
            AuthType.Artist,
            null,
            onBack,
            topBarActions = {
                Row(
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.n())
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(11.dp),
                    verticalAlignment = Alignment.i()
                ) {
                    // The top-bar action is the submit button. Despite the helper's name, it runs
                    // validateAndSubmit rather than a reload.
                    topBarTextButton(stringResource(AuthR.string.ovs_apply_submit)) { onRetry(viewModel, context) }
                }
            }
        ) {
            AuthScaffoldContent(
                viewModel = viewModel,
                onLaunchWorksPicker = onLaunchWorksPicker
            )
        }
    }

    // The sheet's visibility comes from showValidationError, which showTagSheet sets and both
    // dismiss and confirm clear. The selected list is passed so the sheet can preselect it, and
    // maxTagCount limits picks.
    tagSelectSheet(
        viewModel.showValidationError.value,
        stringResource(AuthR.string.ovs_apply_expertise_tags_sheet_title),
        viewModel.allTags,
        viewModel.selectedTags,
        maxTagCount,
        { hideTagSheet(viewModel) },
        { selectedTags -> onTagsConfirmed(viewModel, selectedTags) }
    )

    // The notice dialog has three exits. Dismiss only hides it. Confirm hides it and opens
    // introText as a URL. Cancel, drawn highlighted as "continue", hides it and calls submit
    // directly instead of validateAndSubmit.
    if (viewModel.showIntroError.value) {
        BaseAlertDialogSimple(
            title = stringResource(AuthR.string.ovs_apply_notice_title),
            content = AnnotatedString(viewModel.introErrorMessage ?: ""),
            onDismiss = { dismissConfirmDialog(viewModel) },
            confirmText = stringResource(AuthR.string.ovs_apply_notice_view),
            onConfirm = { dismissAndOpenUrl(viewModel, context) },
            cancelText = stringResource(AuthR.string.ovs_apply_notice_continue),
            onCancel = { dismissAndSubmit(viewModel, context) },
            highlightCancel = true
        )
    }

    // submitFlag drives the leave-confirmation dialog. Dismissing and cancelling both clear the
    // flag; only confirming also calls onConfirmLeave.
    if (viewModel.submitFlag.value) {
        BaseAlertDialogSimple(
            title = stringResource(AuthR.string.ovs_apply_leave_title),
            content = AnnotatedString(stringResource(AuthR.string.ovs_apply_leave_message)),
            onDismiss = { dismissSecondDialog(viewModel) },
            confirmText = stringResource(CoreR.string.confirm),
            onConfirm = { dismissAndConfirmLeave(viewModel, onConfirmLeave) },
            cancelText = stringResource(CoreR.string.cancel),
            onCancel = { hideSubmitDialog(viewModel) }
        )
    }

    // A blocking loading dialog stays up for as long as the view model reports submitting.
    loadingDialog(isLoading = viewModel.submitting.value)
}

/**
 * Stacks the three form blocks with 12dp gaps and, below them, an optional notice built from
 * otherText.
 */
@Composable
private fun AuthScaffoldContent(
    viewModel: BrataBexOvsApplyViewModel,
    onLaunchWorksPicker: () -> Unit
) {
    Column {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            expertiseTagsBlock(viewModel)
            worksBlock(viewModel = viewModel, onLaunchWorksPicker = onLaunchWorksPicker)
            // Only the tip is read from the homepage config here. The count and length limits come
            // from the helper functions, which also accept a null config.
            val homepageCfg = viewModel.applyFormConfig?.homepageUrlsConfig
            homepageLinksInput(
                urls = viewModel.descriptions,
                tip = homepageCfg?.tip,
                maxCount = homepageUrlMaxCount(viewModel.applyFormConfig),
                maxLength = homepageUrlMaxLength(viewModel.applyFormConfig)
            )
        }
        val other = viewModel.otherText
        // The notice block is omitted when otherText is null, empty or whitespace only.
        if (!other.isNullOrBlank()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .contentPadding(20),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.g()
            ) {
                Icon(
                    painter = painterResource(UiR.drawable.ic_notice),
                    contentDescription = null,
                    tint = Color.e()
                )
                Text(
                    other,
                    color = withAlpha(MaterialTheme.colorScheme.i(), AppTheme.alphas.secondary),
                    style = AppTheme.typography.body
                )
            }
        }
    }
}

/**
 * A card with the title, a selected/max counter, an optional tip and the chip row. For example, 2
 * selected tags with a cap of 5 shows "2/5".
 */
@Composable
private fun expertiseTagsBlock(viewModel: BrataBexOvsApplyViewModel) {
    // May be null when applyFormConfig or its tags section is null; the tip then resolves to null
    // too.
    val cfg = viewModel.applyFormConfig?.expertiseTagsConfig
    val maxTagCount = expertiseTagsMaxCount(viewModel.applyFormConfig)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(blockBackgroundColor(), blockShape())
            .contentPadding(16),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.k(),
            verticalAlignment = Alignment.i()
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.i()
            ) {
                Text(
                    stringResource(AuthR.string.ovs_apply_expertise_tags_title),
                    color = MaterialTheme.colorScheme.i(),
                    style = AppTheme.typography.title
                )
                Text(
                    "${viewModel.selectedTags.size}/$maxTagCount",
                    color = withAlpha(MaterialTheme.colorScheme.i(), AppTheme.alphas.secondary),
                    style = MaterialTheme.typography.b()
                )
            }
        }
        // Blank tips become null, so blockTip gets the same value for a blank tip as for a missing
        // one.
        blockTip(cfg?.tip?.takeIf { it.isNotBlank() })
        tagChipsRow(viewModel = viewModel, maxCount = maxTagCount)
    }
}

/**
 * Draws one removable chip per selected tag, in list order, then an add chip while there is room;
 * FlowRow wraps them onto new lines.
 */
@Composable
private fun tagChipsRow(viewModel: BrataBexOvsApplyViewModel, maxCount: Int) {
    val tagStyle = AppTheme.typography.label
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        viewModel.selectedTags.forEach { tag ->
            val shape = RoundedCornerShape(4.dp)
            Row(
                modifier = Modifier
                    .clip(shape)
                    .background(withAlpha(MaterialTheme.colorScheme.j(), 0.1f), shape)
                    .border(0.5.dp, MaterialTheme.colorScheme.j(), shape)
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                verticalAlignment = Alignment.i()
            ) {
                Text(
                    tag.name,
                    color = MaterialTheme.colorScheme.j(),
                    overflow = TextOverflow.b(),
                    maxLines = 1,
                    style = tagStyle
                )
                // Only the close icon is clickable, labelled with the tag name. Tapping it removes
                // that tag from the view model's list, which shrinks the counter and can bring
                // back the add chip.
                Icon(
                    painter = painterResource(UiR.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .clickableWithLabel("${tag.name}") { removeTag(viewModel, tag) }
                        .padding(start = 4.dp),
                    tint = MaterialTheme.colorScheme.j()
                )
            }
        }
        // The add chip shows only below the cap. With a cap of 5, it appears at 4 selected and
        // disappears at 5; with a cap of 0 it never appears.
        if (viewModel.selectedTags.size < maxCount) {
            // With no tags yet, the add chip shows an icon plus a text label and 8dp padding on
            // every side. Otherwise it shows only the icon, padded 22dp horizontally.
            val empty = viewModel.selectedTags.isEmpty()
            val shape = RoundedCornerShape(4.dp)
            val clickModifier = Modifier
                .clip(shape)
                .border(0.5.dp, withAlpha(MaterialTheme.colorScheme.j(), 0.4f), shape)
                .clickableWithLabel("") { showTagSheet(viewModel) }
            Box(
                modifier = if (!empty) {
                    clickModifier.padding(horizontal = 22.dp, vertical = 8.dp)
                } else {
                    clickModifier.padding(8.dp)
                },
                contentAlignment = Alignment.e()
            ) {
                Row(verticalAlignment = Alignment.i()) {
                    Icon(
                        painter = painterResource(UiR.drawable.ic_add),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = MaterialTheme.colorScheme.j()
                    )
                    if (empty) {
                        Text(
                            stringResource(AuthR.string.ovs_apply_add_expertise_tags),
                            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                            color = MaterialTheme.colorScheme.j(),
                            style = tagStyle
                        )
                    } else Text("", color = Color.d(), style = tagStyle)
                }
            }
        }
    }
}

/**
 * Adapts the view model's works to the generic picker: each artwork becomes an image item by URL,
 * and the picker's callbacks map back to view-model edits or the external picker.
 */
@Composable
private fun worksBlock(
    viewModel: BrataBexOvsApplyViewModel,
    onLaunchWorksPicker: () -> Unit
) {
    val cfg = viewModel.applyFormConfig?.worksConfig
    // The required count comes from the config helper and is shown by the picker; this block
    // itself does not enforce it.
    val required = worksRequiredCount(viewModel.applyFormConfig)
    val describeUrl = cfg?.describeUrl
    val context = LocalContext.current

    // Tapping an existing item ignores its index and opens the same picker as the add button.
    // Delete passes the index back so the matching artwork is removed.
    worksPicker(
        items = viewModel.selectedArtworks.map { MediaItem.Image(it.url) },
        requiredCount = required,
        title = stringResource(AuthR.string.ovs_apply_works_title),
        isRequired = true,
        showDescribeEntry = !describeUrl.isNullOrBlank(),
        tip = cfg?.tip?.takeIf { it.isNotBlank() },
        onItemClick = { onLaunchWorksPicker() },
        onAddClick = onLaunchWorksPicker,
        onDeleteClick = { index -> removeArtwork(viewModel, index) },
        onDescribeClick = {
            if (describeUrl != null) WebNavigator.open(context, describeUrl)
        }
    )
}

/**
 * Validation and any follow-up state, such as showIntroError or submitting, are left to the view
 * model.
 */
private fun onRetry(viewModel: BrataBexOvsApplyViewModel, context: android.content.Context) {
    viewModel.validateAndSubmit(context)
}

/**
 * Closes the tag sheet and leaves the current selection unchanged.
 */
private fun hideTagSheet(viewModel: BrataBexOvsApplyViewModel) {
    viewModel.showValidationError.value = false
}

/**
 * Replaces the selection in place: clear then addAll keeps the same list instance, so composables
 * reading selectedTags see the new contents. An empty result clears every chip.
 */
private fun onTagsConfirmed(viewModel: BrataBexOvsApplyViewModel, selectedTags: List<Tag>) {
    viewModel.selectedTags.clear(); viewModel.selectedTags.addAll(selectedTags)
    viewModel.showValidationError.value = false
}

private fun dismissConfirmDialog(viewModel: BrataBexOvsApplyViewModel) {
    viewModel.showIntroError.value = false
}

/**
 * Hides the dialog first, so it is gone even when no URL opens.
 */
private fun dismissAndOpenUrl(viewModel: BrataBexOvsApplyViewModel, context: android.content.Context) {
    viewModel.showIntroError.value = false
    // A null or blank introText opens nothing.
    viewModel.introText?.takeIf { it.isNotBlank() }?.let { WebNavigator.open(context, it) }
}

/**
 * Continues to submit straight from the notice dialog, after hiding it.
 */
private fun dismissAndSubmit(viewModel: BrataBexOvsApplyViewModel, context: android.content.Context) {
    viewModel.showIntroError.value = false
    viewModel.submit(context)
}

private fun dismissSecondDialog(viewModel: BrataBexOvsApplyViewModel) {
    viewModel.submitFlag.value = false
}

/**
 * Clears the flag before the leave callback, so the dialog is not left showing if the screen is
 * still composed.
 */
private fun dismissAndConfirmLeave(viewModel: BrataBexOvsApplyViewModel, onConfirmLeave: () -> Unit) {
    viewModel.submitFlag.value = false
    onConfirmLeave()
}

/**
 * List.remove drops the first element equal to the tag and does nothing if none matches.
 */
private fun removeTag(viewModel: BrataBexOvsApplyViewModel, tag: com.netease.huajia.tag.model.Tag) {
    viewModel.selectedTags.remove(tag)
}

private fun showTagSheet(viewModel: BrataBexOvsApplyViewModel) {
    viewModel.showValidationError.value = true
}

/**
 * The index comes from the picker, whose items were mapped from selectedArtworks in the same
 * order. An out-of-range index throws IndexOutOfBoundsException.
 */
private fun removeArtwork(viewModel: BrataBexOvsApplyViewModel, index: Int) {
    viewModel.selectedArtworks.removeAt(index)
}

/**
 * Cancelling the leave dialog only hides it, the same as dismissing it, and the user stays on the
 * form.
 */
private fun hideSubmitDialog(viewModel: BrataBexOvsApplyViewModel) {
    viewModel.submitFlag.value = false
}
