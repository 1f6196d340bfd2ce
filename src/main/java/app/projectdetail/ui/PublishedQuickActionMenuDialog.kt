/*
 * Builds the published detail's quick action menu from up to three entries, each included only
 * when its flag allows. The menu shows while the shared view model's menu flag is set, and
 * dismissing it clears that flag.
 */
package app.projectdetail.ui

import androidx.compose.runtime.Composable
import app.projectdetail.vm.CommonProjectDetailViewModel
import com.netease.huajia.R
import com.netease.huajia.project_detail.model.ProjectDetailPayload

/** The published detail's quick actions (close, public recruitment, recruit on open), over ProjectMenuDialog: its dialog block calls
 * `QuickActionMenuDialog`, held by no file (the first commit's `QuickActionMenuDialog.kt` holds the received detail's `showQuickActionMenu`). */
@Suppress("UNUSED_PARAMETER")
@Composable
fun QuickActionMenuDialog(
    projectDetail: ProjectDetailPayload,
    isStatusActive: Boolean,
    onCloseProjectClicked: () -> Unit,
    showOrderRecruitmentEntry: Boolean,
    isPublicRecruitment: Boolean?,
    onPublicRecruitmentChanged: (Boolean) -> Unit,
    showRecruitmentOnOpenEntry: Boolean,
    onClickRecruitmentOnOpen: () -> Unit,
    projectOrderActions: CommonProjectDetailViewModel,
) {
    // The recruitment entry offers the opposite of the current state. When recruitment is public
    // it shows the non-public title; for false or null it shows the public one. Its tap passes
    // isPublicRecruitment != true, so null switches to public.
    val recruitTitle = if (isPublicRecruitment == true) R.string.project_detail_non_public_recruit else R.string.project_detail_public_recruit
    // listOfNotNull drops every entry whose takeIf failed, so when all three flags are false the
    // menu opens with no entries.
    ProjectMenuDialog(
        shouldShow = projectOrderActions.menuVisible.value,
        setShouldShowToFalse = { projectOrderActions.setMenuVisible(false) },
        menuList = listOfNotNull(
            ProjectMenuDialogMenuData(R.string.project_detail_close_project, onCloseProjectClicked).takeIf { isStatusActive },
            ProjectMenuDialogMenuData(recruitTitle) { onPublicRecruitmentChanged(isPublicRecruitment != true) }.takeIf { showOrderRecruitmentEntry },
            ProjectMenuDialogMenuData(R.string.project_detail_recruit_on_open, onClickRecruitmentOnOpen).takeIf { showRecruitmentOnOpenEntry },
        ),
    )
}
