/*
 * Renders advanced project-option rows as FormNameValueRow entries, each summarising a selection
 * read from the shared LanviNixViewModel. The composables only read view-model state to build
 * their value text. Clicking a row calls a private handler that writes back to the same view
 * model, setting hasSubmitted to false and one other flag to true. Because the default argument
 * comes from viewModel(), rows under the same owner share one instance and its state.
 */
package app.lanvinix.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.publish.invitation.LanviNixViewModel
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.project_publish.model.ProjectArtworkConfigOption
import form.FormNameValueRow
import app.lanvinix.res.AppString as StringResources

/**
 * Clears hasSubmitted and raises showArtistError; the row built by DeliveryNodesSelector calls
 * this on click.
 */
private fun openDeliveryNodesSheet(viewModel: LanviNixViewModel) {
    viewModel.hasSubmitted.value = false
    viewModel.showArtistError.value = true
}

@Composable
fun SubmissionArtistLimitSelector(viewModel: LanviNixViewModel = viewModel()) {
    val levels = viewModel.miriLinSelection
    val tags = viewModel.achievementBadgeSelection
    // Levels and badges are counted together, so two levels plus one badge gives 3.
    val count = levels.size + tags.size
    // A missing item and an item with empty text both become "", and the when below treats them
    // the same.
    val firstLevel = levels.firstOrNull()?.title.orEmpty()
    val firstBadge = tags.firstOrNull()?.name.orEmpty()
    val hasMulti = count > 1
    // Summary: first selected item, followed by the total count when more than one is selected
    val title = when {
        // The fallback literal is chosen only when both first texts are empty, even if count is
        // non-zero. Example: levels ["A"] and badges ["B","C"] give count 3 and reach the else
        // branch, "A等3项"; the level text is used over the badge text.
        firstLevel.isEmpty() && firstBadge.isEmpty() -> "不限"
        firstLevel.isEmpty() -> if (hasMulti) "${firstBadge}等${count}项" else firstBadge
        firstBadge.isEmpty() -> if (hasMulti) "${firstLevel}等${count}项" else firstLevel
        else -> "${firstLevel}等${count}项"
    }

    FormNameValueRow(
        name = stringResource(StringResources.U0),
        value = title,
        onClick = { openSubmissionArtistLimitSheet(viewModel) }
    )
}

private fun openSubmissionArtistLimitSheet(viewModel: LanviNixViewModel) {
    viewModel.showCharacterError.value = true
    viewModel.hasSubmitted.value = false
}

@Composable
fun ArtistPayMethodsPreferenceSelector(viewModel: LanviNixViewModel = viewModel()) {
    val selected = viewModel.selectedPayMethods.value
    val total = viewModel.authorityScopeOptions.value.size
    // Only the sizes are compared, so when both lists are empty the all-selected literal is shown.
    // Example: with 2 of 3 options selected, the two titles are joined with "、".
    val label = when {
        selected.size == total -> "全部"
        else -> selected.joinToString("、") { it.formatOptionName() }
    }

    FormNameValueRow(
        name = stringResource(StringResources.g),
        value = label,
        onClick = { openArtistPayMethodsSheet(viewModel) }
    )
}

private fun ProjectArtworkConfigOption.formatOptionName(): String = title

private fun openArtistPayMethodsSheet(viewModel: LanviNixViewModel) {
    viewModel.showClearDraft.value = true
    viewModel.hasSubmitted.value = false
}

@Composable
fun ArtworkAuthorizationScopeSelector(viewModel: LanviNixViewModel = viewModel()) {
    // The value is a nullable title, so the row receives null while nothing is selected.
    FormNameValueRow(
        name = stringResource(StringResources.h),
        value = viewModel.selectedSecrecy.value?.title,
        onClick = { openAuthorizationScopeSheet(viewModel) }
    )
}

private fun openAuthorizationScopeSheet(viewModel: LanviNixViewModel) {
    viewModel.showDeadlineError.value = true
    viewModel.hasSubmitted.value = false
}

@Composable
fun ArtworkSecrecySelector(viewModel: LanviNixViewModel = viewModel()) {
    FormNameValueRow(
        name = stringResource(StringResources.j),
        value = viewModel.selectedAuthorityScope.value?.title,
        onClick = { openSecrecySheet(viewModel) }
    )
}

private fun openSecrecySheet(viewModel: LanviNixViewModel) {
    viewModel.showPriceError.value = true
    viewModel.hasSubmitted.value = false
}

@Composable
fun DeliveryNodesSelector(viewModel: LanviNixViewModel = viewModel()) {
    val stages = viewModel.deliveryStages.value
    // Stage names are joined with "-", so stages a, b, c give "a-b-c" and an empty list gives an
    // empty label.
    val label = stages.joinToString("-") { it.formatStageName() }

    FormNameValueRow(
        name = stringResource(StringResources.z),
        value = label,
        onClick = { openDeliveryNodesSheet(viewModel) }
    )
}

private fun DeliveryStage.formatStageName(): String = name

/**
 * Clears hasSubmitted and then raises showCardError, the same two-flag pattern the other handlers
 * use.
 */
private fun openDeliveryStageSheet(viewModel: LanviNixViewModel) {
    viewModel.hasSubmitted.value = false
    viewModel.showCardError.value = true
}
