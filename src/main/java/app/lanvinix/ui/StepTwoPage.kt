/*
 * Builds the second step of the project publishing form as one full-width column of groups
 * separated by spacers. The fields that take the view model all receive the same
 * LanviNixViewModel, by default the one viewModel() supplies for the current owner. Two of its
 * values also drive the layout: one decides whether the artist-limit selector appears, the other
 * whether the advanced section is collapsed.
 */
package app.lanvinix.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.publish.invitation.LanviNixViewModel
import app.lanvinix.res.AppString as StringResources
import app.ui.spacer.GroupSpacer
import form.FormCollapsibleRow

/**
 * 项目发布流程的第二步页面组件。
 *
 * @param modifier 外部传入的修饰符。
 * @param viewModel 发布流程的状态模型。
 */
@Composable
fun StepTwoPageContent(
    modifier: Modifier = Modifier,
    viewModel: LanviNixViewModel = viewModel()
) {
  // 主垂直容器，各配置项自上而下依次排列。
  Column(
    modifier = modifier.fillMaxWidth(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // The tips, character-card and image blocks get no view model, so nothing in this function
    // passes them the shared publishing state.
    ProjectDemandRuleTips()

    GroupSpacer()
    ProjectTitleInputField(viewModel)

    GroupSpacer()
    ProjectDescriptionInputField(viewModel)

    GroupSpacer()
    ProjectCharacterCardBlock()

    GroupSpacer()
    ProjectDescriptionImageBlock()

    GroupSpacer()
    // No spacer precedes the conditional selector below, so it sits directly under the pay-method
    // selector.
    ArtistPayMethodsPreferenceSelector(viewModel)

    // 仅在视图模型开启该选项时显示投稿画师名额选择。
    if (viewModel.isArtistRequirementEnabled) {
      SubmissionArtistLimitSelector(viewModel)
    }

    GroupSpacer()
    // The advanced section is collapsed exactly while viewModel.showBudgetError is true, so anything
    // that sets or clears that flag also collapses or opens these options.
    FormCollapsibleRow(
      isCollapsed = viewModel.showBudgetError,
      name = stringResource(StringResources.advancedOptions),
      collapsedRowContent = {
        // 交付节点、保密与授权范围选择
        Column(
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start
        ) {
          // These selectors get the same viewModel as the fields above, so they work on the shared
          // publishing state.
          DeliveryNodesSelector(viewModel)

          ArtworkSecrecySelector(viewModel)

          ArtworkAuthorizationScopeSelector(viewModel)
        }
      })
  }
}
