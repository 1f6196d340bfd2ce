/*
 * Renders a scrollable column of privacy settings from the two state holders on the view model.
 * The follows/fans visibility row is always shown. The project recommendation row appears only
 * while that holder's loading flag is set. Each row's trailing text comes from matching the
 * current value against the holder's options and resolving the matched option's string resource.
 * Clicking a row only sets a flag on its holder: loading for visibility, saving for
 * recommendation.
 */
package settings.ui.privacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.options.VisibilityScope
import app.res.StringResources
import settings2.SettingItemLayout
import settings.viewmodel.PrivacySettingViewModel
import settings.viewmodel.PrivacySettingViewModel.FollowsFanState
import settings.viewmodel.PrivacySettingViewModel.ProjectRecommendState

/**
 * 隐私设置界面
 */
@Composable
fun PrivacySettingPage(viewModel: PrivacySettingViewModel) {
    val followsFanState = viewModel.followsFanState
    val projectRecommendState = viewModel.projectRecommendState
    val title = stringResource(id = StringResources.privacy_follows_fans_visibility)
    val content = followsFanState.visibility.value
    val context = LocalContext.current
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        SettingItemLayout(text = title, trailing = {
            PrivacyItemContent(content, followsFanState)
        }) {
            showAgreementDialog(followsFanState)
        }
        // 仅在状态为 true 时显示项目推荐设置项
        if (projectRecommendState.loading.value) {

            SettingItemLayout(text = stringResource(id = StringResources.privacy_project_recommend), trailing = {
                SelectedSettingContent(projectRecommendState)
            }) {
                showSettingDialog(projectRecommendState)
            }
        }
    }
}

@Composable
private fun PrivacyItemContent(content: VisibilityScope?, viewModel: FollowsFanState) {
    // A null visibility leaves the trailing slot empty.
    content?.let { scope ->
        val option = viewModel.options.find {
            // Compares the scope's id directly with each option's value, and the first option that
            // matches wins.
            scope.id == it.value
        }
        val contentStr =
            if (option?.titleRes == null) null else stringResource(id = option.titleRes)
        StatusLayout(contentStr = contentStr)
    }
}


private fun showAgreementDialog(viewModel: FollowsFanState) {
    // This sets loading on the follows/fans holder, not the recommendation holder's loading that
    // gates the second row above.
    viewModel.loading.value = true
}

@Composable
private fun SelectedSettingContent(viewModel: ProjectRecommendState) {
    viewModel.selectedOption.value?.let { result ->
        val option = viewModel.options.find {
            // The id is turned into a string before comparing, so a numeric id 3 matches an option
            // whose value is "3".
            it.value == result.id.toString()
        }
        val contentStr =
            if (option?.titleRes == null) null else stringResource(id = option.titleRes)
        StatusLayout(contentStr = contentStr)
    }
}

private fun showSettingDialog(viewModel: ProjectRecommendState) {
    viewModel.saving.value = true
}

@Composable
private fun StatusLayout(contentStr: String?) {
    // Returning early keeps the row's trailing area blank instead of showing empty text.
    contentStr ?: return
    val textStyle = MaterialTheme.typography.body2
    Text(text = contentStr, style = textStyle, color = MaterialTheme.colors.onSurface)
}
